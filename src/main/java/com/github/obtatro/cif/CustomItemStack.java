/*
 * Wraps a private server-level copy of a Bukkit item stack and keeps custom-item state as keys in
 * that stack's NBT tag. Every NBT getter and setter goes through getNBTCompound(), which first
 * attaches an empty tag if the stack has none. The int stored under "cif_id" links the stack to
 * its CustomItem or CustomBlock through CustomItemFramework, and refreshDisplay() renders that
 * item's name and lore into the "display" compound. getItemStack() builds a new Bukkit stack on
 * each call, so edits made here reach an inventory only when the caller puts that result back.
 */
package com.github.obtatro.cif;

import net.minecraft.server.v1_11_R1.NBTTagCompound;
import net.minecraft.server.v1_11_R1.NBTTagList;
import net.minecraft.server.v1_11_R1.NBTTagString;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_11_R1.inventory.CraftItemStack;
import org.bukkit.inventory.ItemStack;

/**
 * Custom item state held in an item stack's own tag. It works on its own copy of the stack, so
 * callers hand a changed stack back with getItemStack().
 */
public class CustomItemStack implements CustomObject {

	/**
	 * The only state: the server stack this object owns. NBT setters change it in place; setAmount
	 * replaces it outright.
	 */
	private net.minecraft.server.v1_11_R1.ItemStack handle;

	public CustomItemStack(ItemStack stack) {
		// Empty slots come in as null and are taken as air.
		handle = CraftItemStack.asNMSCopy(stack == null ? new ItemStack(Material.AIR) : stack);
	}

	/**
	 * Copies the stack, then stamps the id. A null stack gives an air stack that still carries a
	 * "cif_id" tag.
	 */
	public CustomItemStack(int id, ItemStack stack) {
		this(stack);
		setNBTInt("cif_id", id);
	}

	public CustomItemStack(Material material) {
		this(new ItemStack(material));
	}

	public ItemStack getItemStack() {
		return CraftItemStack.asBukkitCopy(handle);
	}

	public Material getType() {
		return getItemStack().getType();
	}

	/**
	 * The count is set on a Bukkit copy and the handle is replaced by a new copy of it. A compound
	 * fetched earlier through getNBTCompound() belongs to the old handle afterwards, so fetch it
	 * again after this call.
	 */
	public void setAmount(int amount) {
		ItemStack stack = getItemStack();
		stack.setAmount(amount);
		handle = CraftItemStack.asNMSCopy(stack);
	}

	@Override
	public CustomItemStack clone() {
		// Goes through getItemStack() and the copying constructor, so the clone gets its own
		// handle.
		return new CustomItemStack(getItemStack());
	}

	/**
	 * Writes the custom item's name and lore (the crafting lore while crafting) where Minecraft
	 * shows them.
	 */
	public void refreshDisplay(boolean crafting) {
		// A stack whose id maps to no registered item is left untouched.
		CustomItem item = getCustomItem();
		if (item == null)
			return;

		// The lore list is rebuilt on every call and replaces the stored "Lore" entirely, so lines
		// from an earlier call or from the other mode do not linger.
		NBTTagList lore = new NBTTagList();
		for (String line : crafting ? item.getCraftingLore(this) : item.getLore(this))
			lore.add(new NBTTagString(line));

		// Reuses an existing display compound so that other keys in it survive. The write-back
		// below is what stores a newly made compound when the stack had none.
		NBTTagCompound display = getNBTCompound("display", new NBTTagCompound());
		display.setString("Name", item.getName(this));
		display.set("Lore", lore);
		setNBTCompound("display", display);
	}

	@Override
	public int getID() {
		// A stack with no stored "cif_id" gets id 0, which the framework takes as not custom.
		return getNBTInt("cif_id", 0);
	}

	@Override
	public void setID(int id) {
		setNBTInt("cif_id", id);
	}

	@Override
	public boolean isCustomObject() {
		// The -1 default means any stored id of zero or more counts, 0 included. Only a missing
		// key or a negative value gives false.
		return getNBTInt("cif_id", -1) > -1;
	}

	@Override
	public String getName() {
		return getCustomItem().getName(this);
	}

	@Override
	public CustomItem getCustomItem() {
		// Looks the id up in the framework on every call. refreshDisplay() treats a null result as
		// "not a custom item".
		return CustomItemFramework.getCustomItem(getID());
	}

	@Override
	public CustomBlock getCustomBlock() {
		return CustomItemFramework.getCustomBlock(getID());
	}

	@Override
	public NBTTagCompound getNBTCompound() {
		// Even a read through a getter attaches an empty tag to a stack that had none, so the
		// stack returned by getItemStack() afterwards carries a tag.
		if (!handle.hasTag())
			handle.setTag(new NBTTagCompound());
		return handle.getTag();
	}

	@Override
	public void removeNBT(String property) {
		getNBTCompound().remove(property);
	}

	@Override
	public boolean hasNBTKey(String property) {
		return getNBTCompound().hasKey(property);
	}

	@Override
	public boolean getNBTBool(String property, boolean def) {
		// Presence is checked by key alone, so the default applies only when the key is absent.
		return hasNBTKey(property) ? getNBTCompound().getBoolean(property) : def;
	}

	@Override
	public int getNBTInt(String property, int def) {
		return hasNBTKey(property) ? getNBTCompound().getInt(property) : def;
	}

	@Override
	public double getNBTDouble(String property, double def) {
		return hasNBTKey(property) ? getNBTCompound().getDouble(property) : def;
	}

	@Override
	public String getNBTString(String property, String def) {
		return hasNBTKey(property) ? getNBTCompound().getString(property) : def;
	}

	@Override
	public NBTTagCompound getNBTCompound(String property, NBTTagCompound def) {
		return hasNBTKey(property) ? getNBTCompound().getCompound(property) : def;
	}

	@Override
	public void setNBTBool(String property, boolean value) {
		// Each setter overwrites whatever value was stored under that key before.
		getNBTCompound().setBoolean(property, value);
	}

	@Override
	public void setNBTInt(String property, int value) {
		getNBTCompound().setInt(property, value);
	}

	@Override
	public void setNBTDouble(String property, double value) {
		getNBTCompound().setDouble(property, value);
	}

	@Override
	public void setNBTString(String property, String value) {
		getNBTCompound().setString(property, value);
	}

	@Override
	public void setNBTCompound(String property, NBTTagCompound value) {
		getNBTCompound().set(property, value);
	}
}
