/*
 * Exercises the custom tools and blocks on the server the base class starts, acting as its op
 * player. Most tests hand out an item with /cif give, rewrite its NBT (Held, Capacity, upgrade
 * flags, Energy) to set up a case, then click, place, tick or kill and check blocks, NBT and
 * inventories. The private helpers share the main hand: give and lavaStick replace what is held,
 * and hand and energy read it back, so a check sees whichever item the latest helper put there.
 */
package com.github.obtatro.cif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Furnace;
import org.bukkit.block.Hopper;
import org.bukkit.craftbukkit.v1_11_R1.inventory.CraftInventoryMerchant;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.Test;

/** The tools, custom fuel, Blessed Wood, Comparable Hopper and the emeralds. */
public class ToolsTest extends StandInServerTest {

	@Test
	public void lavaStickPicksUpSourceLavaAndPlacesIt() {
		// An empty stick with capacity 1, so a single pick-up fills it.
		lavaStick(0, 1);
		Block lava = world.getBlockAt(2, 65, 2);
		lava.setType(Material.STATIONARY_LAVA);
		assertTrue(clickOnto(Action.LEFT_CLICK_BLOCK, lava));
		assertEquals(Material.AIR, lava.getType());
		assertEquals(1, held(hand()));
		// Every § and the character after it, the formatting codes, are stripped so only the lore
		// text is compared.
		assertEquals("Storage: 1 / 1 buckets.", lore(hand()).get(0).replaceAll("\u00a7.", ""));

		assertTrue(clickOnto(Action.RIGHT_CLICK_BLOCK, lava));
		// Placing puts back LAVA, not the STATIONARY_LAVA taken, and empties the stick.
		assertEquals(Material.LAVA, lava.getType());
		assertEquals(0, held(hand()));

		// A click in the air comes cancelled; the stick's handler lets it through.
		assertFalse(player.interact(Action.RIGHT_CLICK_AIR, null, null).isCancelled());
	}

	@Test
	public void lavaStickTakesOnlySourceLavaUpToCapacityAndPlacesOnlyIntoAirFlowingLavaOrWater() {
		Block lava = world.getBlockAt(2, 65, 2), flowing = world.getBlockAt(4, 65, 2), air = world.getBlockAt(6, 65, 2);
		// This LAVA block with data 0 counts as a source; the full stick below must leave it in
		// place with Held still 1.
		lava.setType(Material.LAVA);
		flowing.setType(Material.STATIONARY_LAVA);
		flowing.setData((byte) 3);
		lavaStick(1, 1);
		clickOnto(Action.LEFT_CLICK_BLOCK, lava);
		assertEquals(Material.LAVA, lava.getType());
		assertEquals(1, held(hand()));
		// An empty stick again: the STATIONARY_LAVA block with data 3 must not be taken, and
		// right-clicking air with nothing held must place nothing; both clicks come back
		// cancelled.
		lavaStick(0, 1);
		assertFalse(clickOnto(Action.LEFT_CLICK_BLOCK, flowing));
		assertEquals(Material.STATIONARY_LAVA, flowing.getType());
		assertFalse(clickOnto(Action.RIGHT_CLICK_BLOCK, air));
		assertEquals(Material.AIR, air.getType());

		// Held 3 of 3: placing onto the source is refused, while placing into the data-3 block
		// turns it into LAVA with data 0.
		lavaStick(3, 3);
		assertFalse(clickOnto(Action.RIGHT_CLICK_BLOCK, lava));
		assertTrue(clickOnto(Action.RIGHT_CLICK_BLOCK, flowing));
		assertEquals(Material.LAVA, flowing.getType());
		assertEquals(0, flowing.getData());
		Block water = world.getBlockAt(8, 65, 2);
		water.setType(Material.STATIONARY_WATER);
		// Into still water the lava gives cobblestone; each placement spends one bucket, so Held
		// goes from 3 to 2 to 1.
		assertTrue(clickOnto(Action.RIGHT_CLICK_BLOCK, water));
		assertEquals(Material.COBBLESTONE, water.getType());
		assertEquals(1, held(hand()));

		// The obsidian extractor leaves the water and drops obsidian.
		lavaStick(1, 1, "UpgradePick");
		// Plain WATER this time, with Held 1 of 1 and UpgradePick set.
		water.setType(Material.WATER);
		assertTrue(clickOnto(Action.RIGHT_CLICK_BLOCK, water));
		assertEquals(Material.WATER, water.getType());
		assertEquals(0, held(hand()));
		// Exactly one drop is recorded, the obsidian, lying at the water block itself.
		assertEquals(1, world.getDrops().size());
		assertEquals(Material.OBSIDIAN, world.getDrops().get(0).getItemStack().getType());
		assertEquals(water, world.getDrops().get(0).getLocation().getBlock());
	}

