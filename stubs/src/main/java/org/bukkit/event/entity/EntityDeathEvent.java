// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * This event can be cancelled, unlike Bukkit's, and it has no dropped-experience value.
 */
public class EntityDeathEvent extends Event
{
	private final Entity entity;
	private final List<ItemStack> drops;

	public EntityDeathEvent(Entity entity, List<ItemStack> drops)
	{
		this.entity = entity;
		this.drops = drops;
	}

	public Entity getEntity()
	{
		return entity;
	}

	public EntityType getEntityType()
	{
		return entity.getType();
	}

	public List<ItemStack> getDrops()
	{
		return drops;
	}
}
