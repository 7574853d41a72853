/*
 * Wraps a world block as a custom object whose data is a per-block NBT compound kept by the
 * world's BlockNBTManager. The id sits under "cif_id": it is read when an existing block is
 * wrapped and written when an id is given, and it selects the item and block definitions. Each
 * typed getter reads the compound and returns the default when the key is absent. Each setter
 * reads the compound, changes one key and writes the whole compound back through setNBTCompound,
 * which also sets "updated" on the chunk's data.
 */
package com.github.obtatro.cif;

import java.util.Set;

import net.minecraft.server.v1_11_R1.NBTTagCompound;
import net.minecraft.server.v1_11_R1.TileEntity;

import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_11_R1.CraftWorld;

public class CustomTileEntity implements CustomObject {

	private Block block;

	private int uid;

	public CustomTileEntity(Block targetBlock) {
		block = targetBlock;
		// A block with no "cif_id" gets id 0 here, but isCustomObject checks with a default of -1,
		// so an id of 0 alone does not mean the block is custom.
		uid = getNBTInt("cif_id", 0);
	}

	public CustomTileEntity(Block targetBlock, int id) {
		block = targetBlock;
		uid = id;
		// Writing the id makes isCustomObject report true for this block from now on.
		setNBTInt("cif_id", id);
	}

	@Override
	public int getID() {
		return uid;
	}

	@Override
	public void setID(int id) {
		// The new id is stored as well, so later wrappers of the block read it.
		uid = id;
		setNBTInt("cif_id", id);
	}

	@Override
	public boolean isCustomObject() {
		// The default of -1 tells an absent key apart from a stored id of 0 or more.
		if (getNBTInt("cif_id", -1) > -1)
			return true;
		return false;
	}

	@Override
	public String getName() {
		return getCustomItem().getName(this);
	}

	@Override
	public CustomItem getCustomItem() {
		return CustomItemFramework.getCustomItem(uid);
	}

	@Override
	public CustomBlock getCustomBlock() {
		return CustomItemFramework.getCustomBlock(uid);
	}

	public Block getBlock() {
		return block;
	}

	/**
	 * Returns null with no block; otherwise it returns the server tile entity at the block's
	 * coordinates, read through the CraftBukkit world.
	 */
	public TileEntity getTileEnt() {
		if (block == null)
			return null;

		CraftWorld world = (CraftWorld) block.getWorld();
		return world.getTileEntityAt(block.getX(), block.getY(), block.getZ());
	}

	@Override
	public NBTTagCompound getNBTCompound() {
		BlockNBTManager mgr = CustomItemFramework.getBlockManager(block.getWorld());
		return mgr.getBlockNBT(block);
	}

	public void setNBTCompound(NBTTagCompound nbt) {
		BlockNBTManager mgr = CustomItemFramework.getBlockManager(block.getWorld());
		// Each compound write first sets "updated" on the chunk's data record, then stores the
		// compound for this block.
		mgr.getChunkData(block.getChunk()).setBoolean("updated", true);
		mgr.setBlockNBT(block, nbt);
	}

	@Override
	public void removeNBT(String property) {
		this.getNBTCompound().remove(property);
	}

	public Set<String> getNBTKeys() {
		return this.getNBTCompound().c();
	}

	@Override
	public boolean hasNBTKey(String property) {
		return this.getNBTCompound().hasKey(property);
	}

	@Override
	public boolean getNBTBool(String property, boolean def) {
		// Every typed getter fetches the compound from the manager twice, once for hasKey and once
		// for the read.
		if (this.getNBTCompound().hasKey(property))
			return this.getNBTCompound().getBoolean(property);
		return def;
	}

	@Override
	public int getNBTInt(String property, int def) {
		if (this.getNBTCompound().hasKey(property))
			return this.getNBTCompound().getInt(property);
		return def;
	}

	@Override
	public double getNBTDouble(String property, double def) {
		if (this.getNBTCompound().hasKey(property))
			return this.getNBTCompound().getDouble(property);
		return def;
	}

	@Override
	public String getNBTString(String property, String def) {
		if (this.getNBTCompound().hasKey(property))
			return this.getNBTCompound().getString(property);
		return def;
	}

	@Override
	public NBTTagCompound getNBTCompound(String property, NBTTagCompound def) {
		if (this.getNBTCompound().hasKey(property))
			return this.getNBTCompound().getCompound(property);
		return def;
	}

	@Override
	public void setNBTBool(String property, boolean value) {
		NBTTagCompound nbt = this.getNBTCompound();
		nbt.setBoolean(property, value);
		this.setNBTCompound(nbt);
	}

	@Override
	public void setNBTInt(String property, int value) {
		NBTTagCompound nbt = this.getNBTCompound();
		nbt.setInt(property, value);
		this.setNBTCompound(nbt);
	}

	@Override
	public void setNBTDouble(String property, double value) {
		NBTTagCompound nbt = this.getNBTCompound();
		nbt.setDouble(property, value);
		this.setNBTCompound(nbt);
	}

	@Override
	public void setNBTString(String property, String value) {
		NBTTagCompound nbt = this.getNBTCompound();
		nbt.setString(property, value);
		this.setNBTCompound(nbt);
	}

	@Override
	public void setNBTCompound(String property, NBTTagCompound value) {
		NBTTagCompound nbt = this.getNBTCompound();
		nbt.set(property, value);
		this.setNBTCompound(nbt);
	}

	public String asStringKey() {
		// The key holds only coordinates, not the world: a block at 10, 64, -3 gives "10:64:-3".
		return this.block.getX() + ":" + this.block.getY() + ":" + this.block.getZ();
	}
}
