package com.github.obtatro.cif;

import net.minecraft.server.v1_11_R1.NBTTagCompound;

/**
 * Shared by item stacks and placed blocks, so properties and "next_think" can be read and copied
 * the same way on both.
 */
public interface CustomObject
{
	/*
	 * Returns the CustomItem ID
	 */
	public int getID();

	/*
	 * Set the CustomItem ID
	 */
	public void setID(int id);

	/*
	 * Is this a custom CustomObject (has a ID)
	 */
	public boolean isCustomObject();
	
	/*
	 * Gets the name to print when referring to this Custom Object. Will
	 * return 'null' if there is no custom name.
	 */
	public String getName();

	/*
	 * Returns the associated custom item.
	 */
	public CustomItem getCustomItem();
	
	/*
	 * Returns the associated custom item as a block.
	 * If it is not a block this will return null.
	 */
	public CustomItem getCustomBlock();
	
	/*
	 * Returns the raw NBT tag compound for this Custom Object.
	 */
	public NBTTagCompound getNBTCompound();

	/*
	 * Removes the key and value from the NBT data.
	 */
	public void removeNBT(String key);

	/*
	 * Returns true if the NBT tag compound has a set value for a key. Returns
	 * false if it does not.
	 */
	public boolean hasNBTKey(String key);
	
	/*
	 * Get NBT data
	 */

	public boolean getNBTBool(String key, boolean def);
	/**
	 * def is the value the caller supplies as a fallback; CopyProperties only calls these after
	 * hasNBTKey returns true.
	 */
	public int getNBTInt(String key, int def);
	public double getNBTDouble(String key, double def);
	public String getNBTString(String key, String def);
	public NBTTagCompound getNBTCompound(String key, NBTTagCompound def);

	/*
	 * Set NBT data
	 */
	public void setNBTBool(String key, boolean value);
	/**
	 * Keys used elsewhere include "cif_id" as an int and "next_think" as a double.
	 */
	public void setNBTInt(String key, int value);
	public void setNBTDouble(String key, double value);
	public void setNBTString(String key, String value);
	public void setNBTCompound(String key, NBTTagCompound value);
}
