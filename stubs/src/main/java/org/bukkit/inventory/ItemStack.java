// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.v1_11_R1.NBTTagCompound;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;

public class ItemStack implements Cloneable
{
	private Material type;
	private int amount;
	private short durability;
	/**
	 * Enchantments are kept on the stack itself, whereas Bukkit keeps them in the item's ItemMeta,
	 * which this stub lacks.
	 */
	private Map<Enchantment, Integer> enchantments = new HashMap<Enchantment, Integer>();
	/** The server's tag of this item, null while it has none. */
	private NBTTagCompound tag;

	public ItemStack(Material type)
	{
		this(type, 1);
	}

	public ItemStack(Material type, int amount)
	{
		this(type, amount, (short) 0);
	}

	public ItemStack(Material type, int amount, short durability)
	{
		this.type = type;
		this.amount = amount;
		this.durability = durability;
	}

	public Material getType()
	{
		return type;
	}

	public int getAmount()
	{
		return amount;
	}

	public void setAmount(int amount)
	{
		this.amount = amount;
	}

	public short getDurability()
	{
		return durability;
	}

	/**
	 * Bukkit's ItemStack has no getTag or setTag.
	 */
	public NBTTagCompound getTag()
	{
		return tag;
	}

	public void setTag(NBTTagCompound tag)
	{
		this.tag = tag;
	}

	public Map<Enchantment, Integer> getEnchantments()
	{
		// Returns a copy that can be changed, where Bukkit returns an unmodifiable one; edits to
		// the copy never reach this stack.
		return new HashMap<Enchantment, Integer>(enchantments);
	}

	public void addUnsafeEnchantment(Enchantment enchantment, int level)
	{
		enchantments.put(enchantment, level);
	}

	public void addUnsafeEnchantments(Map<Enchantment, Integer> enchants)
	{
		enchantments.putAll(enchants);
	}

	public boolean containsEnchantment(Enchantment enchantment)
	{
		return enchantments.containsKey(enchantment);
	}

	public int getEnchantmentLevel(Enchantment enchantment)
	{
		Integer level = enchantments.get(enchantment);
		return level == null ? 0 : level;
	}

	/** Equal in all but the amount. */
	public boolean isSimilar(ItemStack other)
	{
		return other != null && other.type == type && other.durability == durability && other.enchantments.equals(enchantments)
				&& (tag == null ? other.tag == null : tag.equals(other.tag));
	}

	@Override
	public boolean equals(Object other)
	{
		return other instanceof ItemStack && isSimilar((ItemStack) other) && ((ItemStack) other).amount == amount;
	}

	@Override
	public int hashCode()
	{
		return type.hashCode() * 31 + amount;
	}

	@Override
	public ItemStack clone()
	{
		ItemStack copy = new ItemStack(type, amount, durability);
		copy.enchantments.putAll(enchantments);
		copy.tag = tag == null ? null : (NBTTagCompound) tag.copy();
		return copy;
	}

	@Override
	public String toString()
	{
		return type + " x " + amount + (durability != 0 ? ":" + durability : "") + (enchantments.isEmpty() ? "" : " " + enchantments)
				+ (tag != null ? " " + tag : "");
	}
}
