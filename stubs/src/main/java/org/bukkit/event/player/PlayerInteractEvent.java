// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.ItemStack;

/**
 * A single cancelled flag stands in for Bukkit's separate useInteractedBlock and useItemInHand
 * results, which this stub lacks.
 */
public class PlayerInteractEvent extends Event
{
	private final Player player;
	private final Action action;
	private final ItemStack item;
	private final Block clicked;
	private final BlockFace face;

	public PlayerInteractEvent(Player player, Action action, ItemStack item, Block clicked, BlockFace face)
	{
		this.player = player;
		this.action = action;
		this.item = item;
		this.clicked = clicked;
		this.face = face;
	}

	public Player getPlayer()
	{
		return player;
	}

	public Action getAction()
	{
		return action;
	}

	public ItemStack getItem()
	{
		return item;
	}

	public Block getClickedBlock()
	{
		return clicked;
	}

	public BlockFace getBlockFace()
	{
		return face;
	}
}
