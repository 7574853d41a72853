/*
 * Energy accessors that a type provides for its objects: stored and maximum energy, their
 * defaults, and setters, each taking the object that holds the values.
 */
package com.github.obtatro.cif;

public interface PoweredObject {

	public double getDefaultEnergy(CustomObject object);

	public double getDefaultMaxEnergy(CustomObject object);

	public double getEnergy(CustomObject object);

	public double getMaxEnergy(CustomObject object);

	public void setEnergy(CustomObject object, double energy);

	public void setMaxEnergy(CustomObject object, double energy);

}
