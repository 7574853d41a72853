// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package net.minecraft.server.v1_11_R1;

public class NBTTagString extends NBTBase
{
	private final String data;

	public NBTTagString(String data)
	{
		this.data = data;
	}

	public String getData()
	{
		return data;
	}

	@Override
	public byte getTypeId()
	{
		return 8;
	}

	/**
	 * Returns this same object, where the game's tag returns a new one.
	 */
	@Override
	public NBTBase copy()
	{
		return this;
	}

	@Override
	public boolean equals(Object other)
	{
		return other instanceof NBTTagString && data.equals(((NBTTagString) other).data);
	}

	@Override
	public int hashCode()
	{
		return data.hashCode();
	}

	@Override
	public String toString()
	{
		return "\"" + data + "\"";
	}
}
