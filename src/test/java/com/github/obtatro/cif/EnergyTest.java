package com.github.obtatro.cif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import net.minecraft.server.v1_11_R1.PacketPlayOutOpenWindow;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Furnace;
import org.bukkit.block.Hopper;
import org.bukkit.block.Sign;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.FurnaceInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.Test;

public class EnergyTest extends StandInServerTest {

	@Test
	public void generatorBurnsCoalIntoEnergyChargesAnItemAndShowsItInItsTitle() {
		// A new generator starts with no energy.
		Block generator = place(give(204), 2, 64, 2);
		FurnaceInventory inventory = inventory(generator);
		// The title packet arrives on the seventh tick after placing, not when the window opens:
		// nothing is sent in the first four ticks after opening.
		server.tick(2);
		player.openInventory(inventory);
		server.tick(4);
		assertTrue(player.getHandle().playerConnection.sent.isEmpty());
		server.tick(1);
		PacketPlayOutOpenWindow window = lastWindow();
		assertEquals(player.getHandle().activeContainer.windowId, window.windowId);
		assertEquals("Coal Generator 0 / 10000 RE", window.title.getKey());

		// One coal gives 200 RE over the 120 ticks and is used up.
		assertTrue(click(inventory, 1, new ItemStack(Material.COAL)));
		server.tick(120);
		assertEquals(200, energy(generator), 0);
		assertNull(inventory.getFuel());
		assertEquals("Coal Generator 200 / 10000 RE", lastWindow().title.getKey());

		// Not full after the charge, so the item stays in slot 0.
		assertTrue(click(inventory, 0, give(2)));
		// All 200 RE move into the item within 25 ticks, so the generator reads 0.
		server.tick(25);
		assertEquals(200, new CustomItemStack(inventory.getItem(0)).getNBTDouble("Energy", 0), 0);
		assertEquals(0, energy(generator), 0);
		assertEquals("Coal Generator 0 / 10000 RE", lastWindow().title.getKey());
	}

	@Test
	public void aFuelIsLitOnlyWhenItsWholeYieldFitsAndWrongFuelIsDropped() {
		// Arguments are the grid number, the lava upgrade, the starting energy and the fuel. A
		// fuel is lit only if its whole yield fits under 10000: coal gives 200, so 9800 lights and
		// 9801 does not. A coal block gives 2000, lighting at 8000 but not 8001, and lava gives
		// 2500, lighting at 7500 but not 7501.
		Block[] generators = { generator(0, false, 9800, new ItemStack(Material.COAL)),
				generator(1, false, 9801, new ItemStack(Material.COAL)),
				generator(2, false, 8000, new ItemStack(Material.COAL_BLOCK)),
				generator(3, false, 8001, new ItemStack(Material.COAL_BLOCK)),
				generator(4, true, 7500, new ItemStack(Material.LAVA_BUCKET)),
				generator(5, true, 7501, new ItemStack(Material.LAVA_BUCKET)),
				generator(6, false, 0, new ItemStack(Material.LAVA_BUCKET)),
				generator(7, true, 0, new ItemStack(Material.COAL)),
				generator(8, false, 0, new ItemStack(Material.COAL)),
				generator(9, false, 0, new ItemStack(Material.COAL, 1, (short) 1)) };
		player.openInventory(inventory(generators[4]));
		server.tick(2);
		// After two ticks each lit generator has gained 50. Lit coal and coal blocks are gone from
		// the fuel slot, lit lava leaves an empty bucket, and unlit fuel stays. Lava in a coal
		// generator (6) and coal in a lava generator (7) are dropped instead.
		double[] energies = { 9850, 9801, 8050, 8001, 7550, 7501, 0, 0, 50, 50 };
		Material[] fuels = { null, Material.COAL, null, Material.COAL_BLOCK, Material.BUCKET, Material.LAVA_BUCKET,
				null, null, null, null };
		for (int i = 0; i < generators.length; i++) {
			assertEquals("generator " + i, energies[i], energy(generators[i]), 0);
			ItemStack fuel = inventory(generators[i]).getFuel();
			assertEquals("generator " + i, fuels[i], fuel == null ? null : fuel.getType());
		}
		// The drops come out in grid order: the lava from generator 6 first, then the coal from
		// generator 7.
		assertEquals(2, world.getDrops().size());
		for (int i = 0; i < 2; i++) {
			assertEquals(i == 0 ? Material.LAVA_BUCKET : Material.COAL, world.getDrops().get(i).getItemStack().getType());
			assertEquals(generators[6 + i], world.getDrops().get(i).getLocation().getBlock());
		}
		server.tick(1);
		assertEquals("Lava Generator 7550 / 10000 RE", lastWindow().title.getKey());

		// Coal burns four thinks long, charcoal one.
		server.tick(150);
		// Over the four thinks, coal gives 4 × 50 = 200, while charcoal (data value 1) stops after
		// its single 50.
		assertEquals(200, energy(generators[8]), 0);
		assertEquals(50, energy(generators[9]), 0);
	}

