package com.github.obtatro.cif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.enchantment.PrepareItemEnchantEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.junit.Before;
import org.junit.Test;

public class CraftingTest extends StandInServerTest {

	/** The ingredients by letter: lower case plain items, upper case items given with /cif give. */
	private final Map<Character, ItemStack> ingredients = new HashMap<Character, ItemStack>();
	/**
	 * The grid of the latest craft() call, kept so tests can see what the craft left in its cells.
	 */
	private CraftingInventory grid;

	@Before
	public void giveIngredients() {
		// Each entry is a letter followed by a Material constant name. For example, "aEMERALD"
		// maps 'a' to a new EMERALD stack.
		for (String entry : ("aEMERALD bBONE cENDER_CHEST dDIAMOND eENDER_PEARL fFURNACE gGLOWSTONE_DUST hHOPPER iIRON_INGOT"
				+ " jDRAGON_EGG kDIAMOND_BLOCK lGLASS mREDSTONE_COMPARATOR nNETHER_STAR oGOLD_INGOT pDIAMOND_PICKAXE"
				+ " qMAGMA_CREAM rREDSTONE sSTONE tGHAST_TEAR uBUCKET vLAVA_BUCKET wWOOD xREDSTONE_BLOCK yGOLD_BLOCK"
				+ " zBLAZE_POWDER").split(" "))
			ingredients.put(entry.charAt(0), new ItemStack(Material.valueOf(entry.substring(1))));
		// The powered ones (C, T, G, O) hold 1000 energy each.
		for (String entry : "E1 C2 W101 L102 B201 T203 G204 O205 H207".split(" ")) {
			// "T203" gives id 203. The letters C, T, G and O get 1000 energy: stored under
			// "Energy" for C (id 2) and under "en_held" for ids above 200. A clone of the given
			// stack is what goes into the map.
			int id = Integer.parseInt(entry.substring(1));
			ItemStack item = "CTGO".indexOf(entry.charAt(0)) < 0 ? give(id) : give(id, id > 200 ? "en_held" : "Energy", 1000);
			ingredients.put(entry.charAt(0), item.clone());
		}
	}

	/**
	 * Fills a new crafting grid, cell i in slot i + 1 (a space leaves it empty, a digit is that one of
	 * the stacks), takes the result and returns what the player got, or null when nothing.
	 */
	private ItemStack craft(String cells, ItemStack... stacks) {
		grid = new CraftingInventory(player);
		// Cell i goes to grid slot i + 1 because slot 0 is the result slot. A digit indexes the
		// stacks array, so "01" puts stacks[0] in slot 1 and stacks[1] in slot 2.
		for (int i = 0; i < cells.length(); i++) {
			char cell = cells.charAt(i);
			if (cell != ' ')
				grid.setItem(i + 1, Character.isDigit(cell) ? stacks[cell - '0'] : ingredients.get(cell));
		}
		// Emptying all 36 slots makes slot 0 the only place the taken result can land.
		for (int slot = 0; slot < 36; slot++)
			player.getInventory().setItem(slot, null);
		return grid.takeResult(player) ? player.getInventory().getItem(0) : null;
	}

	@Test
	public void everyRecipeGivesItsItemOnlyWhenEachCustomSlotHoldsItsItem() {
		// Each entry is "id cells". Letter case marks which cells must hold the custom item.
		String[] recipes = { "2 EgEgxgEgE", "203 eCeCCCdCd", "203 gTgirigTg", "202 lilioilil", "204 dTdifisss",
				"204 sssiuisGs", "205 enekpkTHT", "206 OOOeHeycy", "207 rormhmror", "201 EwEwEwEwE", "101 bCb B  B ",
				"102 vq qW   W", "102 Lz", "102 Lp", "102 Lu", "102 tntqLqtjt", "102 Lh" };
		// The count check ties this list to everything registered, so a recipe left out of this
		// list makes the test fail.
		assertEquals(recipes.length, server.getRecipes().size());
		for (String recipe : recipes) {
			int id = Integer.parseInt(recipe.split(" ")[0]);
			String cells = recipe.substring(recipe.indexOf(' ') + 1);
			CustomItemStack result = new CustomItemStack(craft(cells));
			assertEquals(recipe, id, result.getID());
			// Only id 202 comes out as a stack of 4.
			assertEquals(recipe, id == 202 ? 4 : 1, result.getItemStack().getAmount());
			assertFalse(recipe, result.hasNBTKey("RecipieID"));
			// Energy held by powered ingredients carries over.
			if (result.getCustomItem() instanceof PoweredObject)
				assertEquals(recipe, 1000.0 * cells.replaceAll("[^CTGO]", "").length(),
						((PoweredObject) result.getCustomItem()).getEnergy(result), 0);
			// Each custom cell is swapped for digit 0, a plain stack of the same material, and the
			// craft must give nothing. For example, "101 bCb B  B " is also tried with slot 2
			// holding a plain stack of C's material. The energy checked above is 1000 per C, T, G
			// or O cell, so "eCeCCCdCd" with five C cells expects 5000.
			for (int i = 0; i < cells.length(); i++)
				if (Character.isUpperCase(cells.charAt(i)))
					assertNull(recipe + " with a plain item in slot " + (i + 1), craft(cells.substring(0, i) + "0"
							+ cells.substring(i + 1), new ItemStack(ingredients.get(cells.charAt(i)).getType())));
		}
		// A custom item with another cif_id: a Capacitive Crystal in a Magic Emerald's slot.
		assertNull(craft("EgEgxgEg0", ingredients.get('C')));
	}

