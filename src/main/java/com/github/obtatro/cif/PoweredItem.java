/*
 * An item type whose stacks store "Energy" and "MaxEnergy" as NBT doubles, seeded from overridable
 * defaults of 0 and 1000 when a stack is made. Reads fall back to those defaults when a key is
 * absent. setPower and takeEnergy clamp the result into 0 to max, while setEnergy writes the value
 * as given. transferPower moves energy between any two CustomObjects using this type's accessors.
 */
package com.github.obtatro.cif;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.inventory.ItemStack;

public class PoweredItem extends CustomItem implements PoweredObject {
	public PoweredItem() {
		// Declares the two energy values as double properties of this item type.
		this.addDoublePropery("Energy");
		this.addDoublePropery("MaxEnergy");
	}

	@Override
	public CustomItemStack newCustomObject(int amount) {
		CustomItemStack itemstack = new CustomItemStack(this.getID(), new ItemStack(this.getMaterial(), amount));

		// The new stack is passed in, so overrides can base their defaults on that stack.
		itemstack.setNBTDouble("Energy", this.getDefaultEnergy(itemstack));
		itemstack.setNBTDouble("MaxEnergy", this.getDefaultMaxEnergy(itemstack));

		// Non-stackable items get a random value so they never merge
		if (!this.canStack(itemstack))
			itemstack.setNBTDouble("random", this.getRandom().nextDouble());

		// onCreation runs only after the energy values are written.
		this.onCreation(itemstack);
		return itemstack;
	}

	public String getPowerLore(CustomObject obj) {
		String line = ChatColor.DARK_GREEN + "Energy";
		line += ChatColor.WHITE + ": ";
		line += this.getEnergy(obj) + " / " + this.getMaxEnergy(obj);
		// The percentage is rounded down: 250 of 1000 gives "250.0 / 1000.0 (25%)".
		line += " (" + this.getEnergyLevel(obj) + "%)";
		return line;
	}

	@Override
	public double getDefaultEnergy(CustomObject obj) {
		return 0.0;
	}

	@Override
	public double getDefaultMaxEnergy(CustomObject obj) {
		return 1000.00;
	}

	@Override
	public double getEnergy(CustomObject obj) {
		return obj.getNBTDouble("Energy", this.getDefaultEnergy(obj));
	}

	@Override
	public double getMaxEnergy(CustomObject obj) {
		return obj.getNBTDouble("MaxEnergy", this.getDefaultMaxEnergy(obj));
	}

	@Override
	public void setEnergy(CustomObject obj, double e) {
		obj.setNBTDouble("Energy", e);
	}

	@Override
	public void setMaxEnergy(CustomObject obj, double e) {
		obj.setNBTDouble("MaxEnergy", e);
	}

	/**
	 * The result is clamped to 0 to max: 30 stored minus 50 gives 0, and a negative e adds energy
	 * up to the cap.
	 */
	public void takeEnergy(CustomObject obj, double e) {
		double pwr = this.getEnergy(obj);
		pwr -= e;

		if (pwr < 0)
			pwr = 0;

		double m = this.getMaxEnergy(obj);

		if (pwr > m)
			pwr = m;

		obj.setNBTDouble("Energy", pwr);
	}

	public int getEnergyLevel(CustomObject obj) {
		double p = this.getEnergy(obj);
		double m = this.getMaxEnergy(obj);

		// Skips the division when max is 0 or less; the int cast truncates, so 999 of 1000 gives
		// 99.
		if (p > 0 && m > 0)
			return (int) (p / m * 100);

		return 0;
	}

	public void setPower(CustomObject obj, double power) {
		double max = this.getMaxEnergy(obj);

		if (power < 0)
			power = 0;

		if (power > max)
			power = max;

		obj.setNBTDouble("Energy", power);
	}

	public boolean hasPower(CustomObject obj, double power) {
		double assigned = this.getEnergy(obj);
		if (assigned >= power)
			return true;
		return false;
	}

	public double transferPower(CustomObject source, CustomObject dest, double amount, boolean predict) {
		double hold = this.getEnergy(dest);
		// Limited first by dest's free room, then by source's energy. With dest at 900/1000,
		// source at 50 and a request of 200, room cuts it to 100 and the source cuts it to 50.
		// With predict set, only the amount is worked out; neither side changes.
		double capacity = this.getMaxEnergy(dest) - hold;
		if (capacity < amount)
			amount = capacity;

		double avalible = this.getEnergy(source);
		if (avalible < amount)
			amount = avalible;

		if (!predict) {
			this.setEnergy(source, avalible - amount);
			this.setEnergy(dest, hold + amount);
		}

		return amount;
	}

	/**
	 * The int form always moves energy; it never only predicts.
	 */
	public double transferPower(CustomObject source, CustomObject dest, int amount) {
		return this.transferPower(source, dest, amount, false);
	}
}
