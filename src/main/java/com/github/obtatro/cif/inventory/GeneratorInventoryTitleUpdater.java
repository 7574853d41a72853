package com.github.obtatro.cif.inventory;

import com.github.obtatro.cif.CustomTileEntity;
import com.github.obtatro.cif.blocks.Generator;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;

/**
 * Lets the generator inventory title refresh run as a scheduled task. The stored HumanEntity must
 * be a player, since the title is sent through the player's connection.
 */
public class GeneratorInventoryTitleUpdater implements Runnable {

	private HumanEntity player;
	private Inventory inventory;
	private CustomTileEntity block;

	public GeneratorInventoryTitleUpdater(HumanEntity entity, Inventory inv, CustomTileEntity tile) {
		this.player = entity;
		this.inventory = inv;
		this.block = tile;
	}

	@Override
	public void run() {
		Generator.updateInventoryTitle(this.inventory, player, block);
	}

}
