/*
 * Implements a furnace-based generator that burns coal, coal blocks or, once upgraded, lava
 * buckets to build up stored energy (10000 by default). It also charges powered items placed in
 * its smelting slot and shares energy with neighbouring blocks. Each think runs fuel burning, item
 * charging and neighbour balancing in that order. The upgrade_lava flag, set by a second recipe
 * that takes an existing generator, decides which fuels clicks, pipes and the burner accept.
 * Whenever energy or slots change, viewers' window titles are refreshed through scheduled
 * GeneratorInventoryTitleUpdater tasks.
 */
package com.github.obtatro.cif.blocks;

import com.github.obtatro.cif.CIFPlugin;
import com.github.obtatro.cif.CIF_ITEM;
import com.github.obtatro.cif.CustomItem;
import com.github.obtatro.cif.CustomItemStack;
import com.github.obtatro.cif.CustomObject;
import com.github.obtatro.cif.CustomTileEntity;
import com.github.obtatro.cif.PoweredObject;
import com.github.obtatro.cif.crafting.CustomShapedCraftingHelper;
import com.github.obtatro.cif.inventory.GeneratorInventoryTitleUpdater;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;
import net.minecraft.server.v1_11_R1.ChatMessage;
import net.minecraft.server.v1_11_R1.EntityPlayer;
import net.minecraft.server.v1_11_R1.PacketPlayOutOpenWindow;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Furnace;
import org.bukkit.craftbukkit.v1_11_R1.entity.CraftPlayer;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.FurnaceInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Generator extends PoweredBlock implements PoweredObject {

	public Generator() {
		addBooleanPropery("upgrade_lava");
	}

	@Override
	public void onCreation(CustomObject obj) {
		super.onCreation(obj);

		// New generators start as coal generators; only recipe 1 turns the lava flag on.
		obj.setNBTBool("upgrade_lava", false);
	}

	@Override
	public String getName(CustomObject obj) {
		if (obj.getNBTBool("upgrade_lava", false))
			return "Lava Generator";
		return "Coal Generator";
	}

	@Override
	public boolean canStack(CustomObject obj) { return false; }

	@Override
	public Material getMaterial() {
		return Material.FURNACE;
	}

	@Override
	public List<String> getLore(CustomObject obj) {
		ArrayList<String> lore = new ArrayList<String>();
		if(obj == null) return lore;

		lore.add(ChatColor.WHITE.toString() + "Used to store and generate energy.");
		addPowerLore(obj, lore);

		return lore;
	}

	@Override
	public double getTransferPriority(CustomObject obj) {
		// A priority of -99 is well below the conduit's 0.
		return -99;
	}

	@Override
	public double getTransferRate(CustomObject obj) {
		return 250;
	}

	@Override
	public double getDefaultMaxEnergy(CustomObject obj) {
		return 10000;
	}

	@Override
	public void RegisterCraftingRecipies() {
		// Normal
		CustomItemStack craftItem = newCustomObject(1);
		CustomShapedCraftingHelper craftRecipie = new CustomShapedCraftingHelper(craftItem, 0, 0);

		// A battery sits between diamonds on the top row, iron ingots flank a furnace, and stone
		// fills the bottom row.
		craftRecipie.recipe.shape("dbd", "ifi", "sss");
		craftRecipie.setIngredient('d', Material.DIAMOND);
		craftRecipie.setIngredient('i', Material.IRON_INGOT);
		craftRecipie.setIngredient('f', Material.FURNACE);
		craftRecipie.setIngredient('s', Material.STONE);
		craftRecipie.setIngredient('b', CIF_ITEM.BL_BATTERY);

		addRecipe(craftRecipie);

		// Lava
		CustomShapedCraftingHelper lavaRecipie = new CustomShapedCraftingHelper(craftItem, 1, 0);

		// The old generator goes in the bottom-middle cell, matrix index 7. That is
		// CraftingInventory slot 8, because slot 0 holds the result, and it is where
		// prepareCraftingRecipe reads it.
		lavaRecipie.recipe.shape("sss", "ibi", "sfs");
		lavaRecipie.setIngredient('i', Material.IRON_INGOT);
		lavaRecipie.setIngredient('b', Material.BUCKET);
		lavaRecipie.setIngredient('f', CIF_ITEM.BL_GENERATOR);
		lavaRecipie.setIngredient('s', Material.STONE);

		addRecipe(lavaRecipie);
	}

	@Override
	public CustomItemStack prepareCraftingRecipe(CustomItemStack item, CraftingInventory inventory, int recipieID) {
		super.prepareCraftingRecipe(item, inventory, recipieID);
		
		if(recipieID == 1) {
			ItemStack origonal = inventory.getItem(8);
			
			// An empty or non-furnace cell gives an air result, so nothing is crafted.
			if(origonal == null || origonal.getType() != Material.FURNACE)
				return new CustomItemStack(Material.AIR);
			
			CustomItemStack ingredient = new CustomItemStack(origonal);
			// CopyProperties runs with the ingredient and the result before the flag check. An
			// ingredient already flagged as lava then makes the result air, so a lava generator
			// cannot be upgraded twice.
			CopyProperties(ingredient, item);
			
			if(ingredient.getNBTBool("upgrade_lava", false))
				return new CustomItemStack(Material.AIR);
			
			item.setNBTBool("upgrade_lava", true);
			
			// Refreshes the result's display so that it reflects the changed flag.
			item.refreshDisplay(false);
		}
		
		return item;
	}

	@Override
	public boolean openInventory(HumanEntity player, Inventory inventory, CustomTileEntity block) {
		// The title update runs 5 server ticks later, once the window is open.
		Bukkit.getScheduler().scheduleSyncDelayedTask(CIFPlugin.getBukkitPlugin(),
				new GeneratorInventoryTitleUpdater(player, inventory, block), 5);

		return true;
	}

	@Override
	public boolean InventoryClick(CustomTileEntity block, HumanEntity player, Inventory inventory, InventoryAction act, int slot,
			ItemStack item) {
		// Furnace slot 0, the smelting slot, only accepts items whose custom item is a
		// PoweredObject, meaning items to charge.
		if(slot == 0) {
			CustomItemStack input = new CustomItemStack(item);

			CustomItem customObj = input.getCustomItem();

			return customObj instanceof PoweredObject;
		} else if(slot == 1) {
			if(block.getNBTBool("upgrade_lava", false)) {
				if(item.getType() == Material.LAVA_BUCKET)
					return true;
			} else {
				if(item.getType() == Material.COAL || item.getType() == Material.COAL_BLOCK)
					return true;
			}
			return false;
		}
		// Any other slot, such as output slot 2, accepts every click.
		return true;
	}

	/**
	 * Builds a title such as "Coal Generator 2500 / 10000 RE" from 2500.7 stored energy, since
	 * both values are cast to int. It resends the open-window packet with the player's current
	 * window id so the client retitles the furnace window, then updateInventory pushes the slot
	 * contents again.
	 */
	public static void updateInventoryTitle(Inventory inventory, HumanEntity player, CustomTileEntity block) {
		// The cast requires the tile entity's custom block to be a PoweredObject.
		PoweredObject obj = (PoweredObject) block.getCustomBlock();

		String type = block.getNBTBool("upgrade_lava", false) ? "Lava" : "Coal";

		String title = type + " Generator " + (int) obj.getEnergy(block) + " / " + (int) obj.getMaxEnergy(block) + " RE";

		EntityPlayer handle = ((CraftPlayer) player).getHandle();

		PacketPlayOutOpenWindow packet = new PacketPlayOutOpenWindow(handle.activeContainer.windowId, "minecraft:furnace",
				new ChatMessage(title), inventory.getSize());

		handle.playerConnection.sendPacket(packet);
		handle.updateInventory(handle.activeContainer);
	}

	@Override
	public boolean pipeItem(CustomTileEntity dest, CustomTileEntity source, ItemStack origonal) {
		// A lava generator accepts only lava buckets and refuses all other items. A coal generator
		// accepts coal, coal blocks and any powered item to charge.
		if(dest.getNBTBool("upgrade_lava", false)) {
			if(origonal.getType() == Material.LAVA_BUCKET)
				return true;
		} else if(origonal.getType() == Material.COAL || origonal.getType() == Material.COAL_BLOCK)
			return true;

		else {
			CustomItemStack item = new CustomItemStack(origonal);
			CustomItem customObj = item.getCustomItem();

			return customObj instanceof PoweredObject;
		}

		return false;
	}

	@Override
	public boolean onBlockThink(CustomTileEntity te, double upTime) {
		// Fuel is handled first so that energy gained in this think is available for charging and
		// neighbour balancing.
		consumeFuel(te, upTime);

		chargeItem(te, upTime);

		powerAdjcent(te, upTime);

		return nextThink(te, 1d);
	}

	private void consumeFuel(CustomTileEntity te, double upTime) {
		Furnace furnace = (Furnace) te.getBlock().getState();
		double curEn = getEnergy(te);
		double maxEn = getMaxEnergy(te);

		FurnaceInventory inventory = furnace.getInventory();

		// While the furnace still has burn time from earlier fuel, each think adds 50 energy and
		// no new fuel is taken.
		if(furnace.getBurnTime() > 1) {
			setEnergy(te, curEn + 0.5d * 100d);

			for(HumanEntity player : inventory.getViewers())
				Bukkit.getScheduler().scheduleSyncDelayedTask(CIFPlugin.getBukkitPlugin(),
						new GeneratorInventoryTitleUpdater(player, inventory, te));

			return;
		}

		ItemStack fuel = inventory.getFuel();

		if(fuel == null || fuel.getType() == Material.AIR) {
			return;
		}

		// provided is the energy added per think, and en becomes the burn time written to the
		// furnace.
		int en = 0;
		int provided = 50;
		
		if(te.getNBTBool("upgrade_lava", false)) {
			// Wrong fuel for the mode is dropped at the block and the fuel slot is cleared.
			if(fuel.getType() != Material.LAVA_BUCKET) {
				te.getBlock().getWorld().dropItemNaturally(te.getBlock().getLocation(), fuel);
				inventory.setFuel(new ItemStack(Material.AIR));
				return;
			}

			en = 1000;
		} else {
			if(fuel.getType() == Material.COAL) {
				// Coal with data 0 gives a burn time of 80; any other coal data gives 20.
				en = fuel.getDurability() == 0 ? 80 : 20;
			} else if(fuel.getType() == Material.COAL_BLOCK)
				en = 800;
			else {
				te.getBlock().getWorld().dropItemNaturally(te.getBlock().getLocation(), fuel);
				inventory.setFuel(new ItemStack(Material.AIR));
				return;
			}
		}

		// Fuel is only taken when the whole expected yield fits: provided × en × 0.05. That is 50
		// × 80 × 0.05 = 200 for coal, 2000 for a coal block and 2500 for lava, so with a 10000 cap
		// coal burns only at or below 9800 stored.
		if(curEn + provided * (en * 0.05) > maxEn)
			return;

		// A lava bucket leaves an empty bucket behind; other fuel loses one item, and the last one
		// becomes air.
		if(fuel.getType() == Material.LAVA_BUCKET) {
			fuel = new ItemStack(Material.BUCKET);
		} else if(fuel.getAmount() > 1) {
			fuel.setAmount(fuel.getAmount() - 1);
		} else {
			fuel = new ItemStack(Material.AIR);
		}

		// The first 50 is added now; the new burn time then routes later thinks through the
		// early-return branch above.
		setEnergy(te, curEn + provided);

		for(HumanEntity player : inventory.getViewers())
			Bukkit.getScheduler().scheduleSyncDelayedTask(CIFPlugin.getBukkitPlugin(),
					new GeneratorInventoryTitleUpdater(player, inventory, te));

		furnace.setBurnTime((short) en);
		// The decremented or replaced stack is written back into the fuel slot.
		inventory.setFuel(fuel);
	}

	private void chargeItem(CustomTileEntity te, double upTime) {
		Furnace furnace = (Furnace) te.getBlock().getState();
		double curEn = getEnergy(te);

		// Nothing is charged or moved while the generator holds no energy.
		if(curEn <= 0) return;

		FurnaceInventory inventory = furnace.getInventory();

		ItemStack origonal = inventory.getItem(0);

		if(origonal == null || origonal.getType() == Material.AIR) {
			return;
		}

		CustomItemStack item = new CustomItemStack(origonal);

		if(!(item.getCustomItem() instanceof PoweredObject)) {
			// Unpowered fuel items in slot 0 move to the fuel slot if it is empty. A lava bucket
			// always moves when this is a lava generator, dropping what the fuel slot held at the
			// block. Anything else is dropped at the block.
			if(origonal.getType() == Material.COAL || origonal.getType() == Material.COAL_BLOCK
					|| origonal.getType() == Material.LAVA_BUCKET) {
				ItemStack fuel = inventory.getFuel();

				if(fuel == null || fuel.getType() == Material.AIR || (origonal.getType() == Material.LAVA_BUCKET
						&& te.getNBTBool("upgrade_lava", false))) {
					if(fuel != null && fuel.getType() != Material.AIR)
						te.getBlock().getWorld().dropItemNaturally(te.getBlock().getLocation(), fuel);
					inventory.setFuel(origonal);
					inventory.setSmelting(new ItemStack(Material.AIR));
					return;
				}
			}

			te.getBlock().getWorld().dropItemNaturally(te.getBlock().getLocation(), origonal);
			inventory.setSmelting(new ItemStack(Material.AIR));
			return;
		}

		// transferEnergy receives the generator and the wrapped item; the wrapper is what gets
		// written back to the inventory below.
		transferEnergy(te, item);

		// The item stays in slot 0 until it is full and the output slot is free, then moves there.
		ItemStack output = inventory.getItem(2);
		if(!isFull(item) || (output != null && output.getType() != Material.AIR)) {
			inventory.setItem(0, item.getItemStack());
		} else {
			inventory.setItem(0, new ItemStack(Material.AIR));
			inventory.setItem(2, item.getItemStack());
		}

		for(HumanEntity player : inventory.getViewers())
			Bukkit.getScheduler().scheduleSyncDelayedTask(CIFPlugin.getBukkitPlugin(),
					new GeneratorInventoryTitleUpdater(player, inventory, te));
	}

	private void powerAdjcent(CustomTileEntity te, double upTime) {
		Furnace furnace = (Furnace) te.getBlock().getState();

		// Balances energy across every BlockFace, then refreshes viewers' titles so they show the
		// new totals.
		for(BlockFace face : BlockFace.values())
			balancePowerWithAdjcent(te, face);

		FurnaceInventory inventory = furnace.getInventory();

		for(HumanEntity player : inventory.getViewers())
			Bukkit.getScheduler().scheduleSyncDelayedTask(CIFPlugin.getBukkitPlugin(),
					new GeneratorInventoryTitleUpdater(player, inventory, te));
	}
}