	@Test
	public void lavaStickPumpDrainsConnectedSourceLavaUpToCapacity() {
		// A pool of four touching (one only diagonally), flowing lava beside it and a source apart.
		Block[] pool = { world.getBlockAt(8, 70, 8), world.getBlockAt(9, 70, 8), world.getBlockAt(10, 70, 9),
				world.getBlockAt(8, 71, 8) };
		for (Block lava : pool)
			lava.setType(Material.STATIONARY_LAVA);
		// flowing touches pool[0] from x 7; apart at x 12 is two blocks from pool[2] at x 10, so
		// it touches nothing in the pool.
		Block flowing = world.getBlockAt(7, 70, 8), apart = world.getBlockAt(12, 70, 8);
		flowing.setType(Material.LAVA);
		flowing.setData((byte) 2);
		apart.setType(Material.LAVA);
		// Capacity 10 leaves room for all four, so Held ends at 4 and every pool block turns to
		// AIR.
		lavaStick(0, 10, "UpgradeHopper");
		assertTrue(clickOnto(Action.LEFT_CLICK_BLOCK, pool[0]));
		assertEquals(4, held(hand()));
		for (Block lava : pool)
			assertEquals(Material.AIR, lava.getType());
		assertEquals(Material.LAVA, flowing.getType());
		assertEquals(Material.LAVA, apart.getType());

		// Refilled as LAVA sources; with 8 of 10 already held only 2 fit, so 2 of the 4 are left.
		for (Block lava : pool)
			lava.setType(Material.LAVA);
		lavaStick(8, 10, "UpgradeHopper");
		clickOnto(Action.LEFT_CLICK_BLOCK, pool[0]);
		assertEquals(10, held(hand()));
		int left = 0;
		for (Block lava : pool)
			left += lava.getType() == Material.LAVA ? 1 : 0;
		assertEquals(2, left);
	}

	@Test
	public void lavaStickWithInductionCoilBurnsItsLavaAndComesBack() {
		// A full 2-of-2 stick with UpgradeBlaze; lighting empties the fuel slot.
		Furnace furnace = furnaceWith(lavaStick(2, 2, "UpgradeBlaze"));
		assertTrue(furnace.light());
		assertEquals(21600, furnace.getBurnTime());
		assertNull(furnace.getInventory().getFuel());
		// After one tick the stick is back as fuel, with Held down from 2 to 1.
		server.tick();
		assertEquals(1, held(furnace.getInventory().getFuel()));
	}

	@Test
	public void fuelBurnIsCancelledWithoutCoilOrLavaAndForBlessedWood() {
		// Refused fuels: a full stick without UpgradeBlaze, an empty one with it, and Blessed Wood
		// (id 201).
		ItemStack[] refused = { lavaStick(2, 2), lavaStick(0, 2, "UpgradeBlaze"), give(201) };
		for (ItemStack fuel : refused) {
			Furnace furnace = furnaceWith(fuel);
			assertFalse(furnace.light());
			assertEquals(0, furnace.getBurnTime());
			assertEquals(fuel, furnace.getInventory().getFuel());
		}
		// With the soul of the nether the lava never runs out.
		Furnace furnace = furnaceWith(lavaStick(0, 1, "UpgradeBlaze", "UpgradeNether"));
		// An empty stick lights here, unlike the second refused case; UpgradeNether is the only
		// added flag, and Held stays 0 after the tick.
		assertTrue(furnace.light());
		server.tick();
		assertEquals(0, held(furnace.getInventory().getFuel()));
	}

