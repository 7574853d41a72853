// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit.event.enchantment;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class PrepareItemEnchantEvent extends Event
{
	private final Player enchanter;
	private final ItemStack item;
	/**
	 * Player.enchant ignores edits to this array, while the server offers the edited costs.
	 */
	private final int[] offered;

	public PrepareItemEnchantEvent(Player enchanter, ItemStack item, int[] offered)
	{
		this.enchanter = enchanter;
		this.item = item;
		this.offered = offered;
	}

	public Player getEnchanter()
	{
		return enchanter;
	}

	public ItemStack getItem()
	{
		return item;
	}

	public int[] getExpLevelCostsOffered()
	{
		return offered;
	}
}