	@Test
	public void slotsAndHoppersTakeOnlyWhatTheGeneratorUses() {
		FurnaceInventory coal = inventory(generator(0, false, 0, null));
		FurnaceInventory lava = inventory(generator(1, true, 0, null));
		ItemStack crystal = give(2), wand = give(101), emerald = give(1);
		player.openInventory(coal);
		// Slot 0 accepts the ids 2 and 101 but not id 1. The fuel slot of a coal generator takes
		// coal, charcoal and coal blocks, but not lava or wood. Slot 2 accepts anything placed
		// there.
		assertTrue(click(coal, 0, crystal));
		assertTrue(click(coal, 0, wand));
		assertFalse(click(coal, 0, emerald));
		assertTrue(click(coal, 1, new ItemStack(Material.COAL)));
		assertTrue(click(coal, 1, new ItemStack(Material.COAL, 1, (short) 1)));
		assertTrue(click(coal, 1, new ItemStack(Material.COAL_BLOCK)));
		assertFalse(click(coal, 1, new ItemStack(Material.LAVA_BUCKET)));
		assertFalse(click(coal, 1, new ItemStack(Material.WOOD)));
		assertTrue(click(coal, 2, new ItemStack(Material.WOOD)));
		// A click in the player's own inventory, below the furnace's three slots.
		assertTrue(player.click(coal, 30, 0, InventoryAction.PLACE_ALL, new ItemStack(Material.WOOD)));
		player.openInventory(lava);
		assertTrue(click(lava, 1, new ItemStack(Material.LAVA_BUCKET)));
		assertFalse(click(lava, 1, new ItemStack(Material.COAL)));

		// Hoppers follow the same rules: a coal generator takes coal, coal blocks and a chargeable
		// item, while a lava generator takes only lava buckets.
		Block hopper = world.getBlockAt(0, 64, 9);
		hopper.setType(Material.HOPPER);
		Inventory source = ((Hopper) hopper.getState()).getInventory();
		assertTrue(pipe(source, coal, new ItemStack(Material.COAL)));
		assertTrue(pipe(source, coal, new ItemStack(Material.COAL_BLOCK)));
		assertTrue(pipe(source, coal, crystal));
		assertFalse(pipe(source, coal, new ItemStack(Material.WOOD)));
		assertFalse(pipe(source, coal, new ItemStack(Material.LAVA_BUCKET)));
		assertTrue(pipe(source, lava, new ItemStack(Material.LAVA_BUCKET)));
		assertFalse(pipe(source, lava, new ItemStack(Material.COAL)));
		assertFalse(pipe(source, lava, crystal));
	}

	@Test
	public void chargeKeepsAnItemInSlotZeroUntilFullAndPipedCoalIsBurned() {
		// The charger is full and the item holds 4600 of its 5000. After two ticks 250 has moved
		// (4850 and 9750). After 25 more the item is full at 5000, having taken only the 400 it
		// lacked, and it has moved to slot 2.
		Block charger = generator(0, false, 10000, null);
		FurnaceInventory inventory = inventory(charger);
		assertTrue(click(inventory, 0, give(2, "Energy", 4600)));
		server.tick(2);
		assertEquals(4850, new CustomItemStack(inventory.getItem(0)).getNBTDouble("Energy", 0), 0);
		assertEquals(9750, energy(charger), 0);
		server.tick(25);
		assertNull(inventory.getItem(0));
		assertEquals(5000, new CustomItemStack(inventory.getItem(2)).getNBTDouble("Energy", 0), 0);
		assertEquals(9600, energy(charger), 0);
		// A second item, once full, waits in slot 0 while the output slot is taken.
		assertTrue(click(inventory, 0, give(2, "Energy", 4600)));
		server.tick(45);
		assertEquals(5000, new CustomItemStack(inventory.getItem(0)).getNBTDouble("Energy", 0), 0);
		assertEquals(5000, new CustomItemStack(inventory.getItem(2)).getNBTDouble("Energy", 0), 0);

		// A hopper puts coal into the first free slot, 0; the generator moves it to its fuel slot.
		Block hopper = world.getBlockAt(3, 65, 0);
		hopper.setType(Material.HOPPER);
		Inventory source = ((Hopper) hopper.getState()).getInventory();
		// Starting at 100, the piped coal burns to 300 (100 + 200) over 150 ticks.
		Block fed = generator(1, false, 100, null);
		source.setItem(0, new ItemStack(Material.COAL));
		assertTrue(server.moveItem(source, inventory(fed)));
		server.tick(150);
		assertEquals(300, energy(fed), 0);

		// Lava put into slot 0 of a burning lava generator takes the fuel slot; the empty bucket
		// there drops at the generator.
		Block lava = generator(2, true, 100, new ItemStack(Material.LAVA_BUCKET));
		// Two ticks light the lava, leaving an empty bucket in the fuel slot.
		server.tick(2);
		inventory(lava).setSmelting(new ItemStack(Material.LAVA_BUCKET));
		server.tick(25);
		assertEquals(Material.LAVA_BUCKET, inventory(lava).getFuel().getType());
		assertEquals(Material.BUCKET, world.getDrops().get(0).getItemStack().getType());
		assertEquals(lava, world.getDrops().get(0).getLocation().getBlock());
	}

