/*
 * Runs with the plug-in already loaded by the base class: checks that each listed id resolves to
 * an item with that id, tallies the server's recipes by the id of each result into a TreeMap so
 * the printed map is ordered by id, and checks the name, id and lore of the Coal Generator that
 * /cif give hands out.
 */
package com.github.obtatro.cif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import java.util.TreeMap;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.junit.Test;

public class PluginTest extends StandInServerTest {

	@Test
	public void enableRegistersTheItemsWithTheirRecipesAndBindsTheCommand() {
		int[] ids = { 1, 2, 101, 102, 201, 202, 203, 204, 205, 206, 207 };
		for (int id : ids)
			assertEquals(id, CustomItemFramework.getCustomItem(id).getID());
		// Recipes per item: none for the Magic Emerald, which drops from mobs.
		String expected = "{2=1, 101=1, 102=6, 201=1, 202=1, 203=2, 204=2, 205=1, 206=1, 207=1}";
		Map<Integer, Integer> recipes = new TreeMap<Integer, Integer>();
		for (Recipe recipe : server.getRecipes()) {
			int id = new CustomItemStack(recipe.getResult()).getID();
			recipes.put(id, recipes.containsKey(id) ? recipes.get(id) + 1 : 1);
		}
		assertEquals(expected, recipes.toString());

		ItemStack generator = give(204);
		assertEquals("Coal Generator", name(generator));
		assertEquals(204, new CustomItemStack(generator).getID());
		assertTrue(lore(generator).get(1).contains("0.0/10000.0(RE)"));
	}
}
