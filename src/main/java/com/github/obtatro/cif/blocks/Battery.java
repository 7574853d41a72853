/*
 * An energy storage block with a default cap of 25000, a transfer rate of 500 and a transfer
 * priority of 0. Each think balances power with the block at every BlockFace offset through the
 * inherited balancePowerWithAdjcent. It then queues updates for wall signs at those offsets and
 * requests the next think with 0.5. Right-clicking with redstone tells the player the stored
 * energy. A second recipe, id 1, makes a battery from two batteries plus glowstone, iron and
 * redstone.
 */
package com.github.obtatro.cif.blocks;

import com.github.obtatro.cif.CIFPlugin;
import com.github.obtatro.cif.CIF_ITEM;
import com.github.obtatro.cif.CustomItemStack;
import com.github.obtatro.cif.CustomObject;
import com.github.obtatro.cif.CustomTileEntity;
import com.github.obtatro.cif.PoweredObject;
import com.github.obtatro.cif.crafting.CustomShapedCraftingHelper;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.inventory.CraftingInventory;

public class Battery extends PoweredBlock implements PoweredObject {

	@Override
	public String getName(CustomObject obj) {
		return "Battery";
	}

	@Override
	public boolean canStack(CustomObject stack) {
		return false;
	}

	@Override
	public Material getMaterial() {
		return Material.ENDER_PORTAL_FRAME;
	}

	@Override
	public List<String> getLore(CustomObject obj) {
		ArrayList<String> lore = new ArrayList<String>();

		if (obj == null)
			return lore;
		
		lore.add(ChatColor.WHITE.toString() + "Used to store energy.");
		
		this.addPowerLore(obj, lore);
		
		return lore;
	}

	@Override
	public double getTransferPriority(CustomObject obj) {
		return 0D;
	}
	
	@Override
	public double getTransferRate(CustomObject obj) {
		return 500D;
	}

	@Override
	public double getDefaultMaxEnergy(CustomObject obj) {
		return 25000.00;
	}
	
	@Override
    public boolean OnRightClickInteraction(CustomTileEntity block, Player ply, CustomItemStack item, BlockFace blockFace) {
		// Any item other than redstone returns true at once; the report path returns false.
		if (item.getType() != Material.REDSTONE)
			return true;
		// Both values are cast to int and so truncated: 1234.9 of 25000 shows as "Battery 1234 /
		// 25000 (RE)".
		String msg = "Battery " + (int) this.getEnergy(block) + " / " + (int) this.getMaxEnergy(block) + " (RE)";
		ply.sendMessage(msg);
		return false;
	}

	@Override
	public void RegisterCraftingRecipies() {
		CustomItemStack craftItem = this.newCustomObject(1);
		CustomShapedCraftingHelper craftRecipie = new CustomShapedCraftingHelper(craftItem, 0, 0);

		craftRecipie.recipe.shape("ece", "ccc", "dcd");

		craftRecipie.setIngredient('e', Material.ENDER_PEARL);
		craftRecipie.setIngredient('c', CIF_ITEM.IN_ENERGY_CRYSTAL);
		craftRecipie.setIngredient('d', Material.DIAMOND);

		this.addRecipe(craftRecipie);

		CustomShapedCraftingHelper upgradeRecipie = new CustomShapedCraftingHelper(craftItem, 1, 0);

		upgradeRecipie.recipe.shape("gbg", "iri", "gbg");

		upgradeRecipie.setIngredient('g', Material.GLOWSTONE_DUST);
		upgradeRecipie.setIngredient('i', Material.IRON_INGOT);
		upgradeRecipie.setIngredient('r', Material.REDSTONE);
		upgradeRecipie.setIngredient('b', CIF_ITEM.BL_BATTERY);

		this.addRecipe(upgradeRecipie);
	}

	@Override
	public CustomItemStack prepareCraftingRecipe(CustomItemStack item, CraftingInventory inventory, int recipieID) {
		// The stack prepared by the parent has its display refreshed before it is returned.
		item = super.prepareCraftingRecipe(item, inventory, recipieID);
		item.refreshDisplay(false);
		return item;
	}

	@Override
	public boolean onBlockThink(CustomTileEntity te, double upTime) {
		this.powerAdjcent(te, upTime);
		this.updateSigns(te, upTime);
		return this.nextThink(te, 0.5D);
	}

	private void updateSigns(final CustomTileEntity te, double upTime) {
		// BlockFace.values() covers more than the six direct neighbours, so signs at the other
		// face offsets are handled as well.
		for (BlockFace face : BlockFace.values()) {
			Block block = te.getBlock().getRelative(face);

			if (block != null && block.getType() == Material.WALL_SIGN) {
				// The sign state is captured now but changed and written only later, inside the
				// scheduled task.
				final Sign sign = (Sign) block.getState();
				if (sign != null) {
					// Sign updates must run on the main server thread
					Bukkit.getScheduler().scheduleSyncDelayedTask(CIFPlugin.getBukkitPlugin(), new Runnable() {
						@Override
						public void run() {
							sign.setLine(0, "Energy:");
							// Energy is read when the task runs, not when it was scheduled.
							sign.setLine(1, "" + Battery.this.getEnergy(te));
							sign.setLine(2, "Max:");
							sign.setLine(3, "" + Battery.this.getMaxEnergy(te));
							// update(true) forces the write of the state.
							sign.update(true);
						}
					});
				}
			}
		}
	}

	private void powerAdjcent(CustomTileEntity tileEnt, double upTime) {
		// Goes over the same full set of BlockFace values as the sign update.
		for (BlockFace face : BlockFace.values())
			this.balancePowerWithAdjcent(tileEnt, face);
	}
}
