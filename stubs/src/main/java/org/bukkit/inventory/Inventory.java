// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;

/** Slots hold copies of what is set; an empty slot reads as null. */
public class Inventory
{
	private final InventoryHolder holder;
	private final ItemStack[] items;
	private final List<HumanEntity> viewers = new ArrayList<HumanEntity>();

	public Inventory(InventoryHolder holder, int size)
	{
		this.holder = holder;
		items = new ItemStack[size];
	}

	public InventoryHolder getHolder()
	{
		return holder;
	}

	public int getSize()
	{
		return items.length;
	}

	public ItemStack getItem(int slot)
	{
		return items[slot];
	}

	public void setItem(int slot, ItemStack item)
	{
		items[slot] = item == null || item.getType() == Material.AIR || item.getAmount() <= 0 ? null : item.clone();
	}

	public ItemStack[] getContents()
	{
		return items.clone();
	}

	public int first(Material type)
	{
		for (int slot = 0; slot < items.length; slot++)
			if (items[slot] != null && items[slot].getType() == type)
				return slot;
		return -1;
	}

	/** Tops up similar stacks to 64, then fills empty slots; returns what did not fit. */
	public HashMap<Integer, ItemStack> addItem(ItemStack... stacks)
	{
		HashMap<Integer, ItemStack> left = new HashMap<Integer, ItemStack>();
		for (int i = 0; i < stacks.length; i++)
		{
			ItemStack rest = stacks[i].clone();
			for (int slot = 0; slot < items.length && rest.getAmount() > 0; slot++)
			{
				if (items[slot] != null && items[slot].isSimilar(rest))
				{
					int moved = Math.min(rest.getAmount(), 64 - items[slot].getAmount());
					if (moved <= 0)
						continue;
					items[slot].setAmount(items[slot].getAmount() + moved);
					rest.setAmount(rest.getAmount() - moved);
				}
			}
			for (int slot = 0; slot < items.length && rest.getAmount() > 0; slot++)
			{
				if (items[slot] == null)
				{
					setItem(slot, rest);
					rest.setAmount(0);
				}
			}
			if (rest.getAmount() > 0)
				left.put(i, rest);
		}
		return left;
	}

	/** Who has this inventory open. */
	public List<HumanEntity> getViewers()
	{
		return viewers;
	}
}
