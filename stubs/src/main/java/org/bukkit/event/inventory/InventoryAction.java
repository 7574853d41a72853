// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit.event.inventory;

public enum InventoryAction
{
	PLACE_ALL, PLACE_SOME, PLACE_ONE, PICKUP_ALL, COLLECT_TO_CURSOR, MOVE_TO_OTHER_INVENTORY
}