	@Test
	public void generatorFeedsABatteryThroughAConduitAndTheBatteryShowsItsEnergy() {
		// Generator, conduit and battery stand in a row at x 0, 1 and 2. One sign is touching the
		// battery's east side and one is two blocks away at x 4.
		Block generator = place(give(204, "en_held", 500), 0, 64, 0);
		Block conduit = place(give(202), 1, 64, 0);
		Block battery = place(give(203), 2, 64, 0);
		Block sign = battery.getRelative(BlockFace.EAST), farSign = world.getBlockAt(4, 64, 0);
		sign.setType(Material.WALL_SIGN);
		farSign.setType(Material.WALL_SIGN);
		server.tick(300);
		double held = energy(battery);
		assertEquals(0, energy(generator), 0);
		// After 300 ticks the generator's 500 sits in the battery and the conduit, with only float
		// error allowed on the sum. The battery holds over 495, so the conduit keeps less than 5.
		assertEquals(500, held + energy(conduit), 1e-9);
		assertTrue(held > 495);

		player.getInventory().setItemInMainHand(new ItemStack(Material.STICK));
		// Clicking with a stick is left alone and prints nothing. A redstone click is cancelled
		// and prints the energy cut to an int.
		assertFalse(player.interact(Action.RIGHT_CLICK_BLOCK, battery, BlockFace.UP).isCancelled());
		assertTrue(player.getMessages().isEmpty());
		player.getInventory().setItemInMainHand(new ItemStack(Material.REDSTONE));
		assertTrue(player.interact(Action.RIGHT_CLICK_BLOCK, battery, BlockFace.UP).isCancelled());
		assertEquals(Arrays.asList("Battery " + (int) held + " / 25000 (RE)"), player.getMessages());

		// The adjacent sign shows the energy and capacity on four lines, and the sign at x 4 stays
		// blank.
		Sign lines = (Sign) sign.getState();
		assertEquals("Energy:", lines.getLine(0));
		assertEquals(held, Double.parseDouble(lines.getLine(1)), 1);
		assertEquals("Max:", lines.getLine(2));
		assertEquals("25000.0", lines.getLine(3));
		assertEquals("", ((Sign) farSign.getState()).getLine(0));
	}

	@Test
	public void energyMovesUpByPriorityAtTheSendersRateAndBalancesBetweenEqualPriorities() {
		// Each pair is a sender at x 0 and a receiver at x 1 in row z.
		Block[][] pairs = { pair(0, give(204, "en_held", 1000), give(203, "en_held", 20000)),
				pair(3, give(203, "en_held", 600), give(203)),
				pair(6, give(203, "en_held", 20000), give(203)),
				pair(9, give(203, "en_held", 20000), give(202)),
				pair(12, give(203, "en_held", 4), give(203)) };
		server.tick(3);
		// A generator pushes its rate up, a battery nothing down; equal priorities move half the
		// fill gap of the receiver's capacity, at most the sender's rate, none under 5 RE.
		double[][] energies = { { 750, 20250 }, { 300, 300 }, { 19500, 500 }, { 19960, 40 }, { 4, 0 } };
		for (int i = 0; i < pairs.length; i++)
			for (int j = 0; j < 2; j++)
				assertEquals("pair " + i, energies[i][j], energy(pairs[i][j]), 1e-9);
	}

