/*
 * Lists each custom item with its numeric id and implementing class, and builds one instance of
 * each class when the enum is first used. init then sets up each built item with its id and
 * registers the items with CustomItemFramework.
 */
package com.github.obtatro.cif;

import com.github.obtatro.cif.blocks.AdvancedOrePuller;
import com.github.obtatro.cif.blocks.Battery;
import com.github.obtatro.cif.blocks.BlessedWood;
import com.github.obtatro.cif.blocks.ComparableHopper;
import com.github.obtatro.cif.blocks.EnergyConduit;
import com.github.obtatro.cif.blocks.Generator;
import com.github.obtatro.cif.blocks.OrePuller;
import com.github.obtatro.cif.ingredients.CapacitiveCrystal;
import com.github.obtatro.cif.ingredients.MagicalEmerald;
import com.github.obtatro.cif.tools.FarmingWand;
import com.github.obtatro.cif.tools.LavaStick;

import java.util.logging.Logger;

public enum CIF_ITEM {

	IN_MAGIC_EMERALD(1, MagicalEmerald.class),
	IN_ENERGY_CRYSTAL(2, CapacitiveCrystal.class),
	
	TL_FARM_WAND(101, FarmingWand.class),
	TL_LAVA_WAND(102, LavaStick.class),

	BL_BLESSED_WOOD(201, BlessedWood.class),
	BL_ENERGY_PIPE(202, EnergyConduit.class),
	BL_BATTERY(203, Battery.class),
	BL_GENERATOR(204, Generator.class),
	BL_ORE_PUSHER(205, OrePuller.class),
	BL_ADV_ORE_PUSHER(206, AdvancedOrePuller.class),
	BL_COMP_HOPPER(207, ComparableHopper.class),	
	;
	
	public int id;
	protected boolean valid;
	public CustomItem customItem;
	
	private CIF_ITEM(int itemId, Class<?> cls)
	{
		id = itemId;
		Object test = null;
		
		try {
			// Needs a public no-argument constructor; any failure is printed and leaves test null.
			test = cls.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// A class that failed to build, or is not a CustomItem, leaves customItem null and only
		// logs the id.
		if(test != null && test instanceof CustomItem){
			customItem = (CustomItem)test;
		}else{
			Logger.getGlobal().info("CIF Failed to create new class for id " + itemId);
		}
	}
	
	public static void init(){
		// setup runs each item's recipe registration; this loop finishes for all items before the
		// second loop registers any of them.
		for(CIF_ITEM item : values()){
			if(item.customItem != null){
				item.valid = true;
				item.customItem.setup(item.id);
			}
		}
	
		for(CIF_ITEM item : values()){
			CustomItemFramework.Register(item.customItem);
		}
	}
}
