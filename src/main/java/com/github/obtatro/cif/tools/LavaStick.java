/*
 * A blaze-rod item that stores lava as a count of buckets in its NBT. A left-click drains a still
 * lava source, or with the pump upgrade a connected body of lava, raising "Held" up to "Capacity".
 * A right-click spends a bucket to place lava into air or flowing lava, or onto water to get
 * cobblestone or an obsidian drop. Upgrades are added by crafting the stick with extra items:
 * prepareCraftingRecipe builds the upgraded result, and takeCraftedItem reruns it with
 * takeCrafting set, then consumes buckets or schedules returned ones. With the induction coil the
 * stick burns as furnace fuel, and a delayed task puts the spent copy back into the fuel slot.
 */
package com.github.obtatro.cif.tools;

import com.github.obtatro.cif.CIFPlugin;
import com.github.obtatro.cif.CIF_ITEM;
import com.github.obtatro.cif.CustomItem;
import com.github.obtatro.cif.CustomItemStack;
import com.github.obtatro.cif.CustomObject;
import com.github.obtatro.cif.crafting.CustomShapedCraftingHelper;
import com.github.obtatro.cif.crafting.CustomShaplessCraftingHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.commons.lang.WordUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Furnace;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class LavaStick extends CustomItem {

	/**
	 * Held and Capacity are counted in buckets, and the four Upgrade flags record which crafting
	 * upgrades are installed.
	 */
	public LavaStick() {
		addIntPropery("Held");
		addIntPropery("Capacity");
		addBooleanPropery("UpgradeNether");
		addBooleanPropery("UpgradeBlaze");
		addBooleanPropery("UpgradePick");
		addBooleanPropery("UpgradeHopper");
	}

	@Override
	public void onCreation(CustomObject obj) {
		// A new stick has room for one bucket; Held is left unset until lava is drained.
		obj.setNBTInt("Capacity", 1);
	}

	@Override
	public String getName(CustomObject obj) {
		return "Lava Stick";
	}

	@Override
	public boolean canStack(CustomObject obj) {
		return false;
	}

	@Override
	public Material getMaterial() {
		return Material.BLAZE_ROD;
	}

	/**
	 * Adds a bold, underlined heading that is green when the upgrade is installed and red when it
	 * is not, followed by either the description or a "not installed" note, and then a blank
	 * separator line. Wrapping at 20 characters with "\n" and splitting on it turns one
	 * description into several lore entries.
	 */
	private void addUpgradeLine(ArrayList<String> lore, boolean has, String name, String desc) {
		lore.add(
				ChatColor.BOLD.toString() + ChatColor.UNDERLINE.toString() + (has ? ChatColor.DARK_GREEN : ChatColor.DARK_RED) + name + ChatColor.WHITE + ":");
		if (has) {
			for (String line : WordUtils.wrap(desc, 20, "\n", false).split("\n")) {
				lore.add(ChatColor.WHITE + line);
			}
		} else {
			lore.add(ChatColor.WHITE + "Upgrade not installed");
		}
		lore.add("");
	}

	@Override
	public List<String> getLore(CustomObject obj) {
		ArrayList<String> lore = new ArrayList<String>();
		if (obj == null) return lore;
		boolean inf = obj.getNBTBool("UpgradeNether", false);
		// With the nether upgrade the storage line is left out, because Held and Capacity no
		// longer limit the stick.
		if (!inf) {
			int held = obj.getNBTInt("Held", 0);
			lore.add(ChatColor.DARK_AQUA + "Storage: " + (held == 0 ? ChatColor.RED : ChatColor.GREEN) + held + ChatColor.WHITE + " / " + ChatColor.GREEN
					+ obj.getNBTInt("Capacity", 0) + " buckets.");
			lore.add("");
		}
		addUpgradeLine(lore, inf, "Soul of the nether", "Storage capacity replaced with an infinate lava source.");
		addUpgradeLine(lore, obj.getNBTBool("UpgradeBlaze", false), "Induction coil",
				"Held lava can be used to power a furnace.");
		addUpgradeLine(lore, obj.getNBTBool("UpgradePick", false), "Obsidian extractor",
				"Extracts obsidian when placing on water.");
		addUpgradeLine(lore, obj.getNBTBool("UpgradeHopper", false), "Pump upgrade", "Drains a larger area of lava.");

		return lore;
	}

	@Override
	public List<String> getCraftingLore(CustomObject obj) {
		return getLore(obj);
	}

	@Override
	public void RegisterCraftingRecipies() {
		CustomItemStack craftItem = newCustomObject(1);
		CustomShapedCraftingHelper craftRecipie = new CustomShapedCraftingHelper(craftItem, 0, 0);
		// The second constructor argument is 0 here and 1 to 5 in the recipes below, matching the
		// recipieID values that prepareCraftingRecipe and takeCraftedItem branch on: 1 blaze, 2
		// pick, 3 bucket, 4 nether, 5 hopper.
		craftRecipie.recipe.shape("be ", "ew ", "  w");
		craftRecipie.setIngredient('b', Material.LAVA_BUCKET);
		craftRecipie.setIngredient('w', CIF_ITEM.TL_FARM_WAND);
		craftRecipie.setIngredient('e', Material.MAGMA_CREAM);
		addRecipe(craftRecipie);

		CustomShaplessCraftingHelper blazeRecipie = new CustomShaplessCraftingHelper(craftItem, 1, 0);
		blazeRecipie.addIngredient(CIF_ITEM.TL_LAVA_WAND);
		blazeRecipie.addIngredient(Material.BLAZE_POWDER);
		addRecipe(blazeRecipie);

		CustomShaplessCraftingHelper pickRecipie = new CustomShaplessCraftingHelper(craftItem, 2, 0);
		pickRecipie.addIngredient(CIF_ITEM.TL_LAVA_WAND);
		pickRecipie.recipe.addIngredient(Material.DIAMOND_PICKAXE);
		addRecipe(pickRecipie);

		CustomShaplessCraftingHelper bucketRecipie = new CustomShaplessCraftingHelper(craftItem, 3, 0);
		bucketRecipie.addIngredient(CIF_ITEM.TL_LAVA_WAND);
		bucketRecipie.recipe.addIngredient(Material.BUCKET);
		addRecipe(bucketRecipie);

		CustomShapedCraftingHelper starRecipie = new CustomShapedCraftingHelper(craftItem, 4, 0);
		starRecipie.recipe.shape("tst", "clc", "tdt");
		starRecipie.setIngredient('c', Material.MAGMA_CREAM);
		starRecipie.setIngredient('l', CIF_ITEM.TL_LAVA_WAND);
		starRecipie.setIngredient('s', Material.NETHER_STAR);
		starRecipie.setIngredient('t', Material.GHAST_TEAR);
		starRecipie.setIngredient('d', Material.DRAGON_EGG);
		// Slot 5 of a crafting inventory is the grid centre, where 'l' sits, because slot 0 is the
		// result.
		starRecipie.setCustomIngredient(5, getID());
		addRecipe(starRecipie);

		CustomShaplessCraftingHelper hopperRecipie = new CustomShaplessCraftingHelper(craftItem, 5, 0);
		hopperRecipie.addIngredient(CIF_ITEM.TL_LAVA_WAND);
		hopperRecipie.addIngredient(Material.HOPPER);
		addRecipe(hopperRecipie);
	}

	@Override
	public boolean canBurn(CustomObject obj) {
		// The stick burns only with the induction coil and either the nether upgrade or at least
		// one held bucket. For example, a coil with Held 0 and no nether upgrade gives false.
		if (obj.getNBTBool("UpgradeBlaze", false) && (obj.getNBTBool("UpgradeNether", false) || obj.getNBTInt("Held", 0)  > 0))
			return true;
		return false;
	}

	
	/**
	 * This is true only while takeCraftedItem calls prepareCraftingRecipe, so the
	 * already-installed checks are skipped when the result is actually taken.
	 */
	boolean takeCrafting = false;
	
	@Override
	public CustomItemStack prepareCraftingRecipe(CustomItemStack item, CraftingInventory inventory, int recipieID) {
		if (recipieID == 0) return item; // Base Recipe.
		int rSlot = -1;
		// Scans the grid slots from 1, since slot 0 is the result, for a blaze rod; if there are
		// several, the last one found is used.
		for (int i = 1; i < inventory.getSize(); i++) {
			ItemStack slotItem = inventory.getItem(i);
			if (slotItem != null && slotItem.getType() == Material.BLAZE_ROD) {
				rSlot = i;
			}
		}

		if (rSlot < 0) return null; // Item not found?!

		ItemStack origonal = inventory.getItem(rSlot);

		if (origonal == null || origonal.getType() == Material.AIR) return null;

		CustomItemStack lavaRod = new CustomItemStack(origonal);

		// Reject upgrades that are already installed
		if (!takeCrafting) {
			if (recipieID == 1 && lavaRod.getNBTBool("UpgradeBlaze", false)) return null;
			if (recipieID == 2 && lavaRod.getNBTBool("UpgradePick", false)) return null;
			if (recipieID == 4 && lavaRod.getNBTBool("UpgradeNether", false)) return null;
			if (recipieID == 5 && lavaRod.getNBTBool("UpgradeHopper", false)) return null;
		}
		
		//Copy the existing item.
		CustomItemStack result = new CustomItemStack(inventory.getResult());
		CopyProperties(lavaRod, result);

		if (recipieID == 3) { //Bucket Upgrade
			// Bucket capacity cannot be added once the nether upgrade is installed.
			if (result.getNBTBool("UpgradeNether", false)) return null;
			
			int bSlot = inventory.first(Material.BUCKET);
			if (bSlot < 0) return null;
			ItemStack buckets = inventory.getItem(bSlot);
			
			// Each bucket in the stack adds one bucket of capacity. For example, capacity 1 plus
			// 16 buckets gives 17, and any total above 64 rejects the recipe.
			int max = buckets.getAmount() + result.getNBTInt("Capacity", 1);

			if (max > 64) return null;
			result.setNBTInt("Capacity", max);
		}

		if (recipieID == 1) { //Blaze Upgrade
			result.setNBTBool("UpgradeBlaze", true);
		}

		if (recipieID == 2) { //Pick Upgrade
			result.setNBTBool("UpgradePick", true);
		}
		
		if (recipieID == 5) { //Hopper Upgrade
			result.setNBTBool("UpgradeHopper", true);

		}

		if (recipieID == 4) { //Nether upgrade
			result.setNBTBool("UpgradeNether", true);
		}

		item.refreshDisplay(false);
		return result;
	}
	

	/**
	 * Writes a copy of the stack into the slot when the scheduler runs it on a later tick, after
	 * the current crafting click has been handled.
	 */
	private class DelayedInventoryPlace implements Runnable {
		public int slot;

		public ItemStack item;

		public Inventory inventory;

		public DelayedInventoryPlace(Inventory inv, int slotIndex, ItemStack stack) {
			slot = slotIndex;
			item = stack;
			inventory = inv;
		}

		@Override
		public void run() {
			inventory.setItem(slot, item.clone());
		}
	}

	@Override
	public CustomItemStack takeCraftedItem(HumanEntity whoClicked, CustomItemStack item, CraftingInventory inventory, int recipieID) {
		// takeCrafting is raised only around this call and is reset before any of the returns
		// below.
		takeCrafting = true;
		CustomItemStack result = prepareCraftingRecipe(item, inventory, recipieID);
		takeCrafting = false;
		
		if (result == null) return null;

		if (recipieID == 3) { //Bucket Upgrade
			int bSlot = inventory.first(Material.BUCKET);
			if (bSlot < 0) return null;

			// The whole bucket stack is removed, matching the full count that
			// prepareCraftingRecipe added to Capacity.
			inventory.setItem(bSlot, new ItemStack(Material.AIR));
		}

		// Taking the nether upgrade refunds every bucket of capacity beyond the first. For
		// example, a capacity-17 stick gives back 16 buckets into slot 5, the grid centre where
		// the stick lay, and the result drops to capacity 1.
		int capacity = result.getNBTInt("Capacity", 1) - 1;

		if (recipieID == 4 && capacity > 0) {
			Bukkit.getScheduler().scheduleSyncDelayedTask(CIFPlugin.getBukkitPlugin(), new DelayedInventoryPlace(inventory, 5, new ItemStack(Material.BUCKET, capacity)));
			result.setNBTInt("Capacity", 1);
		}

		return result;
	}

	/**
	 * Puts the spent copy of the stick into furnace slot 1, the fuel slot, when run on a later
	 * tick.
	 */
	private class DelayedFurnaceBurnTask implements Runnable {

		public Block block;

		public CustomItemStack item;

		public DelayedFurnaceBurnTask(Block burnBlock, CustomItemStack burnItem) {
			block = burnBlock;
			item = burnItem;
		}

		@Override
		public void run() {
			Furnace furn = (Furnace) block.getState();
			furn.getInventory().setItem(1, item.getItemStack());

		}

	}

	@Override
	public int getBurnTime(CustomItemStack item) {
		return 21600;
	}

	@Override
	public boolean burnAsFuel(CustomItemStack item, Block furnace, int time) {
		// Without the nether upgrade each burn uses one bucket. Held defaults to 1 here, so a
		// stick with Held unset ends at 0.
		if (!item.getNBTBool("UpgradeNether", false)) item.setNBTInt("Held", item.getNBTInt("Held", 1) - 1);

		item.refreshDisplay(false);

		Bukkit.getScheduler().scheduleSyncDelayedTask(CIFPlugin.getBukkitPlugin(),
				new DelayedFurnaceBurnTask(furnace, item.clone()));

		return true;
	}

	private Random random = new Random();

	@Override
	public boolean onRightClickBlock(CustomItemStack item, Player ply, Block clickedBlock, BlockFace blockFace) {
		// The target is the block next to the clicked face, where a placed block would go.
		Block selected = clickedBlock.getRelative(blockFace);
		if (ply.isSneaking()) return false;

		int held = item.getNBTInt("Held", 0);
		boolean inf = item.getNBTBool("UpgradeNether", false);

		// Because && binds tighter than ||, the data check applies only to the lava case: lava
		// goes into air or into flowing lava (data above 0). A lava source block (data 0) falls
		// through to the final else and returns false.
		if (selected.getType() == Material.AIR
				|| (selected.getType() == Material.LAVA || selected.getType() == Material.STATIONARY_LAVA)
						&& selected.getData() > 0) {
			if (!inf) {
				if (held <= 0) return false;
				item.setNBTInt("Held", held - 1);
			}
			selected.setType(Material.LAVA);
		} else if (selected.getType() == Material.WATER || selected.getType() == Material.STATIONARY_WATER) {
			// Placing onto water costs a bucket just as placing into air does; without the
			// extractor upgrade the water becomes cobblestone.
			if (!inf) {
				if (held <= 0) return false;
				item.setNBTInt("Held", held - 1);
				
			}
			if (!item.getNBTBool("UpgradePick", false)) {
				selected.setType(Material.COBBLESTONE);
			} else {
				boolean getsDiamond = false;
				// Fortune 1, 2 or 3 turns the drop into a diamond with chance 0.2%, 0.5% or 1%,
				// since nextFloat must reach 0.998, 0.995 or 0.990. With any other level the drop
				// is always obsidian.
				int luck = item.getItemStack().getEnchantmentLevel(Enchantment.LOOT_BONUS_BLOCKS);
				if (luck == 1) getsDiamond = random.nextFloat() >= 0.998;
				if (luck == 2) getsDiamond = random.nextFloat() >= 0.995;
				if (luck == 3) getsDiamond = random.nextFloat() >= 0.990;
				Material dropType = getsDiamond ? Material.DIAMOND : Material.OBSIDIAN;
				ItemStack dropped = new ItemStack(dropType, 1);
				selected.getWorld().dropItemNaturally(selected.getLocation().add(0.5D, 0D, 0.5D), dropped);
			}
		} else {
			return false;
		}

		item.refreshDisplay(false);
		ply.getInventory().setItemInMainHand(item.getItemStack());
		return true;
	}

	/**
	 * A recursive flood fill: it turns a lava source to air, records it, then visits each
	 * BlockFace neighbour not yet recorded, passing down the budget that remains. BlockFace also
	 * holds SELF, which leads back to the block and is skipped because it is already recorded.
	 * Each call returns at most its limit, so with a limit of 3 in a pool of 10 sources exactly 3
	 * are drained.
	 */
	private int drainBlock(ArrayList<Block> blocks, Block block, int limit) {
		if (limit <= 0)
			return 0;

		if ((block.getType() != Material.LAVA && block.getType() != Material.STATIONARY_LAVA)
				|| block.getData() > 0)
			return 0;

		block.setType(Material.AIR);
		blocks.add(block);
		int drained = 1;
		for (BlockFace face : BlockFace.values()) {
			Block next = block.getRelative(face);
			if (next == null) return 0;
			if (blocks.contains(next)) continue;
			drained += drainBlock(blocks, next, limit - drained);
		}
		
		return drained;
	}

	@Override
	public boolean onLeftClickBlock(CustomItemStack item, Player ply, Block clickedBlock, BlockFace blockFace) {
		if (ply.isSneaking()) return false;

		int held = item.getNBTInt("Held", 0);
		int max = item.getNBTInt("Capacity", 1);
		boolean inf = item.getNBTBool("UpgradeNether", false);

		Block block = clickedBlock.getRelative(blockFace);

		if ((block.getType() != Material.LAVA && block.getType() != Material.STATIONARY_LAVA)
				|| block.getData() > 0)
			return false;

		// With the nether upgrade the count starts again from 0 with a budget of 64, so Held ends
		// as just the number drained this click, for example 10.
		if (item.getNBTBool("UpgradeHopper", false)){
			if (inf) {
				held = 0;
				max = 64;
			}
			ArrayList<Block> blocks = new ArrayList<Block>();
			held += drainBlock(blocks, block, max - held);
		} else {
			// Without the pump one source is taken if there is room. When the stick is full the
			// method still returns true and writes Held back unchanged.
			if (held < max || inf) {
				block.setType(Material.AIR);
				held += 1;
			}
		}

		item.setNBTInt("Held", held);

		item.refreshDisplay(false);
		ply.getInventory().setItemInMainHand(item.getItemStack());
		return true;
	}

	@Override
	public boolean canEnchant(CustomItemStack item) {
		// Direct enchanting is refused, so Fortune reaches the stick only through an anvil book
		// (see prepareInAnvil).
		return false;
	}

	@Override
	public CustomItemStack prepareInAnvil(CustomItemStack item, CustomItemStack result, AnvilInventory inventory) {
		// Slot 1 is the anvil's second input. Only a book carrying Fortune yields a result, which
		// takes the stick's stored properties; any other item returns null.
		ItemStack book = inventory.getItem(1);
		if (book.containsEnchantment(Enchantment.LOOT_BONUS_BLOCKS)) {
			CopyProperties(item, result);
			return result;
		}
		return null;
	}

}