	@Test
	public void orePullersPullOresUpForEnergyAndTheAdvancedOneFillsTheHopperUnderIt() {
		// This puller sits in chunk 0, 0. The ore under stone swaps with it, and the corner ore at
		// (15, 5, 15) rises one block. Two ores cost 5 RE each, 10 in all.
		Block puller = place(give(205, "en_held", 1000), 8, 10, 8);
		Block ore = world.getBlockAt(3, 5, 3);
		ore.setType(Material.IRON_ORE);
		ore.getRelative(BlockFace.UP).setType(Material.STONE);
		Block corner = world.getBlockAt(15, 5, 15);
		corner.setType(Material.IRON_ORE);
		// The advanced puller at (24, 10, 8) is in chunk 1, 0, with a hopper right under it. The
		// coal ore in its chunk ends up as an item in the hopper, costing 5 RE.
		Block hopper = world.getBlockAt(24, 9, 8), high = world.getBlockAt(20, 10, 4);
		hopper.setType(Material.HOPPER);
		high.setType(Material.COAL_ORE);
		Block advanced = place(give(206, "en_held", 1000), 24, 10, 8);
		server.tick(3);
		assertEquals(Material.STONE, ore.getType());
		assertEquals(Material.IRON_ORE, ore.getRelative(BlockFace.UP).getType());
		assertEquals(Material.IRON_ORE, corner.getRelative(BlockFace.UP).getType());
		assertEquals(990, energy(puller), 0);
		assertEquals(Material.AIR, high.getType());
		assertEquals(new ItemStack(Material.COAL_ORE), ((Hopper) hopper.getState()).getInventory().getItem(0));
		assertEquals(995, energy(advanced), 0);

		player.getInventory().setItemInMainHand(new ItemStack(Material.REDSTONE));
		PlayerInteractEvent click = player.interact(Action.RIGHT_CLICK_BLOCK, puller, BlockFace.UP);
		assertTrue(click.isCancelled());
		assertEquals(Arrays.asList("Ore Puller 990 / 25000 (RE)", "Last iteration pulled 2 ores upwards."),
				player.getMessages());
	}

	@Test
	public void aPullerMovesAtMost17OresAThinkOfItsChunkFor5RESomeAndNoneWithoutEnergy() {
		// The three pullers stand in chunks 0, 1 and -1, holding 1000, 12 and no energy.
		place(give(205, "en_held", 1000), 8, 30, 8);
		Block poor = place(give(205, "en_held", 12), 24, 30, 8);
		place(give(205), -8, 30, 8);
		for (int i = 0; i < 20; i++)
			world.getBlockAt(i % 10, 5, i / 10).setType(Material.GOLD_ORE);
		for (int x : new int[] { 16, 17, 18, -16 })
			world.getBlockAt(x, 5, 0).setType(Material.GOLD_ORE);
		world.getBlockAt(3, 31, 3).setType(Material.GOLD_ORE);
		server.tick(3);
		// Of 20 ores, 17 rise at 5 RE each, so 1000 - 85 = 915. The puller with 12 moves 2 of 3
		// for 10, keeping 2. The one with no energy moves none, and the ore above the puller's
		// height stays.
		assertEquals(915, energy(world.getBlockAt(8, 30, 8)), 0);
		assertEquals(17, count(0, 6, 10, 2));
		assertEquals(3, count(0, 5, 10, 2));
		assertEquals(2, count(16, 6, 3, 1));
		assertEquals(2, energy(poor), 0);
		assertEquals(1, count(-16, 5, 1, 1));
		assertEquals(Material.GOLD_ORE, world.getBlockAt(3, 31, 3).getType());
	}

