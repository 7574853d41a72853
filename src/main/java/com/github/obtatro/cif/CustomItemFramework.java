/*
 * Connects Bukkit server events to registered custom item and block objects. A static registry
 * maps integer ids to CustomItem and CustomBlock instances. Each handler wraps the event's stack
 * or block in CustomItemStack or CustomTileEntity, looks up the registered object and calls its
 * hook, mostly turning a false return into a cancelled event or an emptied result. Per-world
 * BlockNBTManager objects are created lazily and follow chunk load, unload and world save to keep
 * custom block data in step. A repeating task started by createThinkScedule drives block and item
 * thinking, and onShutDown cancels it, so it expects that task to exist.
 */
package com.github.obtatro.cif;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Furnace;
import org.bukkit.craftbukkit.v1_11_R1.block.CraftBrewingStand;
import org.bukkit.craftbukkit.v1_11_R1.block.CraftChest;
import org.bukkit.craftbukkit.v1_11_R1.block.CraftDispenser;
import org.bukkit.craftbukkit.v1_11_R1.block.CraftDropper;
import org.bukkit.craftbukkit.v1_11_R1.block.CraftFurnace;
import org.bukkit.craftbukkit.v1_11_R1.block.CraftHopper;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.enchantment.PrepareItemEnchantEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.FurnaceBurnEvent;
import org.bukkit.event.inventory.FurnaceSmeltEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.event.world.WorldSaveEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.FurnaceInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class CustomItemFramework implements Listener
{
	/**
	 * One manager per World. It is filled lazily by getBlockManager and replaced wholesale by
	 * reloadBlockNBT, and the think task walks its values every run.
	 */
	private static HashMap<World, BlockNBTManager> blockManagers = new HashMap<World, BlockNBTManager>();
	
	/**
	 * Returns the cached manager, or creates and stores one, so every caller asking about the same
	 * world shares a single instance. The map has no locking; the think task reaches it from
	 * runTaskTimer, which Bukkit runs on the main server thread.
	 */
	public static BlockNBTManager getBlockManager(World world)
	{
		if(blockManagers.containsKey(world)) return blockManagers.get(world);
		BlockNBTManager mgr = new BlockNBTManager(world);
		blockManagers.put(world, mgr);	
		return mgr;
	}
	
	@EventHandler
	public void LoadChunkEvent(ChunkLoadEvent event)
	{
		Chunk chunk = event.getChunk();
		// The manager must load the chunk's data before getBlocks is asked for the chunk's custom
		// blocks, since the loop below iterates what was just loaded.
		BlockNBTManager mgr = getBlockManager(event.getWorld());
		mgr.loadChunkData(chunk);
		
		// Each custom block in the freshly loaded chunk has its next_think value set back to 0.0
		// before the think task reaches it.
		for(Block block : mgr.getBlocks(chunk))
			new CustomTileEntity(block).setNBTDouble("next_think", 0.0D);	
	}
	
	@EventHandler
	public void ChunkUnloadEvent(ChunkUnloadEvent event)
	{
		// The chunk is saved while the manager still holds its data, and only then is it unloaded.
		getBlockManager(event.getWorld()).saveChunkData(event.getChunk());
		getBlockManager(event.getWorld()).unloadChunkData(event.getChunk());
	}
	
	/**
	 * Saves every chunk that the world's manager reports as loaded when the world is saved.
	 */
	@EventHandler
	public void WorldSaveEvent(WorldSaveEvent event)
	{
		for(Chunk c : getBlockManager(event.getWorld()).getLoadedChunks())		
			getBlockManager(event.getWorld()).saveChunkData(c);	
	}
	
	public void reloadBlockNBT()
	{
		// The old managers are dropped without being saved here. New ones are built for each
		// current world from the chunks already loaded, and unlike the chunk-load handler this
		// path leaves next_think untouched.
		blockManagers = new HashMap<World, BlockNBTManager>();			
		for(World world : Bukkit.getWorlds())
		{
			BlockNBTManager mgr = getBlockManager(world);	
			for(Chunk chunk : world.getLoadedChunks()) mgr.loadChunkData(chunk);
		}		
	}
	
	/*
	 * 
	 * 
	 * Custom Items Interface
	 * 
	 * 
	 */
	
	private static HashMap<Integer, CustomItem> customItems = new HashMap<Integer, CustomItem>();
	/**
	 * Holds the subset of registered objects that are CustomBlock, keyed by the same id as
	 * customItems.
	 */
	private static HashMap<Integer, CustomBlock> customBlocks = new HashMap<Integer, CustomBlock>();

	/**
	 * A duplicate id overwrites the earlier map entry. customBlocks is only written when the new
	 * object is a CustomBlock. Objects that are also Listeners get their own event handlers
	 * registered with the plugin, so the plugin instance must already be available.
	 */
	public static void Register(CustomItem obj) 
	{
		customItems.put(obj.id, obj);
		if(obj instanceof CustomBlock) customBlocks.put(obj.id, (CustomBlock) obj);
		
		if(obj instanceof Listener)
		{
			CIFPlugin plug = CIFPlugin.getBukkitPlugin();
			plug.getServer().getPluginManager().registerEvents((Listener)obj, plug);
		}
	}

	public static CustomItem getCustomItem(int id) 
	{
		// Values are never null, because put reads obj.id first, so a null return means the id was
		// never registered.
		if(customItems.containsKey(id)) return customItems.get(id);
		return null;
	}
	
	public static CustomBlock getCustomBlock(int id) 
	{
		if(customBlocks.containsKey(id)) return customBlocks.get(id);
		return null;
	}
	
	/*
	 * 
	 * A custom recipeID can be attached to id a recipie so that the CustomItem can check the inventory for custom recipies.
	 * 
	 */
	public static ShapedRecipe addShapedRecipe(CustomItemStack result, int recipeID)
	{
		// The id is written into the result stack under the key "RecipieID". The crafting handlers
		// later read it back from the crafted result with getNBTInt, defaulting to 0. This only
		// builds the recipe; shape, ingredients and adding it to the server are left to the
		// caller.
		result.setNBTInt("RecipieID", recipeID);
		return new ShapedRecipe(result.getItemStack());
	}
	
	/*
	 * 
	 * A custom recipeID can be attached to id a recipie so that the CustomItem can check the inventory for custom recipies.
	 * 
	 */
	public ShapelessRecipe addShapelessRecipe(CustomItemStack result, int recipeID)
	{
		result.setNBTInt("RecipieID", recipeID);
		return new ShapelessRecipe(result.getItemStack());
	}
	
	@EventHandler
	public void PreventBadItemCraftEvent(PrepareItemCraftEvent event)
	{
		// Stops a plain result from being crafted out of custom ingredients. Slot 0 of a crafting
		// inventory holds the result and slots 1 to 9 the grid.
		final CraftingInventory inventory = event.getInventory();
		
		ItemStack origonal = inventory.getResult();	
		if(origonal == null || origonal.getType() == Material.AIR) return;
		
		CustomItemStack item = new CustomItemStack(origonal);	
		// A result that is itself a registered custom item is left to the other
		// PrepareItemCraftEvent handler.
		if(item == null || item.getCustomItem() != null) return;
		
		for(int i = 1; i <= 9; i++)
		{
			ItemStack ingredient = inventory.getItem(i);			
			if(ingredient == null || ingredient.getType() == Material.AIR) continue;
			
			CustomItemStack custom = new CustomItemStack(ingredient);			
			if(custom.getCustomItem() != null)
			{
				// A single custom ingredient is enough to empty the result. Setting AIR hides it
				// from the player.
				inventory.setResult(new ItemStack(Material.AIR));
				return;
			}
		
		}
	}
	
	
	/*
	 * 
	 * Carries the energy and capacity of powered ingredients over to the crafted item.
	 * 
	 */
	public CustomItemStack transferPowerFromRecipie(CustomItemStack item, CraftingInventory inventory)
	{
		// Sums energy and capacity over every powered custom ingredient in grid slots 1 to 9,
		// falls back to the result's defaults when a sum is zero, then clamps. Example:
		// ingredients at 300/1000 and 500/1000 give 800/2000. Ingredients at 0/80000 and 0/50000
		// give capacity 130000, capped to 100000, and held takes the default energy, clipped to
		// 100000 if larger.
		CustomItem customItem = item.getCustomItem();			
		if(customItem instanceof PoweredObject)
		{
			PoweredObject powered = (PoweredObject) customItem;
			double held = 0.0D, capacity = 0.0D;
				
			for(int s = 1; s < 10; s++)
			{	
				CustomItemStack i = new CustomItemStack(inventory.getItem(s));
				CustomItem ci = i.getCustomItem();
				if(ci != null && ci instanceof PoweredObject)
				{
					PoweredObject pi = (PoweredObject) ci;
					held += pi.getEnergy(i);
					capacity += pi.getMaxEnergy(i);
				}
			}
			
			if(capacity == 0.0D) capacity = powered.getDefaultMaxEnergy(item);
			// The zero check also catches powered ingredients that are all empty, not just grids
			// with no powered ingredient.
			if(held == 0.0D) held = powered.getDefaultEnergy(item);
				
			if(capacity > 100000.0D) capacity = 100000.0D;
			// Held energy is clamped after the capacity cap, so it never exceeds the stored
			// maximum.
			if(held > capacity) held = capacity;
		
			powered.setEnergy(item, held);
			powered.setMaxEnergy(item, capacity);
		}					
		return item;
	}
	
	@EventHandler
	public void PrepareItemCraftEvent(PrepareItemCraftEvent event)
	{
		CraftingInventory inventory = event.getInventory();
		
		ItemStack origonal = inventory.getResult();
		
		if(origonal == null || origonal.getType() == Material.AIR) return;
		
		CustomItemStack item = new CustomItemStack(origonal);	
		// An id of zero or below marks a stack with no custom identity, so vanilla crafting is
		// left alone.
		if(item.getID() <= 0) return;
		
		CustomItem customItem = item.getCustomItem();
				
		// A positive id with no registered object counts as unknown. It is blocked only when a
		// custom ingredient is present; otherwise the result stays.
		if(customItem == null)
		{
			//Clear the result when an unknown item would be crafted from custom ingredients
			for(int i = 1; i <= 9; i++)
			{
				ItemStack ingredient = inventory.getItem(i);			
				if(ingredient == null || ingredient.getType() == Material.AIR) continue;
				
				CustomItemStack custom = new CustomItemStack(ingredient);			
				if(custom.isCustomObject())
				{
					inventory.setResult(new ItemStack(Material.AIR));
					return;
				}
				
			}		
			return;
		}	
		
		int recipieID = item.getNBTInt("RecipieID", 0);
		
		try{
			// A false check leaves the current result untouched here. The crafting handler below
			// clears it if the player then tries to take it.
			if(!customItem.checkValidRecipe(inventory, recipieID)) return;
		}catch(Exception e){
			showDebug(customItem, "PrepareItemCraftEvent.checkValidRecipe", e);
			return;
		}			

		customItem.CopyProperties(new CustomItemStack(event.getRecipe().getResult()), item);
		
		try{
			item = customItem.prepareCraftingRecipe(item, inventory, recipieID);						
			// The hook may return null or AIR to veto the craft, which empties the result slot.
			if(item == null || item.getType() == Material.AIR)
			{
				inventory.setResult(new ItemStack(Material.AIR));							
				return;
			}
			
			// Power is transferred after the hook, so the hook's own energy settings are
			// overwritten whenever the item is a PoweredObject.
			item = transferPowerFromRecipie(item, inventory);
			
		}catch(Exception e){
			showDebug(customItem, "prepareCraftingRecipe", e);
			return;
		}
		
		item.refreshDisplay(true);
		
		//For recipie testing.
		item.setNBTInt("RecipieID", recipieID);

		inventory.setResult(item.getItemStack());	
	}
	
	@EventHandler
	public void CraftItemEvent(CraftItemEvent event)
	{
		CraftingInventory inventory = event.getInventory();
		
		ItemStack origonal = inventory.getResult();
		
		if(origonal == null || origonal.getType() == Material.AIR) return;
		
		CustomItemStack item = new CustomItemStack(inventory.getResult());	
		if(item.getID() <= 0) return;
		
		CustomItem customItem = item.getCustomItem();		
		if(customItem == null) return;
		
		int recipieID = item.getNBTInt("RecipieID", 0);
		
		try{
			if(!customItem.checkValidRecipe(inventory, recipieID)) 
			{
				// Unlike the prepare stage, an invalid recipe here empties the result.
				inventory.setResult(new ItemStack(Material.AIR));
				return;
			}
		}catch(Exception e){
			showDebug(customItem, "CraftItemEvent.checkValidRecipe", e);
			return;
		}	
		
		try{
			if(!customItem.canTakeCraftedItem(event.getWhoClicked(), item, inventory, recipieID))
			{
				event.setCancelled(true);
				return;
			}				
		}catch(Exception e){
			showDebug(customItem, "canTakeCraftedItem", e);
			return;
		}
		
		try{
			item = customItem.takeCraftedItem(event.getWhoClicked(), item, inventory, recipieID);
		}catch(Exception e){
			showDebug(customItem, "takeCraftedItem", e);
			return;
		}
		
		// A null from takeCraftedItem only cancels the click, keeping the result in place. AIR
		// also clears the result slot.
		if(item == null)
		{
			event.setCancelled(true);
			return;
		}
		
		if(item.getType() == Material.AIR)
		{
			inventory.setResult(new ItemStack(Material.AIR, 1));	
			event.setCancelled(true);
			return;
		}
		
		// The marker set during preparation is stripped so the taken stack does not carry the
		// recipe id.
		item.removeNBT("RecipieID");
		item.refreshDisplay(false);

		inventory.setResult(item.getItemStack());	
	}
	
	@EventHandler
	public void FurnaceBurnEvent(FurnaceBurnEvent event)
	{
		ItemStack origonal = event.getFuel();
		
		if(origonal == null || origonal.getType() == Material.AIR) return;
		
		CustomItemStack fuel = new CustomItemStack(origonal);	
		if(fuel.getID() <= 0) return;
		
		CustomItem customFuelItem = fuel.getCustomItem();
		
		if(customFuelItem == null) return;
		
		try{		
			if(!customFuelItem.canBurn(fuel))
			{
				event.setCancelled(true);
				return;
			}
		}catch(Exception e){
			showDebug(customFuelItem, "canBurn", e);
			return;
		}
		
		// The same time value is both set on the event and passed to burnAsFuel, so the hook sees
		// the duration that will apply.
		int time = customFuelItem.getBurnTime(fuel);		
		event.setBurnTime(time);
		
		try{		
			if(!customFuelItem.burnAsFuel(fuel, event.getBlock(), time))
			{
				event.setCancelled(true);
				return;
			}
		}catch(Exception e){
			showDebug(customFuelItem, "burnAsFuel", e);
			return;
		}

		BlockState block = event.getBlock().getState();
		// Only a Furnace block state has an input slot to inspect. For any other state, the fuel
		// checks alone decide.
		if(block instanceof Furnace)
		{
			Furnace furnace = (Furnace) block;
			FurnaceInventory inventory = furnace.getInventory();
			
			CustomItemStack input = new CustomItemStack(inventory.getSmelting());
			if(input == null || input.getType() == Material.AIR) return;
			
			CustomItem customInputItem = input.getCustomItem();
					
			if(customInputItem == null) return;

			try{		
				if(!customInputItem.canSmeltItem(input, event.getBlock()))
				{
					event.setCancelled(true);
					return;
				}
			}catch(Exception e){
				showDebug(customInputItem, "canSmeltItem", e);
				return;
			}
			
			try{		
				if(!customInputItem.preSmeltItem(input, fuel, event.getBlock(), inventory, time))
				{
					event.setCancelled(true);
					return;
				}
			}catch(Exception e){
				showDebug(customInputItem, "preSmeltItem", e);
				return;
			}
		}	
	}
	
	@EventHandler
	public void FurnaceSmeltEvent(FurnaceSmeltEvent event)
	{
		// The registered source item chooses the smelted output. getSmeltedItem receives the
		// vanilla result wrapped as a CustomItemStack, and its return value replaces the event's
		// result; an exception keeps the vanilla result.
		ItemStack origonal = event.getSource();
		
		if(origonal == null || origonal.getType() == Material.AIR) return;
		
		CustomItemStack item = new CustomItemStack(origonal);	
		if(item.getID() <= 0) return;
		
		CustomItem customItem = item.getCustomItem();
		
		if(customItem == null) return;
		
		CustomItemStack result = null;
		try{		
			result = customItem.getSmeltedItem(item, new CustomItemStack(event.getResult()), event.getBlock());
		}catch(Exception e){
			showDebug(customItem, "getSmeltedItem", e);
			return;
		}

		result.refreshDisplay(false);
		event.setResult(result.getItemStack());	
	}

	@EventHandler
	public void onItemDrop(PlayerDropItemEvent event)
	{
		ItemStack origonal = event.getItemDrop().getItemStack();
		
		if(origonal == null || origonal.getType() == Material.AIR) return;
		
		CustomItemStack item = new CustomItemStack(origonal);	
		if(item.getID() <= 0) return;
		
		CustomItem customItem = item.getCustomItem();		
		if(customItem == null) return;
		
		try{		
			// A false return keeps the item in the player's inventory by cancelling the drop. An
			// exception lets the drop go ahead.
			if(!customItem.onPlayerDropItem(item, event.getPlayer()))
				event.setCancelled(true);
		}catch(Exception e){
			showDebug(customItem, "onPlayerDropItem", e);
		}
		return;
	}
	
	
	@EventHandler
	public void BlockBreakEvent(BlockBreakEvent event)
	{
		// The held-item check runs first. The block check does not read the cancel state, so a
		// custom block's drop still happens after the held item cancelled the break.
		CheckBlockBreakWithHeldItem(event);
		CheckBlockBreak(event);
	}
	
	private void CheckBlockBreakWithHeldItem(BlockBreakEvent event)
	{
		Player ply = event.getPlayer();
		ItemStack origonal = ply.getInventory().getItemInMainHand();
		
		if(origonal == null || origonal.getType() == Material.AIR) return;
		
		CustomItemStack item = new CustomItemStack(origonal);	
		if(item.getID() <= 0) return;
		
		CustomItem customItem = item.getCustomItem();		
		if(customItem == null) return;
		
		BlockState block = event.getBlock().getState();
		
		try{
			// Here a true return cancels the break, the reverse of most other hooks in this class.
			if(!customItem.breakBlock(item, ply, block)) return;
			event.setCancelled(true);
		}catch(Exception e){
			showDebug(customItem, "breakBlock", e);
		}
	}
	
	private void CheckBlockBreak(BlockBreakEvent event)
	{
		// A custom block replaces vanilla breaking. The steps are: compute exp from the vanilla
		// amount, build a one-item stack of the block, copy the block's properties onto it, let
		// onDropCustomItem replace it, and drop it. The event is then cancelled, the block's
		// record is removed from its world's manager and the block is set to AIR by hand.
		CustomTileEntity block = new CustomTileEntity(event.getBlock());
		CustomBlock customBlock = block.getCustomBlock(); 
		if(customBlock != null)
		{
			event.setExpToDrop(customBlock.getDroppedExp(block, event.getExpToDrop()));			
			CustomItemStack drop = customBlock.newCustomObject(1);	
			customBlock.CopyProperties(block, drop);
			drop = customBlock.onDropCustomItem(block, event.getPlayer(), drop);
			drop.refreshDisplay(false);
			block.getBlock().getWorld().dropItemNaturally(block.getBlock().getLocation(), drop.getItemStack());	
			event.setCancelled(true);
			getBlockManager(block.getBlock().getWorld()).removeBlockNBT(block.getBlock());
			event.getBlock().setType(Material.AIR);
		}	
	}

	@EventHandler
	public void PlayerInteractEvent(PlayerInteractEvent event)
	{
		// A click in the air comes already cancelled; any other cancelled click is left alone.
		if(event.isCancelled() && event.getClickedBlock() != null) return;
		
		// An empty hand is taken as air, so a clicked custom block is still handled below.
		ItemStack origonal = event.getItem();
		
		// The wrapper is built even for an empty hand, so the block handlers below always receive
		// an item argument.
		CustomItemStack item = new CustomItemStack(origonal);
		
		CustomItem customItem = item.getCustomItem();
		if(customItem != null)
		{
			Action act = event.getAction();
			Player ply = event.getPlayer();
			
			// Only the four click actions are handled; PHYSICAL interactions reach no item hook.
			// The hook's result is negated into the cancel state, so a true return also un-cancels
			// an air click that arrived cancelled.
			if(act == Action.LEFT_CLICK_AIR)
			{
				try{
					event.setCancelled(!customItem.onLeftClick(item, ply, event.getClickedBlock()));
				}catch(Exception e){
					showDebug(customItem, "onLeftClick", e);
				}
			}
			else if(act == Action.LEFT_CLICK_BLOCK)
			{
				try{
					event.setCancelled(!customItem.onLeftClickBlock(item, ply, event.getClickedBlock(), event.getBlockFace()));
				}catch(Exception e){
					showDebug(customItem, "onLeftClickBlock", e);
				}
			}			
			else if(act == Action.RIGHT_CLICK_AIR)
			{
				try{
					event.setCancelled(!customItem.onRightClick(item, ply, event.getClickedBlock()));
				}catch(Exception e){
					showDebug(customItem, "onRightClick", e);
				}
			}
			else if(act == Action.RIGHT_CLICK_BLOCK)
			{
				try{
					event.setCancelled(!customItem.onRightClickBlock(item, ply, event.getClickedBlock(), event.getBlockFace()));
				}catch(Exception e){
					showDebug(customItem, "onRightClickBlock", e);
				}
			}		
		}
			
		// Block handlers run after the item handlers, and their return value overwrites any cancel
		// state the item set. A click in the air has no block.
		if(event.getClickedBlock() == null) return;
		CustomTileEntity block = new CustomTileEntity(event.getClickedBlock());
		
		CustomBlock customBlock = block.getCustomBlock(); 
		if(customBlock != null)
		{
			Action act = event.getAction();
			Player ply = event.getPlayer();
			
			if(act == Action.LEFT_CLICK_BLOCK)
			{
				try{
					// The block hooks receive the held item wrapper as well as the block, so a
					// block can react to what the player is holding.
					event.setCancelled(!customBlock.OnLeftClickInteraction(block, ply, item, event.getBlockFace()));
				}catch(Exception e){
					showDebug(customBlock, "OnLeftClickInteraction", e);
				}
			}
			else	if(act == Action.RIGHT_CLICK_BLOCK)
			{
				try{
					event.setCancelled(!customBlock.OnRightClickInteraction(block, ply, item, event.getBlockFace()));
				}catch(Exception e){
					showDebug(customBlock, "OnRightClickInteraction", e);
				}
			}
		}
		return;
	}

	@EventHandler
	public void PrepareItemEnchantEvent(PrepareItemEnchantEvent event)
	{
		// canEnchant decides whether the enchanting table offers anything at all. Otherwise
		// prepareEnchantment receives the event's cost array as returned, with no copy made here.
		ItemStack origonal = event.getItem();
		
		if(origonal == null || origonal.getType() == Material.AIR) return;
		
		CustomItemStack item = new CustomItemStack(origonal);
		
		CustomItem customItem = item.getCustomItem(); 
		if(customItem == null) return;	
		
		int[] enchants = event.getExpLevelCostsOffered();
		
		if(!customItem.canEnchant(item))
		{
			event.setCancelled(true);
			return;		
		}
		
		customItem.prepareEnchantment(item, event.getEnchanter(), enchants);
	}
	
	@EventHandler
	public void EnchantItemEvent(EnchantItemEvent event)
	{
		ItemStack origonal = event.getItem();
		
		if(origonal == null || origonal.getType() == Material.AIR) return;
		
		CustomItemStack item = new CustomItemStack(origonal);
		
		CustomItem customItem = item.getCustomItem(); 
		if(customItem == null) return;	
		
		Map<Enchantment, Integer> enchants = event.getEnchantsToAdd();
		
		// The map of enchantments to add is emptied as well as the event cancelled, so nothing is
		// applied to the item.
		if(!customItem.canEnchant(item))
		{
			enchants.clear();
			event.setCancelled(true);
			return;		
		}
		
		// The hook may change the map and returns the level cost, which replaces the one the event
		// offered.
		int xp = customItem.applyEnchantment(item, event.getEnchanter(), enchants, event.getExpLevelCost());
		
		event.setExpLevelCost(xp);
	}
	
	@EventHandler
	public void PrepareAnvilEvent(PrepareAnvilEvent event)
	{
		// Slot 0 is the anvil's left input, and only that item's custom object is consulted.
		// prepareInAnvil receives the vanilla result wrapped and may replace it; null or AIR
		// empties the output.
		ItemStack origonal = event.getInventory().getItem(0);
		
		if(origonal == null || origonal.getType() == Material.AIR) return;
		
		CustomItemStack item = new CustomItemStack(origonal);
		
		CustomItem customItem = item.getCustomItem(); 
		if(customItem == null) return;	
		
		CustomItemStack result = customItem.prepareInAnvil(item, new CustomItemStack(event.getResult()), event.getInventory());
		
		if(result == null || result.getType() == Material.AIR)
		{
			event.setResult(new ItemStack(Material.AIR));
			return;		
		}
		
		result.refreshDisplay(false);
		
		event.setResult(result.getItemStack());
	}

	@EventHandler
	public void InventoryClickEvent(InventoryClickEvent e)
	{
		// Only placing from the cursor is handled, so pickups, swaps and shift-moves pass without
		// calling placeIntoInventory.
		InventoryAction act = e.getAction();	
		if(act != InventoryAction.PLACE_ONE && act != InventoryAction.PLACE_SOME &&
		act != InventoryAction.PLACE_ALL) return;

		ItemStack origonal = e.getCursor();
		
		if(origonal == null || origonal.getType() == Material.AIR) return;
		
		CustomItemStack item = new CustomItemStack(origonal);
		
		CustomItem obj = item.getCustomItem();
		
		if(obj == null) return;
		
		// The hook receives both the raw slot, indexed across the whole open view, and the slot
		// within the clicked inventory, and its false return blocks the placement.
		if(!obj.placeIntoInventory(e.getWhoClicked(), item, e.getInventory(), e.getRawSlot(), e.getSlot()))
			e.setCancelled(true);
	}
	
	@EventHandler
	public void BlockPlaceEvent(BlockPlaceEvent event)
	{
		ItemStack origonal = event.getItemInHand();
		
		if(origonal == null || origonal.getType() == Material.AIR) return;
		
		CustomItemStack item = new CustomItemStack(origonal);
		
		CustomItem customItem = item.getCustomItem(); 
		if(customItem == null) return;	
		
		if(!(customItem instanceof CustomBlock))
		{
			event.setCancelled(true);
			return;
		}
		
		CustomTileEntity block = new CustomTileEntity(event.getBlockPlaced());
		
		CustomBlock customBlock = (CustomBlock) customItem; 
		
		if(!customBlock.canPlace(item, block, event.getPlayer()))
		{
			event.setCancelled(true);
			return;
		}
		
		customBlock.placeCustomBlock(item, block, event.getPlayer());
		customBlock.onPlaced(item, block, event.getPlayer());
	}
	
	
	/**
	 * Maps the CraftBukkit holder classes listed here to their block. Any other holder, including
	 * a null one, yields null, and callers treat that as a non-custom container.
	 */
	public CustomTileEntity getBlockFromInventory(Inventory inventory)
	{
		Block block = null;	
		
		InventoryHolder holder = inventory.getHolder();	
		if(holder instanceof CraftFurnace) block = ((CraftFurnace) holder).getBlock();
		if(holder instanceof CraftBrewingStand) block = ((CraftBrewingStand) holder).getBlock();
		if(holder instanceof CraftHopper) block = ((CraftHopper) holder).getBlock();
		if(holder instanceof CraftChest) block = ((CraftChest) holder).getBlock();
		if(holder instanceof CraftDispenser)block =  ((CraftDispenser) holder).getBlock();
		if(holder instanceof CraftDropper)block =  ((CraftDropper) holder).getBlock();

		if(block == null) return null;
		return new CustomTileEntity(block);
	}
	
	@EventHandler
	public void InventoryOpenEvent(InventoryOpenEvent event)
	{
		Inventory inventory = event.getInventory();
		CustomTileEntity block = getBlockFromInventory(inventory);	
		
		if(block == null) return;
		
		CustomBlock customObj = block.getCustomBlock();			
		if(customObj == null) return;
		
		// A false return stops the container from opening.
		if(!customObj.openInventory(event.getPlayer(), inventory, block))
			event.setCancelled(true);
	}
	
	@EventHandler
	public void onInventoryClick(InventoryClickEvent event)
	{
		Inventory inventory = event.getInventory();
		CustomTileEntity block = getBlockFromInventory(inventory);		
		if(block == null) return;
		
		// Slot and raw slot agree for slots of the top inventory, which is the container's own
		// slots. Clicks where they differ are ignored.
		if(event.getSlot() != event.getRawSlot()) return;
		
		CustomBlock customObj = block.getCustomBlock();			
		if(customObj == null) return;
		
		ItemStack item = event.getCurrentItem();
		InventoryAction act = event.getAction();
		
		// For these actions the moved item is the one on the cursor, not the slot's current
		// content, so the cursor is handed to the block.
		if(act == InventoryAction.PLACE_ONE || act == InventoryAction.PLACE_SOME
		|| act == InventoryAction.PLACE_ALL || act == InventoryAction.COLLECT_TO_CURSOR)
			item = event.getCursor();
		
		// An empty slot or cursor never reaches the block's InventoryClick hook.
		if(item == null || item.getType() == Material.AIR) return;
			
		if(!customObj.InventoryClick(block, event.getWhoClicked(), inventory, act, event.getSlot(), item))
			event.setCancelled(true);
	}
	
	@EventHandler
	public void InventoryCloseEvent(InventoryCloseEvent event)
	{
		Inventory inventory = event.getInventory();
		CustomTileEntity block = getBlockFromInventory(inventory);
		
		if(block == null) return;
		
		CustomBlock customObj = block.getCustomBlock();
		if(customObj == null) return;
		
		customObj.closeInventory(event.getPlayer(), inventory, block);
	}
	
	@EventHandler
	public void InventoryMoveItemEvent(InventoryMoveItemEvent event)
	{
		// Either side may be null when its holder is not one of the mapped container types, and
		// that null is passed on to the other side's hook.
		CustomTileEntity source = getBlockFromInventory(event.getSource());
		CustomTileEntity dest = getBlockFromInventory(event.getDestination());
		
		if(source != null)
		{
			CustomBlock obj = source.getCustomBlock();		
			// The source block's pushItem is asked first. A refusal cancels before the
			// destination's pipeItem is consulted; either refusal stops the transfer.
			if(obj != null  && !obj.pushItem(source, dest, event.getItem()))
			{
				event.setCancelled(true);
				return;
			}
		}
		
		if(dest != null)
		{
			CustomBlock obj = dest.getCustomBlock();		
			if(obj != null && !obj.pipeItem(dest, source, event.getItem()))
			{
				event.setCancelled(true);
				return;
			}
		}
	}
	
	/*
	 * 
	 * 
	 * Think Scedule.
	 * 
	 * 
	 */
	
	protected static double upTime = 0.0D;
	
	/**
	 * Set by createThinkScedule. onShutDown calls cancel on it, so createThinkScedule has to have
	 * run first.
	 */
	private BukkitTask task;
	
	public void createThinkScedule()
	{		
		task = new BukkitRunnable()
		{
			public void run() 
			{			
				// upTime grows by 0.1 per run and is never reset here. With a two-tick period and
				// the nominal 20 ticks per second, that is about 1.0 per second; after 100 runs it
				// is roughly 10.0, give or take floating-point drift.
				upTime += 0.1D;
				
				// Every custom block in every chunk each manager reports as loaded gets blockThink
				// once per run, so the cost grows with the number of tracked blocks.
				for(BlockNBTManager mgr : blockManagers.values())
					
					for(Chunk chunk : mgr.getLoadedChunks())	
						for(Block block : mgr.getBlocks(chunk))
						{
							CustomTileEntity te = new CustomTileEntity(block);
														
							CustomBlock custom =  te.getCustomBlock();
														
							if(custom != null)								
								custom.blockThink(te, upTime);
						}
				
				for(Player ply : CIFPlugin.getBukkitPlugin().getServer().getOnlinePlayers())
				{
					PlayerInventory inventory = ply.getInventory();
					for(int s = 0; s < inventory.getSize(); s++)
					{
						ItemStack origonal = inventory.getItem(s);
						
						CustomItemStack item = new CustomItemStack(origonal);
						
						if(item != null)
						{
							CustomItem obj = item.getCustomItem();
							
							if(obj != null)
							{
								// itemThink may change the wrapped stack. Only when the wrapper's
								// stack no longer equals the original is the display refreshed and
								// the slot written back, which avoids rewriting unchanged slots
								// every run.
								obj.itemThink(item, upTime);
								if(!origonal.equals(item.getItemStack()))
								{
									item.refreshDisplay(false);
									inventory.setItem(s, item.getItemStack());
								}
							}
						}
						
					}
					
				}
				
			}
		}.runTaskTimer(CIFPlugin.getBukkitPlugin(), 2L, 2L);
	}
	
	public void onShutDown()
	{
		// Stops thinking before the managers shut down, so no think run touches a manager after
		// its onShutdown. getBlockManager creates a manager for any world that lacks one.
		task.cancel();
		
		for(World world : Bukkit.getWorlds())
		{
			BlockNBTManager mgr = getBlockManager(world);	
			mgr.onShutdown();
		}
	}
	
	/**
	 * Logs the failing stage and the item's id through Bukkit's logger at info level, then prints
	 * the stack trace to standard error. Callers generally leave the event as it stood before the
	 * failing hook.
	 */
	protected void showDebug(CustomItem customItem, String stage, Exception e)
	{
		Logger logger = Bukkit.getLogger();
		
		logger.info("CIF Error -> from " + stage);
		
		if(customItem == null) logger.info("Item: null");
		else
		{
			logger.info("Item: " + customItem);
			logger.info("Item.id: " + customItem.id);
		}
		
		e.printStackTrace();
	}


}
