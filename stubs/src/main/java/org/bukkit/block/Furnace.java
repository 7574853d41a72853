// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit.block;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.event.inventory.FurnaceBurnEvent;
import org.bukkit.inventory.FurnaceInventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class Furnace extends BlockState implements InventoryHolder
{
	/** Burn times of the fuels the stand-in knows, in ticks. */
	private static final Map<Material, Integer> FUELS = new HashMap<Material, Integer>();

	static
	{
		FUELS.put(Material.COAL, 1600);
		FUELS.put(Material.COAL_BLOCK, 16000);
		FUELS.put(Material.LAVA_BUCKET, 20000);
		FUELS.put(Material.BLAZE_ROD, 2400);
		FUELS.put(Material.WOOD, 300);
	}

	private final FurnaceInventory inventory = new FurnaceInventory(this);
	private short burnTime;

	public Furnace(Block block, Material type)
	{
		super(block, type);
	}

	@Override
	public FurnaceInventory getInventory()
	{
		return inventory;
	}

	public short getBurnTime()
	{
		return burnTime;
	}

	public void setBurnTime(short burnTime)
	{
		this.burnTime = burnTime;
	}

	/** A server tick: the burn time falls by one while it is above zero. */
	public void tick()
	{
		if (burnTime > 0)
			burnTime--;
	}

	/**
	 * Lights the fuel in slot 1: FurnaceBurnEvent fires and, unless it is cancelled, one fuel is
	 * taken and the furnace burns for the event's burn time. The stand-in has no smelting recipes,
	 * so a furnace lights only when this is called.
	 */
	public boolean light()
	{
		ItemStack fuel = inventory.getFuel();
		if (fuel == null || burnTime > 0 || !FUELS.containsKey(fuel.getType()))
			return false;
		FurnaceBurnEvent event = new FurnaceBurnEvent(getBlock(), fuel, FUELS.get(fuel.getType()));
		Bukkit.getPluginManager().callEvent(event);
		if (event.isCancelled())
			return false;
		ItemStack rest = fuel.clone();
		rest.setAmount(fuel.getAmount() - 1);
		inventory.setFuel(rest);
		burnTime = (short) event.getBurnTime();
		return true;
	}
}
