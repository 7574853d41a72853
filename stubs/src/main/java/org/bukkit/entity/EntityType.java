// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit.entity;

public enum EntityType
{
	PLAYER, DROPPED_ITEM, PIG, BLAZE, CAVE_SPIDER, CREEPER, ENDERMAN, ENDERMITE, SKELETON, SPIDER, ZOMBIE
}
