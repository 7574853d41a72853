package com.github.obtatro.cif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Item;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.ItemStack;
import org.junit.Test;

/** /cif give, /cif nbt count|list, placing and breaking custom blocks, block data on disk. */
public class BlockDataTest extends StandInServerTest {

	/**
	 * The usage line the command adds after an error for an incomplete command, and sends on its
	 * own for a bare "cif".
	 */
	private static final String USAGE = "/cif give <id> | nbt count|list";

	@Test
	public void giveAnswersAnUnknownIdAndGivesOnlyWithThePermission() {
		assertEquals(Arrays.asList("Invalid cif item id."), typed("cif give 999"));
		// A non-numeric id gets the same reply as an unknown number.
		assertEquals(Arrays.asList("Invalid cif item id."), typed("cif give abc"));
		assertEquals(Arrays.asList(USAGE), typed("cif"));
		assertEquals(Arrays.asList("Invalid CIF command give or invalid permisson.", USAGE), typed("cif give"));
		// A player who is no longer op lacks the permission, so the give fails and all 36 slots
		// stay empty.
		player.setOp(false);
		assertEquals("Invalid CIF command give or invalid permisson.", typed("cif give 203").get(0));
		assertEquals(Collections.nCopies(36, null), Arrays.asList(player.getInventory().getContents()));

		// The "cif.give" permission alone is enough, without op.
		player.addPermission("cif.give");
		ItemStack battery = give(203);
		assertEquals(203, new CustomItemStack(battery).getID());
		assertEquals(1, battery.getAmount());
		assertEquals("Battery", name(battery));
		assertTrue(lore(battery).get(1).contains("0.0/25000.0(RE)"));
	}

	@Test
	public void nbtCountCountsTheCustomBlocksOfThePlayersChunk() {
		// Chunk of a block is floor(x/16), floor(z/16). x 3 and x 15 both fall in chunk 0, 0,
		// while (-5, 20) gives floor(-5/16) = -1 and floor(20/16) = 1, so chunk -1, 1.
		place(give(203), 3, 64, 3);
		place(give(203), 15, 70, 15);
		place(give(203), -5, 64, 20);
		assertEquals(Arrays.asList("Chunk 0, 0 contains 2 nbt blocks."), typed("cif nbt count"));
		player.teleport(new Location(world, -4.5, 64, 20.5));
		assertEquals(Arrays.asList("Chunk -1, 1 contains 1 nbt blocks."), typed("cif nbt count"));
	}

	@Test
	public void nbtListNamesEachCustomBlockOfThePlayersChunk() {
		place(give(203), 3, 64, 3);
		place(give(204), 5, 70, 9);
		place(give(203), 20, 64, 3);
		// The block at x 20 lies in chunk 1, 0 and is not listed. The expected lines show the x
		// coordinate with a minus sign (3 prints as -3), as the command reports it.
		assertEquals(Arrays.asList("-3, 64, 3: 203:Battery", "-5, 70, 9: 204:Coal Generator"), typed("cif nbt list"));
	}

	@Test
	public void nbtRefusesUnknownSubcommandsAndPlayersWithoutThePermission() {
		place(give(203), 3, 64, 3);
		// An unknown subcommand gets the same reply as a missing permission.
		assertEquals("Invalid CIF command nbt or invalid permisson.", typed("cif nbt all").get(0));
		assertEquals(Arrays.asList("Invalid CIF command nbt or invalid permisson.", USAGE), typed("cif nbt"));
		player.setOp(false);
		player.addPermission("cif.give");
		// "cif.give" does not cover nbt; only "cif.nbt" added below opens it.
		assertEquals("Invalid CIF command nbt or invalid permisson.", typed("cif nbt list").get(0));
		player.addPermission("cif.nbt");
		assertEquals(Arrays.asList("-3, 64, 3: 203:Battery"), typed("cif nbt list"));
	}

	@Test
	public void placingABatteryStoresItsIdAndEnergyInTheBlock() {
		// The energy given on the item is copied into the block's data on placing, and an
		// "en_capacity" of 25000 is added.
		Block block = place(give(203, "en_held", 1200), 3, 64, 3);
		CustomTileEntity data = new CustomTileEntity(block);
		assertEquals(203, data.getNBTInt("cif_id", 0));
		assertEquals(1200, data.getNBTDouble("en_held", 0), 0);
		assertEquals(25000, data.getNBTDouble("en_capacity", 0), 0);
		assertEquals(Arrays.asList("-3, 64, 3: 203:Battery"), typed("cif nbt list"));
	}

	/** A custom item that is no block is not placed; a plain block places as usual and leaves no data. */
	@Test
	public void onlyCustomBlocksArePlacedAsCustomBlocks() {
		ItemStack emerald = give(1);
		// The emerald is not placed: the spot stays air and the item stays in the main hand.
		assertEquals(Material.AIR, place(emerald, 3, 64, 3).getType());
		assertEquals(emerald, player.getInventory().getItemInMainHand());
		assertEquals(Material.STONE, place(new ItemStack(Material.STONE), 4, 64, 4).getType());
		assertEquals(Arrays.asList("Chunk 0, 0 contains 0 nbt blocks."), typed("cif nbt count"));
	}