	@Test
	public void oresClimbPastOresAndListedBlocksAndTheAdvancedPullerCollectsOnlyUpTo10Above() {
		place(give(205, "en_held", 1000), 8, 20, 8);
		Material[] column = { Material.IRON_ORE, Material.COAL_ORE, Material.CHEST, Material.DIRT };
		// The column holds iron, coal, chest and dirt from y 5 up. The expected result is dirt,
		// iron, chest and coal, costing 10 RE.
		for (int y = 0; y < 4; y++)
			world.getBlockAt(2, 5 + y, 2).setType(column[y]);
		Block hopper = world.getBlockAt(24, 19, 8);
		hopper.setType(Material.HOPPER);
		Block advanced = place(give(206, "en_held", 1000), 24, 20, 8);
		// Relative to the advanced puller at y 20, ore at y 30 is collected, ore at y 31 stays,
		// and ore at y 5 is pulled up to y 6. That makes two ores, for 990.
		world.getBlockAt(20, 30, 4).setType(Material.IRON_ORE);
		world.getBlockAt(20, 31, 5).setType(Material.IRON_ORE);
		world.getBlockAt(20, 5, 6).setType(Material.IRON_ORE);
		server.tick(3);
		Material[] pulled = { Material.DIRT, Material.IRON_ORE, Material.CHEST, Material.COAL_ORE };
		for (int y = 0; y < 4; y++)
			assertEquals(pulled[y], world.getBlockAt(2, 5 + y, 2).getType());
		assertEquals(990, energy(world.getBlockAt(8, 20, 8)), 0);
		assertEquals(Material.AIR, world.getBlockAt(20, 30, 4).getType());
		assertEquals(Material.IRON_ORE, world.getBlockAt(20, 31, 5).getType());
		assertEquals(Material.IRON_ORE, world.getBlockAt(20, 6, 6).getType());
		assertEquals(new ItemStack(Material.IRON_ORE), ((Hopper) hopper.getState()).getInventory().getItem(0));
		assertEquals(990, energy(advanced), 0);

		// A full hopper takes no ore, so the ore stays in the ground.
		Block fullHopper = world.getBlockAt(40, 19, 8);
		fullHopper.setType(Material.HOPPER);
		Inventory full = ((Hopper) fullHopper.getState()).getInventory();
		for (int slot = 0; slot < full.getSize(); slot++)
			full.setItem(slot, new ItemStack(Material.DIRT, 64));
		world.getBlockAt(36, 30, 4).setType(Material.IRON_ORE);
		// This advanced puller is in chunk 2, 0, and the ore at y 30 lies within the 10 blocks it
		// collects from.
		place(give(206, "en_held", 1000), 40, 20, 8);
		server.tick(25);
		assertEquals(Material.IRON_ORE, world.getBlockAt(36, 30, 4).getType());
	}

	private double energy(Block block) {
		// A block with no stored energy reads 0.
		return new CustomTileEntity(block).getNBTDouble("en_held", 0);
	}

	private static FurnaceInventory inventory(Block generator) {
		return ((Furnace) generator.getState()).getInventory();
	}

	/** The generator numbered n, placed on a grid three blocks apart, with its energy and fuel. */
	private Block generator(int n, boolean lava, double energy, ItemStack fuel) {
		CustomItemStack item = new CustomItemStack(give(204, "en_held", energy));
		item.setNBTBool("upgrade_lava", lava);
		// Five per row, three blocks apart: n 7 goes to x 6, z 3. A null fuel clears the fuel
		// slot.
		Block generator = place(item.getItemStack(), 3 * (n % 5), 64, 3 * (n / 5));
		inventory(generator).setFuel(fuel);
		return generator;
	}

	private Block[] pair(int z, ItemStack first, ItemStack second) {
		return new Block[] { place(first, 0, 64, z), place(second, 1, 64, z) };
	}

	private boolean click(Inventory inventory, int slot, ItemStack cursor) {
		// For a furnace's own slots the raw and inventory slot numbers are the same, so slot is
		// passed for both.
		return player.click(inventory, slot, slot, InventoryAction.PLACE_ALL, cursor);
	}

	private boolean pipe(Inventory hopper, Inventory generator, ItemStack item) {
		// Clearing all three generator slots first means the move depends only on the item and the
		// slot it would go to.
		for (int slot = 0; slot < 3; slot++)
			generator.setItem(slot, null);
		hopper.setItem(0, item);
		return server.moveItem(hopper, generator);
	}

	private PacketPlayOutOpenWindow lastWindow() {
		List<Object> sent = player.getHandle().playerConnection.sent;
		// The cast fails unless the last packet sent is a window-open packet.
		return (PacketPlayOutOpenWindow) sent.get(sent.size() - 1);
	}

	/** Gold ores at height y in the columns x0.. x0+width-1, z 0.. depth-1. */
	private int count(int x0, int y, int width, int depth) {
		// Counts only GOLD_ORE, over x0 to x0 + width - 1 and z 0 to depth - 1 at the single
		// height y.
		int ores = 0;
		for (int x = x0; x < x0 + width; x++)
			for (int z = 0; z < depth; z++)
				if (world.getBlockAt(x, y, z).getType() == Material.GOLD_ORE)
					ores++;
		return ores;
	}
}
