// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.enchantment.PrepareItemEnchantEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

/** Keeps the messages it is sent, for reading. */
public class Player extends HumanEntity implements CommandSender
{
	private final String name;
	private boolean op, sneaking;
	private final Set<String> permissions = new HashSet<String>();
	private final List<String> messages = new ArrayList<String>();

	public Player(String name, Location location)
	{
		super(location, EntityType.PLAYER);
		this.name = name;
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public boolean isOp()
	{
		return op;
	}

	public void setOp(boolean op)
	{
		this.op = op;
	}

	public void addPermission(String permission)
	{
		permissions.add(permission);
	}

	/** The plug-in's permissions default to op. */
	@Override
	public boolean hasPermission(String permission)
	{
		return op || permissions.contains(permission);
	}

	@Override
	public void sendMessage(String message)
	{
		messages.add(message);
	}

	public List<String> getMessages()
	{
		return messages;
	}

	public boolean isSneaking()
	{
		return sneaking;
	}

	public void setSneaking(boolean sneaking)
	{
		this.sneaking = sneaking;
	}

	public boolean performCommand(String line)
	{
		return Bukkit.getServer().dispatchCommand(this, line);
	}

	/** A click with the main hand; a click in the air (no block) is fired already cancelled. */
	public PlayerInteractEvent interact(Action action, Block block, BlockFace face)
	{
		ItemStack hand = getInventory().getItemInMainHand();
		PlayerInteractEvent event = new PlayerInteractEvent(this, action, hand.getType() == Material.AIR ? null : hand, block, face);
		event.setCancelled(block == null);
		Bukkit.getPluginManager().callEvent(event);
		return event;
	}

	/** Places the main-hand item at the block: BlockPlaceEvent, then one is used or the block is air again. */
	public boolean placeBlock(Block block)
	{
		ItemStack hand = getInventory().getItemInMainHand();
		block.setType(hand.getType());
		BlockPlaceEvent event = new BlockPlaceEvent(block, hand, this);
		Bukkit.getPluginManager().callEvent(event);
		if (event.isCancelled())
		{
			block.setType(Material.AIR);
			return false;
		}
		ItemStack rest = hand.clone();
		rest.setAmount(hand.getAmount() - 1);
		getInventory().setItemInMainHand(rest);
		return true;
	}

	/** BlockBreakEvent; unless it is cancelled the block drops as its own item and becomes air. */
	public boolean breakBlock(Block block)
	{
		BlockBreakEvent event = new BlockBreakEvent(block, this);
		Bukkit.getPluginManager().callEvent(event);
		if (event.isCancelled())
			return false;
		block.getWorld().dropItemNaturally(block.getLocation(), new ItemStack(block.getType()));
		block.setType(Material.AIR);
		return true;
	}

	/** An enchanting table: PrepareItemEnchantEvent, then EnchantItemEvent; neither cancelled adds the enchantments. */
	public boolean enchant(ItemStack item, Map<Enchantment, Integer> enchants, int cost)
	{
		PrepareItemEnchantEvent prepare = new PrepareItemEnchantEvent(this, item, new int[] { cost, cost, cost });
		Bukkit.getPluginManager().callEvent(prepare);
		if (prepare.isCancelled())
			return false;
		EnchantItemEvent event = new EnchantItemEvent(this, item, cost, new HashMap<Enchantment, Integer>(enchants));
		Bukkit.getPluginManager().callEvent(event);
		if (event.isCancelled())
			return false;
		item.addUnsafeEnchantments(event.getEnchantsToAdd());
		return true;
	}
}
