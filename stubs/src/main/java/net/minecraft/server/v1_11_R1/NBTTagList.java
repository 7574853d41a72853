// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package net.minecraft.server.v1_11_R1;

import java.util.ArrayList;
import java.util.List;

public class NBTTagList extends NBTBase
{
	final List<NBTBase> list = new ArrayList<NBTBase>();

	@Override
	public byte getTypeId()
	{
		return 9;
	}

	/** Type id of the elements, 0 while the list is empty. */
	public int getElementType()
	{
		return list.isEmpty() ? 0 : list.get(0).getTypeId();
	}

	/**
	 * Any type is appended in this stub; the game's list refuses an element whose type differs
	 * from the elements already in it.
	 */
	public void add(NBTBase value)
	{
		list.add(value);
	}

	public NBTBase get(int index)
	{
		return list.get(index);
	}

	public String getString(int index)
	{
		return ((NBTTagString) list.get(index)).getData();
	}

	public NBTBase remove(int index)
	{
		return list.remove(index);
	}

	public int size()
	{
		return list.size();
	}

	@Override
	public NBTBase copy()
	{
		NBTTagList copy = new NBTTagList();
		for (NBTBase value : list)
			copy.add(value.copy());
		return copy;
	}

	@Override
	public boolean equals(Object other)
	{
		return other instanceof NBTTagList && list.equals(((NBTTagList) other).list);
	}

	@Override
	public int hashCode()
	{
		return list.hashCode();
	}

	@Override
	public String toString()
	{
		return list.toString();
	}
}