	@Test
	public void farmersWandGrowsTheSquareForEnergyOfTheWandInHand() {
		// give puts the wand with 2500 Energy in the main hand, where energy() reads it back.
		give(101, "Energy", 2500);
		// Row by row into square(): indices 0 to 3 are crops and stems, 4 the sapling at the
		// centre, which is the block clicked, 5 cactus, 6 and 7 grass and dirt, 8 stone.
		Material[] types = { Material.CARROT, Material.POTATO, Material.MELON_STEM, Material.PUMPKIN_STEM,
				Material.SAPLING, Material.CACTUS, Material.GRASS, Material.DIRT, Material.STONE };
		Block[] square = square(world.getBlockAt(5, 64, 10), types);
		assertFalse(player.interact(Action.RIGHT_CLICK_BLOCK, square[4], BlockFace.UP).isCancelled());
		for (int i = 0; i < 4; i++)
			assertEquals(7, square[i].getData());
		assertEquals(Material.LOG, square[4].getType());
		assertEquals(Material.LOG, square[4].getRelative(0, 4, 0).getType());
		assertEquals(Material.CACTUS, square[5].getRelative(BlockFace.UP).getType());
		assertEquals(Material.SOIL, square[6].getType());
		assertEquals(Material.SOIL, square[7].getType());
		// From 2500 to 1900 is 600 for six growths (four crops and stems, the tree, the cactus),
		// so 100 each.
		assertEquals(Material.STONE, square[8].getType());
		// Six growths; tilling is free.
		assertEquals(1900, energy(), 0);

		// A sapling with no room grows no tree: it stays, for no energy.
		Block sapling = world.getBlockAt(20, 64, 10);
		// A lone sapling away from the square, with stone two above it; data 2 is set so the test
		// can see it is kept.
		sapling.setType(Material.SAPLING);
		sapling.setData((byte) 2);
		sapling.getRelative(0, 2, 0).setType(Material.STONE);
		player.interact(Action.RIGHT_CLICK_BLOCK, sapling, BlockFace.UP);
		assertEquals(Material.SAPLING, sapling.getType());
		assertEquals(2, sapling.getData());
		assertEquals(1900, energy(), 0);
	}

	@Test
	public void farmersWandNeedsFiveEnergyBeforeEachGrowth() {
		Material[] carrots = new Material[9];
		Arrays.fill(carrots, Material.CARROT);
		Block[] square = square(world.getBlockAt(5, 64, 10), carrots);
		// 4 Energy is too little for any growth: the click is cancelled, the first carrot stays at
		// data 0 and no energy is spent.
		give(101, "Energy", 4);
		assertTrue(player.interact(Action.RIGHT_CLICK_BLOCK, square[4], BlockFace.UP).isCancelled());
		assertEquals(0, square[0].getData());
		assertEquals(4, energy(), 0);

		// 150 RE pays for a second growth down to 0, then the wand stops.
		give(101, "Energy", 150);
		// Here the click comes back cancelled even when it grows. With the 100 per growth seen
		// above, 150 goes to 50 after the first carrot, the second growth takes it to 0 rather
		// than −50, and no third carrot grows.
		assertTrue(player.interact(Action.RIGHT_CLICK_BLOCK, square[4], BlockFace.UP).isCancelled());
		int grown = 0;
		for (Block crop : square)
			grown += crop.getData() == 7 ? 1 : 0;
		assertEquals(2, grown);
		assertEquals(0, energy(), 0);
	}

