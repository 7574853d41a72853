// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package net.minecraft.server.v1_11_R1;

public abstract class NBTBase
{
	public abstract byte getTypeId();

	public abstract NBTBase copy();
}
