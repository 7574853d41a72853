/*
 * Handles the plugin's chat command for players. "give" hands the player one custom item looked up
 * by numeric id. "nbt count" and "nbt list" report the custom blocks that the world's block
 * manager tracks in the player's current chunk. Each sub-command needs its permission node or
 * operator status. Returning false lets Bukkit print the usage, and senders that are not players
 * always get false.
 */
package com.github.obtatro.cif.commands;

import com.github.obtatro.cif.CIFPlugin;
import com.github.obtatro.cif.CustomBlock;
import com.github.obtatro.cif.CustomItem;
import com.github.obtatro.cif.CustomItemFramework;
import com.github.obtatro.cif.CustomItemStack;
import com.github.obtatro.cif.CustomTileEntity;

import java.util.ArrayList;

import org.apache.commons.lang.math.NumberUtils;
import org.bukkit.Chunk;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CIFCommand implements CommandExecutor
{
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) 
	{
		// Without a sub-command, Bukkit shows the usage.
		if (args.length == 0)
			return false;
		
		if (sender instanceof Player) 
		{
			Player ply = (Player)sender;
			
			// Operators pass even without the permission node. An id that is not a number is an
			// invalid id.
			if (args[0].equalsIgnoreCase("give") && args.length > 1 && (ply.hasPermission("cif.give") || ply.isOp())) 
			{
				// NumberUtils.toInt falls back to 0, so a non-numeric argument is looked up as id
				// 0.
				int id =  NumberUtils.toInt(args[1], 0);
				
				CustomItem item = CIFPlugin.getCIF().getCustomItem(id);
				
				if (item != null)
				{
					// Always gives a stack of one, showing its name and lore.
					CustomItemStack stack = item.newCustomObject(1);
					stack.refreshDisplay(false);
					ply.getInventory().addItem(stack.getItemStack());
					return true;
				} else { ply.sendMessage("Invalid cif item id."); return true; }
			} else if (args[0].equalsIgnoreCase("nbt") && args.length > 1 && (ply.hasPermission("cif.nbt") || ply.isOp())) 
			{
				Chunk c = ply.getLocation().getChunk();
				
				// Only the chunk the player stands in is searched; blocks in neighbouring chunks
				// are not counted.
				ArrayList<Block> blocks =  CIFPlugin.getCIF().getBlockManager(c.getWorld()).getBlocks(c);
				
				// Any second word other than "count" or "list" falls through to the error message
				// below.
				if ("count".equals(args[1])) 
				{
					ply.sendMessage("Chunk " + c.getX() + ", " + c.getZ() + " contains " + blocks.size() + " nbt blocks." );
					return true;
				} else if ("list".equals(args[1])) 
				{
					for (Block b : blocks)
					{
						CustomTileEntity te =  new CustomTileEntity(b);
						
						if (te != null ) 
						{
							CustomBlock cb  = te.getCustomBlock();
							
							if (cb != null) 
							{
								// Blocks with no custom block are skipped, so the list can be
								// shorter than the count.
								ply.sendMessage("-" + b.getX() + ", " + b.getY() + ", " + b.getZ() + ": " + cb.getID() + ":" + cb.getName(te));
							}
						}
					}
					
					return true;
				}
			}
			
			// Reached by unknown or incomplete sub-commands and by missing permission alike.
			ply.sendMessage("Invalid CIF command " + args[0] + " or invalid permisson.");
		}
		
		// Also reached after the error message, so Bukkit shows the usage too.
		return false;
	}
}