	@Test
	public void comparableHopperTakesOnlyWhatItHoldsKeepsTheLastAndMovesALoneFirstItemBack() {
		// The Comparable Hopper is placed at 8, 64, 3, with plain hoppers set directly above and
		// below it.
		Inventory hopper = hopper(place(give(207), 8, 64, 3)), above = hopper(world.getBlockAt(8, 65, 3)),
				below = hopper(world.getBlockAt(8, 63, 3));
		above.setItem(0, new ItemStack(Material.COBBLESTONE, 2));
		// Empty, it takes nothing, not even cobblestone.
		assertFalse(server.moveItem(above, hopper));
		hopper.setItem(0, new ItemStack(Material.COBBLESTONE));
		// Seeded with one cobblestone it takes one more from above: 1 + 1 = 2.
		assertTrue(server.moveItem(above, hopper));
		assertEquals(2, hopper.getItem(0).getAmount());

		// Passing down works once, 2 to 1; the last cobblestone is kept.
		assertTrue(server.moveItem(hopper, below));
		assertFalse(server.moveItem(hopper, below));
		assertEquals(new ItemStack(Material.COBBLESTONE), hopper.getItem(0));

		hopper.setItem(1, new ItemStack(Material.STONE, 3));
		// Two ticks with stone in slot 1: the lone cobblestone moves behind the stone, which now
		// leads; the hopper has five slots.
		server.tick(2);
		assertEquals(Arrays.asList(new ItemStack(Material.STONE, 3), new ItemStack(Material.COBBLESTONE), null, null, null),
				Arrays.asList(hopper.getContents()));
	}

	@Test
	public void comparableHopperMatchesDurabilityAndSortsOnlyALoneItemUnwatchedWithoutLosingAny() {
		Inventory hopper = hopper(place(give(207), 8, 64, 3)), above = hopper(world.getBlockAt(8, 65, 3));
		// Same LOG, durability 1 against 2: refused.
		hopper.setItem(0, new ItemStack(Material.LOG, 1, (short) 1));
		above.setItem(0, new ItemStack(Material.LOG, 1, (short) 2));
		assertFalse(server.moveItem(above, hopper));

		// A gap before the next item: the lone item goes behind it, nothing is doubled.
		hopper.setItem(2, new ItemStack(Material.STONE, 3));
		// The stone from slot 2 leads and the log from slot 0 follows, with the other three slots
		// empty.
		server.tick(2);
		assertEquals(Arrays.asList(new ItemStack(Material.STONE, 3), new ItemStack(Material.LOG, 1, (short) 1), null, null, null),
				Arrays.asList(hopper.getContents()));

		hopper.setItem(0, new ItemStack(Material.DIRT, 2));
		// A stack of two is not lone, so it stays in slot 0 after 22 ticks.
		server.tick(22);
		assertEquals(Material.DIRT, hopper.getItem(0).getType());
		hopper.setItem(0, new ItemStack(Material.DIRT));
		// A single dirt also stays while the player has the hopper open.
		player.openInventory(hopper);
		server.tick(22);
		assertEquals(Material.DIRT, hopper.getItem(0).getType());
		player.closeInventory();
		// 42 ticks after closing, the lone dirt has moved to slot 1.
		server.tick(42);
		assertEquals(Material.DIRT, hopper.getItem(1).getType());
	}

