package com.github.obtatro.cif;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.v1_11_R1.NBTTagCompound;
import net.minecraft.server.v1_11_R1.NBTTagList;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_11_R1.entity.CraftPlayer;
import org.bukkit.inventory.ItemStack;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the plug-in through its plugin.yml in the stand-in server, with its world in a temporary
 * folder and one op player, as the tests' host.
 */
public abstract class StandInServerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	protected Server server;
	protected World world;
	protected CraftPlayer player;

	@Before
	public void startServer() throws Exception {
		server = new Server(new File(folder.getRoot(), "world").getPath());
		world = server.getWorlds().get(0);
		player = server.addPlayer("tester");
		player.setOp(true);
		server.loadPlugin();
	}

	/** Types /cif give and puts the item given into the main hand. */
	protected ItemStack give(int id) {
		player.getInventory().setItemInMainHand(null);
		player.performCommand("cif give " + id);
		int slot = player.getInventory().first(CustomItemFramework.getCustomItem(id).getMaterial());
		player.getInventory().setHeldItemSlot(slot);
		return player.getInventory().getItemInMainHand();
	}

	/** Gives the item with its NBT key set to the value, as held in the main hand. */
	protected ItemStack give(int id, String key, double value) {
		CustomItemStack item = new CustomItemStack(give(id));
		item.setNBTDouble(key, value);
		player.getInventory().setItemInMainHand(item.getItemStack());
		return item.getItemStack();
	}

	/** Puts the item in the main hand and places it at the block, as a player does. */
	protected Block place(ItemStack item, int x, int y, int z) {
		player.getInventory().setItemInMainHand(item);
		Block block = world.getBlockAt(x, y, z);
		player.placeBlock(block);
		return block;
	}

	protected static String name(ItemStack item) {
		return display(item).getString("Name");
	}

	protected static List<String> lore(ItemStack item) {
		List<String> lines = new ArrayList<String>();
		NBTTagList lore = display(item).getList("Lore", 8);
		for (int i = 0; i < lore.size(); i++)
			lines.add(lore.getString(i));
		return lines;
	}

	private static NBTTagCompound display(ItemStack item) {
		return new CustomItemStack(item).getNBTCompound("display", new NBTTagCompound());
	}
}
