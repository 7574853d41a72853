// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit;

public enum ChatColor
{
	DARK_GREEN('2'), DARK_AQUA('3'), DARK_RED('4'), GREEN('a'), RED('c'), WHITE('f'), BOLD('l'), UNDERLINE('n');

	private final char code;

	ChatColor(char code)
	{
		this.code = code;
	}

	@Override
	public String toString()
	{
		return "\u00a7" + code;
	}
}