	@Test
	public void blessedWoodGrowsTheTwoBlocksAboveItOnOneThinkInFour() {
		// Three Blessed Wood blocks three apart in x: under dirt and a carrot, under a sapling,
		// and under a cactus.
		Block wood = place(give(201), 3, 64, 12), soil = wood.getRelative(0, 1, 0), crop = wood.getRelative(0, 2, 0);
		Block sapling = place(give(201), 6, 64, 12).getRelative(0, 1, 0), cactus = place(give(201), 9, 64, 12).getRelative(0, 1, 0);
		sapling.setType(Material.SAPLING);
		cactus.setType(Material.CACTUS);
		soil.setType(Material.DIRT);
		crop.setType(Material.CARROT);
		// thinks counts thinks seen, tick the ticks run, thought the tick of the last think, next
		// the last next_think read.
		int thinks = 0, grown = 0, tick = 0, thought = 0;
		double next = 0;
		while (thinks < 400) {
			// Ticks run two at a time, so gaps are even: 301 ± 1 allows 300 or 302 ticks, and the
			// first think's 2 ± 1 means the very first step.
			server.tick(2);
			tick += 2;
			// A think shows as a change of next_think in the wood's tile NBT; 0 is read while the
			// key is absent.
			double now = new CustomTileEntity(wood).getNBTDouble("next_think", 0);
			if (now == next)
				continue;
			// The first think comes on the next run, then one each 15 upTime (300 ticks).
			assertEquals(thinks++ == 0 ? 2 : 301, tick - thought, 1);
			next = now;
			thought = tick;
			// Tilled soil marks a growth on this think: the carrot must be exactly one stage up,
			// at data 1, and both are reset for the next.
			if (soil.getType() == Material.SOIL) {
				grown++;
				assertEquals(1, crop.getData());
				soil.setType(Material.DIRT);
				crop.setType(Material.CARROT);
			}
			// Without tilling, the carrot must still be at data 0.
			assertEquals(0, crop.getData());
		}
		// The growths over 400 thinks must land in 45 to 155, around the 100 that one in four
		// would give.
		assertTrue("grew on " + grown + " of 400 thinks", grown >= 45 && grown <= 155);
		// By the end the sapling is a tree with a log four up, and the cactus is exactly three
		// tall.
		assertEquals(Material.LOG, sapling.getType());
		assertEquals(Material.LOG, sapling.getRelative(0, 4, 0).getType());
		assertEquals(Material.CACTUS, cactus.getRelative(0, 2, 0).getType());
		assertEquals(Material.AIR, cactus.getRelative(0, 3, 0).getType());
	}

	@Test
	public void magicEmeraldsDropFromPlayerKillsShrinkAndStayOutOfTrades() {
		// Starts empty and kills endermites, at most 200, until one drops anything.
		List<ItemStack> drops = Arrays.asList();
		for (int i = 0; i < 200 && amount(drops) == 0; i++)
			drops = new Entity(player.getLocation(), EntityType.ENDERMITE).killBy(player);
		assertEquals(1, new CustomItemStack(drops.get(0)).getID());

		// clone, so the five set on the copy in slot 20 leave the stack in hand as it was.
		ItemStack stack = give(1).clone();
		stack.setAmount(5);
		player.getInventory().setItem(20, stack);
		server.tick(2);
		// Five emeralds in slot 20 become four after two ticks.
		assertEquals(4, player.getInventory().getItem(20).getAmount());
		CraftInventoryMerchant merchant = new CraftInventoryMerchant(player);
		player.openInventory(merchant);
		// Trade slot 0 refuses the emerald.
		assertFalse(player.click(merchant, 0, 0, InventoryAction.PLACE_ALL, stack));
	}

	@Test
	public void emeraldsDropOnlyFromListedMobsKilledByAPlayerAndAtMostTwo() {
		Location at = player.getLocation();
		// Over 100 tries, a pig killed by the player and an endermite killed by a zombie drop
		// nothing.
		for (int i = 0; i < 100; i++) {
			assertEquals(0, amount(new Entity(at, EntityType.PIG).killBy(player)));
			assertEquals(0, amount(new Entity(at, EntityType.ENDERMITE).killBy(new Entity(at, EntityType.ZOMBIE))));
		}
		Set<Integer> amounts = new TreeSet<Integer>();
		// Runs until amounts 0, 1 and 2 have all been seen, capped at 1000 kills; any amount above
		// 2 would show in the final check.
		for (int i = 0; i < 1000 && amounts.size() < 3; i++) {
			List<ItemStack> drops = new Entity(at, EntityType.ENDERMITE).killBy(player);
			for (ItemStack drop : drops)
				assertEquals(1, new CustomItemStack(drop).getID());
			amounts.add(amount(drops));
		}
		assertEquals("[0, 1, 2]", amounts.toString());
	}

