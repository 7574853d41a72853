// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.Server;
import org.bukkit.craftbukkit.v1_11_R1.entity.CraftPlayer;
import org.bukkit.inventory.ItemStack;

/**
 * Starts the stand-in with a world named "world" in the current folder and one op player, loads
 * the plug-in named by plugin.yml and ticks 20 times a second. Each line typed runs as the player's
 * command, then what the player was told and holds is printed; "stop" disables the plug-in.
 */
public class Main
{
	public static void main(String[] args) throws Exception
	{
		final Server server = new Server("world");
		CraftPlayer player = server.addPlayer("player");
		player.setOp(true);
		server.loadPlugin();
		ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor();
		ticker.scheduleAtFixedRate(new Runnable() {
			public void run()
			{
				synchronized (server)
				{
					server.tick();
				}
			}
		}, 50, 50, TimeUnit.MILLISECONDS);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine())
		{
			if (line.trim().isEmpty())
				continue;
			synchronized (server)
			{
				server.dispatchCommand(player, line);
				for (String message : player.getMessages())
					System.out.println("told: " + message);
				player.getMessages().clear();
				for (ItemStack item : player.getInventory().getContents())
					if (item != null)
						System.out.println("holds: " + item);
			}
		}
		ticker.shutdown();
		ticker.awaitTermination(1, TimeUnit.SECONDS);
		server.shutdown();
	}
}
