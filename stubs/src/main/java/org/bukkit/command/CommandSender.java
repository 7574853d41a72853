// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit.command;

public interface CommandSender
{
	public String getName();

	public void sendMessage(String message);

	public boolean hasPermission(String permission);

	public boolean isOp();
}
