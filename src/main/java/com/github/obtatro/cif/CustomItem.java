/*
 * Base class for every custom item. It holds the item id, default event hooks for subclasses to
 * override, a table of NBT properties to carry between objects, and the item's recipe helpers.
 * setup must run first: it sets the id, creates the recipe table read by the recipe methods, and
 * then calls RegisterCraftingRecipies. newCustomObject builds the item's enchanted stack wrapper,
 * while nextThink and itemThink schedule think calls through the next_think value and the
 * framework's upTime.
 */
package com.github.obtatro.cif;

import com.github.obtatro.cif.crafting.CustomCraftingHelperInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.server.v1_11_R1.NBTTagCompound;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.FurnaceInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class CustomItem
{
	/**
	 * Stays 0 until setup assigns the id.
	 */
	public int id = 0;
	public void setup(int itemId)
	{
		id = itemId;
		LoadRecipies();
	}
	
	public int getID()
	{
		return this.id;
	}

	public String getName(CustomObject obj)
	{
		return "Base Item";
	}

	public List<String> getLore(CustomObject obj)
	{
		return new ArrayList<String>();
	}
	
	public List<String> getCraftingLore(CustomObject obj)
	{
		return getLore(obj);
	}
	
	public boolean canStack(CustomObject obj)
	{
		// Stacking is on by default.
		return true;
	}
	
	public int getBurnTime(CustomObject obj)
	{
		return 0;
	}
	
	/**
	 * Calls the CustomObject overload of getBurnTime, because Java chooses overloads by declared
	 * type. Overriding only the CustomItemStack overload does not change this result.
	 */
	public boolean canBurn(CustomObject obj)
	{
			if(getBurnTime(obj) > 0) return true;
			else return false; 
	}
	
	public boolean isPlaceable(CustomObject obj)
	{		
		if (this instanceof CustomBlock) return true;
		else return false;
	}
	
	public Material getMaterial()
	{
		return Material.MAGMA;
	}
	
	/**
	 * Maps a property name to a one-letter type code that CopyProperties uses to choose the getter
	 * and setter. Adding the same name again replaces its type.
	 */
	private HashMap<String, String> properties = new HashMap<String, String>();
	public void addBooleanPropery(String property)
	{
		properties.put(property, "b");
	}

	public void addIntPropery(String property)
	{
		properties.put(property, "i");
	}

	public void addDoublePropery(String property)
	{
		properties.put(property, "d");
	}

	public void addStringPropery(String property)
	{
		properties.put(property, "s");
	}

	public void addCompoundPropery(String property)
	{
		properties.put(property, "c");
	}
	
	/**
	 * Copies only declared properties; for example, a declared int "charge" holding 40 on the item
	 * becomes 40 on the target, while undeclared keys are left behind.
	 */
	public void CopyProperties(CustomObject from, CustomObject to)
	{		
		for(String property : properties.keySet())
		{
			String type = properties.get(property);
			
			// Keys missing on the source are skipped, so the target keeps its own value instead of
			// getting a default.
			if(!from.hasNBTKey(property))
				continue;
			
			if(type == "b")
				to.setNBTBool(property, from.getNBTBool(property, false));
			else if(type == "i")
				to.setNBTInt(property, from.getNBTInt(property, 0));
			else if(type == "d")
				to.setNBTDouble(property, from.getNBTDouble(property, 0D));
			else if(type == "s")
				to.setNBTString(property, from.getNBTString(property, ""));
			else if(type == "c")
				to.setNBTCompound(property, from.getNBTCompound(property, new NBTTagCompound()));
		}
		
	}

	// **********************************************************************//
	// Stack events.
	// **********************************************************************//

	private Random random = new Random();
	
	public Random getRandom(){
		return random;
	}

	public CustomItemStack newCustomObject(int amount)
	{
		ItemStack baseItemStack = new ItemStack(getMaterial(), amount);
		// The unsafe call lets the enchantment apply to any material.
		baseItemStack.addUnsafeEnchantment(Enchantment.ARROW_DAMAGE, 1);

		CustomItemStack itemstack = new CustomItemStack(getID(), baseItemStack);
		itemstack.setNBTBool("HideFlags", true);
		
		// Minecraft does not merge stacks whose NBT differs, so a random value makes each
		// non-stackable object distinct.
		if(!canStack(itemstack))
			itemstack.setNBTDouble("random", random.nextDouble());
		
		// Runs last, after the id, flags and random value are in place.
		onCreation(itemstack);
		return itemstack;
	}
	
	public void onCreation(CustomObject obj){}
	
	/**
	 * Null until setup calls LoadRecipies, so the recipe methods below need setup to have run.
	 */
	private HashMap<Integer, CustomCraftingHelperInterface> recipeHelpers;

	public boolean checkValidRecipe(CraftingInventory inventory, int recipe)
	{
	
		// Recipe ids with no helper here are not valid for this item.
		if(recipeHelpers.containsKey(recipe))
		{
			CustomCraftingHelperInterface helper = recipeHelpers.get(recipe);
			return helper.checkRecipe(inventory);
		}
		
		return false;
	}

	public int getCraftingPrice(ItemStack item, CraftingInventory inventory, int recipieID)
	{
		// The item and inventory are ignored; the price depends only on the recipe id.
		return getCraftingPrice(recipieID);
	}

	public int getCraftingPrice(int recipe)
	{
		
		if(recipeHelpers.containsKey(recipe))
		{
			CustomCraftingHelperInterface helper = recipeHelpers.get(recipe);
			return helper.getPrice();
		}
		
		// Recipes this item does not own cost 0.
		return 0;
	}

	/**
	 * Adds the recipe to the server and indexes its helper by recipe id; a repeated id replaces
	 * the earlier helper in the map.
	 */
	public void addRecipe(CustomCraftingHelperInterface helper)
	{
		Bukkit.addRecipe(helper.getRecipe());
		recipeHelpers.put(helper.getRecipeID(), helper);
	}
	
	private void LoadRecipies(){
		// The table is created before RegisterCraftingRecipies so that overrides can call
		// addRecipe.
		recipeHelpers = new HashMap<Integer, CustomCraftingHelperInterface>();
		RegisterCraftingRecipies();
	}
	
	/**
	 * Called from setup after the id is set, so overrides can use getID while building recipes.
	 */
	public void RegisterCraftingRecipies(){
		//Registers all recipes this item uses.
	}
	
	public boolean canTakeCraftedItem(HumanEntity whoClicked, CustomItemStack item, CraftingInventory inventory, int recipieID)
	{
		return true;
	}
	
	public CustomItemStack takeCraftedItem(HumanEntity whoClicked, CustomItemStack item, CraftingInventory inventory, int recipieID)
	{
		return item;
	}
	
	public boolean canSmeltItem(CustomItemStack input, Block block)
	{
		return false;
	}

	public boolean burnAsFuel(CustomItemStack fuel, Block block, int time)
	{
		return false;
	}
	
	public boolean preSmeltItem(CustomItemStack input, CustomItemStack fuel, Block block, FurnaceInventory inventory, int time)
	{
		return false;
	}

	public CustomItemStack getSmeltedItem(CustomItemStack item, CustomItemStack result, Block block)
	{
		return result;
	}
	
	public int getBurnTime(CustomItemStack item)
	{
		return 0;
	}
	
	public boolean onPlayerDropItem(CustomItemStack item, Player player)
	{
		return true;
	}
	
	public CustomItemStack prepareCraftingRecipe(CustomItemStack item, CraftingInventory inventory, int recipieID)
	{
		return item;
	}
	
	public boolean onLeftClick(CustomItemStack item, Player ply, Block clickedBlock){
		return true;
	}

	public boolean onLeftClickBlock(CustomItemStack item, Player ply, Block clickedBlock, BlockFace blockFace){
		return true;
	}	
	
	public boolean onRightClick(CustomItemStack item, Player ply, Block clickedBlock){
		return true;
	}
	
	public boolean onRightClickBlock(CustomItemStack item, Player ply, Block clickedBlock, BlockFace blockFace){
		return true;
	}	

	public boolean breakBlock(CustomItemStack item, Player ply, BlockState block)
	{
		return false;
	}
	
	public boolean canEnchant(CustomItemStack item)
	{
		return false;
	}
	
	public int applyEnchantment(CustomItemStack item, Player enchanter, Map<Enchantment, Integer> enchants, int expLevelCost)
	{
		return 0;
	}

	public void prepareEnchantment(CustomItemStack item, Player enchanter, int[] results)
	{
		return;
	}
	
	public CustomItemStack prepareInAnvil(CustomItemStack item, CustomItemStack result, AnvilInventory inventory)
	{
		return result;
	}
	
	// **********************************************************************//
	// Think events.
	// **********************************************************************//

	public boolean nextThink(CustomObject obj, double next)
	{
		// Stores an absolute time: with upTime 100 and next 20, next_think becomes 120, which
		// itemThink and blockThink compare against upTime.
		obj.setNBTDouble("next_think", CIFPlugin.getCIF().upTime + next);
		return true;
	}
	
	public boolean itemThink(CustomItemStack obj, double upTime)
	{
		boolean run = false;
		double next = obj.getNBTDouble("next_think", 0);
		// Same rule as CustomBlock.blockThink: run when next_think is 0, already passed, or more
		// than 300 ahead of upTime.
		if(next == 0.0D) run = true;
		else if(next - upTime > 300) run = true;
		else if(next < upTime) run = true;
		
		if(run){
			try {
				return onItemThink(obj, upTime);
			} catch (Exception e) {
				// Exceptions from onItemThink are reported through showDebug and count as false.
				CIFPlugin.getCIF().showDebug(obj.getCustomItem(), "onItemThink" , e);
				return false;
			}
		}

		return false;

	}

	public boolean onItemThink(CustomItemStack te, double upTime){
		return false;
	}
	
	// **********************************************************************//
	// Inventory Events.
	// **********************************************************************//
	
	public boolean placeIntoInventory(HumanEntity whoClicked, CustomItemStack item, Inventory inventory, int rawSlot, int slot)
	{
		return true;
	}

}