	@Test
	public void aCustomItemUsedAsAVanillaIngredientGivesNoResult() {
		// A vanilla nine-emerald recipe crafts from plain emeralds but not once one cell holds the
		// custom E.
		Bukkit.addRecipe(new ShapedRecipe(new ItemStack(Material.EMERALD_BLOCK)).shape("aaa", "aaa", "aaa")
				.setIngredient('a', Material.EMERALD));
		assertEquals(Material.EMERALD_BLOCK, craft("aaaaaaaaa").getType());
		assertNull(craft("aaaaaaaaE"));
	}

	@Test
	public void upgradesAddUpAndEachIsRefusedOnceInstalled() {
		// Each upgrade is crafted onto the previous result, so the flags pile up on one stick.
		// Re-crafting the same upgrade onto its own result must be refused.
		ItemStack stick = ingredients.get('L');
		for (String upgrade : new String[] { "UpgradeBlaze 0z", "UpgradePick 0p", "UpgradeHopper 0h",
				"UpgradeNether tntq0qtjt" }) {
			String flag = upgrade.split(" ")[0], cells = upgrade.split(" ")[1];
			ItemStack upgraded = craft(cells, stick);
			assertTrue(flag, new CustomItemStack(upgraded).getNBTBool(flag, false));
			assertNull(flag + " again", craft(cells, upgraded));
			stick = upgraded;
		}
		CustomItemStack all = new CustomItemStack(stick);
		for (String flag : new String[] { "UpgradeBlaze", "UpgradePick", "UpgradeHopper" })
			assertTrue(flag, all.getNBTBool(flag, false));

		// Crafting the generator recipe that uses G marks the result "upgrade_lava" and renames
		// it. The same recipe with that generator in G's place is refused.
		ItemStack generator = craft("sssiuisGs");
		assertTrue(new CustomItemStack(generator).getNBTBool("upgrade_lava", false));
		assertEquals("Lava Generator", name(generator));
		assertNull(craft("sssiuis0s", generator));
	}

	@Test
	public void capacityGrowsByTheBucketsUpTo64AndTheSoulOfTheNetherGivesTheSpareBack() {
		// The whole stack of ten buckets is used up and takes "Capacity" to 11. Adding 54 more
		// would pass 64 and is refused, while 53 lands exactly on 64.
		CustomItemStack stick = new CustomItemStack(craft("01", ingredients.get('L'), new ItemStack(Material.BUCKET, 10)));
		assertEquals(11, stick.getNBTInt("Capacity", 0));
		assertNull("the buckets are used up", grid.getItem(2));
		assertNull(craft("01", stick.getItemStack(), new ItemStack(Material.BUCKET, 54)));
		stick = new CustomItemStack(craft("01", stick.getItemStack(), new ItemStack(Material.BUCKET, 53)));
		assertEquals(64, stick.getNBTInt("Capacity", 0));

		// The Nether upgrade resets "Capacity" to 1. One tick later the spare 63 buckets (64 - 1)
		// appear in grid slot 5, the cell that held the stick ('0' is at index 4).
		stick = new CustomItemStack(craft("tntq0qtjt", stick.getItemStack()));
		assertTrue(stick.getNBTBool("UpgradeNether", false));
		assertEquals(1, stick.getNBTInt("Capacity", 0));
		server.tick();
		assertEquals(new ItemStack(Material.BUCKET, 63), grid.getItem(5));
		assertNull("no capacity once lava is infinite", craft("01", stick.getItemStack(), new ItemStack(Material.BUCKET)));
	}

	@Test
	public void anAnvilAddsOnlyFortuneToALavaStickAndCustomItemsCannotBeEnchanted() {
		// The anvil takes the stick in slot 0 and the book in slot 1, with the result in slot 2.
		// Fortune III gives a result that keeps id 102 and its upgrade, while an Unbreaking book
		// gives none.
		ItemStack stick = craft("0p", ingredients.get('L'));
		AnvilInventory anvil = new AnvilInventory(player);
		ItemStack book = new ItemStack(Material.ENCHANTED_BOOK);
		book.addUnsafeEnchantment(Enchantment.LOOT_BONUS_BLOCKS, 3);
		anvil.setItem(1, book);
		anvil.setItem(0, stick);
		CustomItemStack result = new CustomItemStack(anvil.getItem(2));
		assertEquals(102, result.getID());
		assertTrue(result.getNBTBool("UpgradePick", false));
		assertEquals(3, result.getItemStack().getEnchantmentLevel(Enchantment.LOOT_BONUS_BLOCKS));
		book = new ItemStack(Material.ENCHANTED_BOOK);
		book.addUnsafeEnchantment(Enchantment.DURABILITY, 3);
		anvil.setItem(1, book);
		assertNull(anvil.getItem(2));

		Map<Enchantment, Integer> fortune = new HashMap<Enchantment, Integer>();
		fortune.put(Enchantment.LOOT_BONUS_BLOCKS, 3);
		// Both the direct enchant and the fired prepare and enchant events are refused for the
		// custom stick. The enchant event also has its enchantment map emptied, while a plain
		// pickaxe still takes Fortune.
		assertFalse(player.enchant(stick, fortune, 5));
		assertFalse(stick.containsEnchantment(Enchantment.LOOT_BONUS_BLOCKS));
		PrepareItemEnchantEvent prepare = new PrepareItemEnchantEvent(player, stick, new int[] { 5, 5, 5 });
		EnchantItemEvent enchant = new EnchantItemEvent(player, stick, 5, new HashMap<Enchantment, Integer>(fortune));
		Bukkit.getPluginManager().callEvent(prepare);
		Bukkit.getPluginManager().callEvent(enchant);
		assertTrue(prepare.isCancelled());
		assertTrue(enchant.isCancelled() && enchant.getEnchantsToAdd().isEmpty());
		assertTrue("a vanilla item can be", player.enchant(new ItemStack(Material.DIAMOND_PICKAXE), fortune, 5));
	}
}