	@Test
	public void breakingABatteryDropsItWithItsEnergyAndRemovesItsData() {
		Block block = place(give(203, "en_held", 1200), 3, 64, 3);
		// breakBlock reports false for the custom block. Still, the block becomes air, one drop
		// appears at its spot carrying its id and 1200 energy, and its data is gone from the
		// listing.
		assertFalse(player.breakBlock(block));
		assertEquals(1, world.getDrops().size());
		Item drop = world.getDrops().get(0);
		assertEquals(block, drop.getLocation().getBlock());
		CustomItemStack battery = new CustomItemStack(drop.getItemStack());
		assertEquals(203, battery.getID());
		assertEquals(1, battery.getItemStack().getAmount());
		assertEquals(1200, battery.getNBTDouble("en_held", 0), 0);
		assertTrue(lore(drop.getItemStack()).get(1).contains("1200.0/25000.0(RE)"));
		assertEquals(Material.AIR, block.getType());
		assertEquals(Collections.emptyList(), typed("cif nbt list"));
	}

	/** Only the broken block's data goes; a plain block breaks as vanilla. */
	@Test
	public void breakingRemovesOnlyThatCustomBlock() {
		Block first = place(give(203, "en_held", 1200), 3, 64, 3);
		place(give(203, "en_held", 700), 3, 64, 6);
		Block stone = place(new ItemStack(Material.STONE), 6, 64, 6);
		// Breaking the first battery must leave the second one's data, including its 700 energy,
		// intact.
		player.breakBlock(first);
		assertEquals(Arrays.asList("-3, 64, 6: 203:Battery"), typed("cif nbt list"));
		assertEquals(700, new CustomTileEntity(world.getBlockAt(3, 64, 6)).getNBTDouble("en_held", 0), 0);
		assertTrue(player.breakBlock(stone));
		// The battery's drop sits at index 0, so the stone's drop is at index 1.
		assertEquals(Material.STONE, world.getDrops().get(1).getItemStack().getType());
		assertEquals(Material.AIR, stone.getType());
	}

	@Test
	public void aPlacedBatterySurvivesARestart() throws Exception {
		place(give(203, "en_held", 1200), 3, 64, 3);
		restart();
		assertEquals(Arrays.asList("-3, 64, 3: 203:Battery"), typed("cif nbt list"));
		// The redstone click prints energy and capacity without decimals.
		assertEquals(Arrays.asList("Battery 1200 / 25000 (RE)"), redstoneClick(3, 64, 3));
	}

	/**
	 * Unloading a chunk, the 120-tick timer and onDisable each write the chunk's file; a chunk
	 * loaded later (on unload and again after the restart) reads it back.
	 */
	@Test
	public void unloadTimerAndDisableEachWriteTheChunkFile() throws Exception {
		place(give(203, "en_held", 1200), 20, 64, 3);
		place(give(203, "en_held", 700), 3, 64, 3);
		// Placing alone writes nothing. Unloading chunk 1, 0 writes its file, and the data is read
		// back when getBlockAt loads the chunk again.
		assertFalse(chunkFile(1, 0).exists());
		world.unloadChunk(1, 0);
		assertTrue(chunkFile(1, 0).exists());
		assertEquals(1200, new CustomTileEntity(world.getBlockAt(20, 64, 3)).getNBTDouble("en_held", 0), 0);

		// Chunk 0, 0 is written on the 120th tick and not before.
		server.tick(119);
		assertFalse(chunkFile(0, 0).exists());
		server.tick();
		assertTrue(chunkFile(0, 0).exists());

		// x 40 is in chunk 2, 0. Its file appears only when restart() calls onDisable.
		place(give(203, "en_held", 300), 40, 64, 3);
		assertFalse(chunkFile(2, 0).exists());
		restart();
		assertTrue(chunkFile(2, 0).exists());
		assertEquals(Arrays.asList("Battery 700 / 25000 (RE)"), redstoneClick(3, 64, 3));
		assertEquals(Arrays.asList("Battery 1200 / 25000 (RE)"), redstoneClick(20, 64, 3));
		assertEquals(Arrays.asList("Battery 300 / 25000 (RE)"), redstoneClick(40, 64, 3));
	}

	private List<String> typed(String line) {
		// Clears old messages so that only this command's replies are returned. The copy keeps
		// later clears from emptying the returned list.
		player.getMessages().clear();
		player.performCommand(line);
		return new ArrayList<String>(player.getMessages());
	}

	private File chunkFile(int x, int z) {
		// Relative to the world's folder, named after the world, for example "world/cif/1_0.dat"
		// for chunk 1, 0.
		return new File(world.getName(), "cif/" + x + "_" + z + ".dat");
	}

	/** onDisable, then a new server on the same world folder enables the plug-in again. */
	private void restart() throws Exception {
		server.shutdown();
		startServer();
	}

	/** Right click with redstone on the battery, its block put back as a server's world save would keep it. */
	private List<String> redstoneClick(int x, int y, int z) {
		Block block = world.getBlockAt(x, y, z);
		block.setType(Material.ENDER_PORTAL_FRAME);
		player.getInventory().setItemInMainHand(new ItemStack(Material.REDSTONE));
		player.getMessages().clear();
		// Unlike typed(), this returns the player's live message list, not a copy.
		player.interact(Action.RIGHT_CLICK_BLOCK, block, BlockFace.UP);
		return player.getMessages();
	}
}
