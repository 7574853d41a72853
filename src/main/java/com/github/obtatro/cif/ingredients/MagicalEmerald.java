/*
 * Defines a stackable Magic Emerald custom item that a merchant's two input slots refuse. On each
 * think it shrinks stacks of more than one, and it is dropped by certain mobs that players kill.
 * The think callback reduces any stack above one by one, then schedules the next think through
 * nextThink with 60. The death listener rolls a chance that depends on the mob type and adds a new
 * stack of 0 to 2 to the drops.
 */
package com.github.obtatro.cif.ingredients;

import com.github.obtatro.cif.CustomItem;
import com.github.obtatro.cif.CustomItemStack;
import com.github.obtatro.cif.CustomObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_11_R1.inventory.CraftInventoryMerchant;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.Inventory;

public class MagicalEmerald extends CustomItem implements Listener
{
	public String getName(CustomObject obj) 	   { return "Magic Emerald"; }
	public List<String> getLore(CustomObject obj) 
	{ 
		ArrayList<String> lore = new ArrayList<String>();
		lore.add(ChatColor.DARK_RED.toString() + "It emulates a mystic glow.");
		lore.add(ChatColor.DARK_RED.toString() + "Stacking not recomended.");
		return lore;
	}
	
	public boolean canStack(CustomObject obj) {return true;}
	
	public Material getMaterial()  { return Material.EMERALD; }
	
	public boolean placeIntoInventory(HumanEntity whoClicked, CustomItemStack item,  Inventory inventory, int rawSlot, int slot)
	{
		if (inventory instanceof CraftInventoryMerchant) 
		{
			if (rawSlot == 0 || rawSlot == 1) return false;
		}
		return true;
	}
		
		@Override
	public boolean onItemThink(CustomItemStack item, double uptime)
	{
		int c = item.getItemStack().getAmount();
		
		// Stacks shrink by one each think.
		if (c > 1) 
		{
			if (getRandom().nextInt(100) - c < 6) {}
			
			// A stack of 5 becomes 4, then 3 on later thinks, until it reaches 1.
			item.setAmount(c - 1);
		}

		return nextThink(item, 60);
	}
		
		@EventHandler
	public void playerKillEntity(EntityDeathEvent event) 
	{
		Entity e = event.getEntity();
		
		// Only deaths whose last damage came from an entity qualify, and the damager must itself
		// be the player; for an arrow the damager is the arrow.
		if (e.getLastDamageCause() instanceof EntityDamageByEntityEvent) 
		{
			EntityDamageByEntityEvent nEvent = (EntityDamageByEntityEvent) e.getLastDamageCause();
				
			if (nEvent.getDamager() instanceof Player)
			{
				boolean chance = false;
				Random r = getRandom();
		
				// nextInt(50) yields 0 to 49, so the chances are 26/50 for endermites, 21/50 for
				// endermen, 16/50 for creepers and blazes, 11/50 for skeletons, 6/50 for cave
				// spiders, 2/50 for spiders and 2/100 for zombies.
				if (event.getEntityType() == EntityType.ENDERMITE) chance = (r.nextInt(50) <= 25);
				else if (event.getEntityType() == EntityType.ENDERMAN) chance = (r.nextInt(50) <= 20);
				else if (event.getEntityType() == EntityType.CREEPER) chance = (r.nextInt(50) <= 15);
				else if (event.getEntityType() == EntityType.BLAZE) chance = (r.nextInt(50) <= 15);
				else if (event.getEntityType() == EntityType.SKELETON) chance = (r.nextInt(50) <= 10);
				else if (event.getEntityType() == EntityType.CAVE_SPIDER) chance = (r.nextInt(50) <= 5);
				else if (event.getEntityType() == EntityType.SPIDER) chance = (r.nextInt(50) <= 1);
				else if (event.getEntityType() == EntityType.ZOMBIE) chance = (r.nextInt(100) <= 1);
				
				// The dropped amount is drawn from 0 to 2.
				if (chance) event.getDrops().add(newCustomObject(r.nextInt(3)).getItemStack());
			}
		}
	}
}
