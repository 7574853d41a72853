// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit.command;

public interface CommandExecutor
{
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
