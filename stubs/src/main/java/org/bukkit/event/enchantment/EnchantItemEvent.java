// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit.event.enchantment;

import java.util.Map;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class EnchantItemEvent extends Event
{
	private final Player enchanter;
	private final ItemStack item;
	/**
	 * Player.enchant takes no levels from the player, whereas the server charges this cost after
	 * the event.
	 */
	private int cost;
	private final Map<Enchantment, Integer> enchants;

	public EnchantItemEvent(Player enchanter, ItemStack item, int cost, Map<Enchantment, Integer> enchants)
	{
		this.enchanter = enchanter;
		this.item = item;
		this.cost = cost;
		this.enchants = enchants;
	}

	public Player getEnchanter()
	{
		return enchanter;
	}

	public ItemStack getItem()
	{
		return item;
	}

	public int getExpLevelCost()
	{
		return cost;
	}

	public void setExpLevelCost(int cost)
	{
		this.cost = cost;
	}

	public Map<Enchantment, Integer> getEnchantsToAdd()
	{
		return enchants;
	}
}
