// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit.event.block;

public enum Action
{
	LEFT_CLICK_AIR, LEFT_CLICK_BLOCK, RIGHT_CLICK_AIR, RIGHT_CLICK_BLOCK
}