	@Test
	public void emeraldStackShrinksOncePerThinkAndNeitherGemGoesIntoATradeSlot() {
		// For both gem ids, 1 and 2: trade slots 0 and 1 refuse the gem, slot 2 does not.
		for (int id : new int[] { 1, 2 }) {
			ItemStack gem = give(id);
			CraftInventoryMerchant merchant = new CraftInventoryMerchant(player);
			player.openInventory(merchant);
			assertFalse(player.click(merchant, 0, 0, InventoryAction.PLACE_ALL, gem));
			assertFalse(player.click(merchant, 1, 1, InventoryAction.PLACE_ONE, gem));
			assertTrue(player.click(merchant, 2, 2, InventoryAction.PLACE_ALL, gem));
			// Raw slot 30 of a trade view is the player's own hotbar slot 0.
			assertTrue("hotbar slot 0 refused", player.click(merchant, 30, 0, InventoryAction.PLACE_ALL, gem));
			player.closeInventory();
		}

		ItemStack one = give(1), stack = one.clone();
		stack.setAmount(3);
		player.getInventory().setItem(20, stack);
		server.tick(2);
		// Three in slot 20 drop to two after two ticks.
		assertEquals(2, player.getInventory().getItem(20).getAmount());
		// Still two at 1192 ticks but one at 1212, so the next shrink falls between them; 1210
		// ticks later the last one is still there, as is the emerald in hand.
		server.tick(1190);
		assertEquals(2, player.getInventory().getItem(20).getAmount());
		server.tick(20);
		assertEquals(1, player.getInventory().getItem(20).getAmount());
		server.tick(1210);
		assertEquals(1, player.getInventory().getItem(20).getAmount());
		assertEquals(1, hand().getAmount());
	}

	/** Gives a Lava Stick with these properties into the main hand. */
	private ItemStack lavaStick(int held, int capacity, String... upgrades) {
		// 102 is the Lava Stick; the NBT is written on the wrapper and its stack put back in the
		// main hand, where the handlers read it.
		CustomItemStack stick = new CustomItemStack(give(102));
		stick.setNBTInt("Held", held);
		stick.setNBTInt("Capacity", capacity);
		// Each named upgrade is set as a true flag; the others are left unset.
		for (String upgrade : upgrades)
			stick.setNBTBool(upgrade, true);
		player.getInventory().setItemInMainHand(stick.getItemStack());
		return stick.getItemStack();
	}

	/** Clicks the top of the block under the target, as a player aims at lava or water; true unless cancelled. */
	private boolean clickOnto(Action action, Block target) {
		return !player.interact(action, target.getRelative(BlockFace.DOWN), BlockFace.UP).isCancelled();
	}

	private ItemStack hand() {
		return player.getInventory().getItemInMainHand();
	}

	private static int held(ItemStack stick) {
		// −1 when Held is missing, so a missing key can't pass a check for 0.
		return new CustomItemStack(stick).getNBTInt("Held", -1);
	}

	private double energy() {
		// −1 when Energy is missing, for the same reason.
		return new CustomItemStack(hand()).getNBTDouble("Energy", -1);
	}

	/** A furnace with ore to smelt and this fuel. */
	private Furnace furnaceWith(ItemStack fuel) {
		// Every call reuses the block at 3, 64, 6.
		Block block = world.getBlockAt(3, 64, 6);
		block.setType(Material.FURNACE);
		Furnace furnace = (Furnace) block.getState();
		// Ore to smelt, since a furnace burns fuel only while there is something it can smelt.
		furnace.getInventory().setSmelting(new ItemStack(Material.IRON_ORE));
		furnace.getInventory().setFuel(fuel);
		return furnace;
	}

	/** Sets the 3x3 around the centre, row by row, to these types. */
	private static Block[] square(Block centre, Material[] types) {
		Block[] square = new Block[9];
		for (int i = 0; i < 9; i++)
			(square[i] = centre.getRelative(i / 3 - 1, 0, i % 3 - 1)).setType(types[i]);
		return square;
	}

	private static Inventory hopper(Block block) {
		// Only a block that is not yet a hopper is set, so a Comparable Hopper placed with place()
		// is not overwritten.
		if (block.getType() != Material.HOPPER)
			block.setType(Material.HOPPER);
		return ((Hopper) block.getState()).getInventory();
	}

	private static int amount(List<ItemStack> drops) {
		// An empty list gives 0, which the drop loops above treat as nothing dropped.
		int amount = 0;
		for (ItemStack drop : drops)
			amount += drop.getAmount();
		return amount;
	}
}
