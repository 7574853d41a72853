// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;

public class Entity
{
	private Location location;
	private final EntityType type;
	private EntityDamageEvent lastDamageCause;

	public Entity(Location location, EntityType type)
	{
		this.location = location;
		this.type = type;
	}

	public Location getLocation()
	{
		return location.clone();
	}

	public boolean teleport(Location location)
	{
		this.location = location.clone();
		return true;
	}

	public EntityType getType()
	{
		return type;
	}

	public EntityDamageEvent getLastDamageCause()
	{
		return lastDamageCause;
	}

	public void setLastDamageCause(EntityDamageEvent event)
	{
		lastDamageCause = event;
	}

	/**
	 * Killed by a hit of the killer: that hit is its last damage cause when EntityDeathEvent fires,
	 * and the drops the event leaves fall where it stood.
	 */
	public List<ItemStack> killBy(Entity killer)
	{
		setLastDamageCause(new EntityDamageByEntityEvent(killer, this));
		EntityDeathEvent event = new EntityDeathEvent(this, new ArrayList<ItemStack>());
		Bukkit.getPluginManager().callEvent(event);
		for (ItemStack drop : event.getDrops())
			location.getWorld().dropItemNaturally(location, drop);
		return event.getDrops();
	}
}
