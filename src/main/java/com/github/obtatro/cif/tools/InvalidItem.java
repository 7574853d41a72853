/*
 * Defines a stackable written-book item called "Invalid Item" whose normal lore and crafting lore
 * are both an empty list.
 */
package com.github.obtatro.cif.tools;

import com.github.obtatro.cif.CustomItem;
import com.github.obtatro.cif.CustomObject;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;

public class InvalidItem extends CustomItem {

	@Override
	public String getName(CustomObject obj) {
		return "Invalid Item";
	}

	@Override
	public boolean canStack(CustomObject obj) {
		return true;
	}

	@Override
	public Material getMaterial() {
		return Material.WRITTEN_BOOK;
	}

	@Override
	public List<String> getLore(CustomObject obj) {
		return new ArrayList<String>();
	}

	@Override
	public List<String> getCraftingLore(CustomObject obj) {
		return getLore(obj);
	}

}
