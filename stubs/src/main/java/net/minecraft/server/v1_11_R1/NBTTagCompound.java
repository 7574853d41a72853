// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package net.minecraft.server.v1_11_R1;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Keys hold Byte (booleans), Integer, Double, String, NBTTagCompound or NBTTagList values.
 */
public class NBTTagCompound extends NBTBase
{
	final Map<String, Object> map = new LinkedHashMap<String, Object>();

	@Override
	public byte getTypeId()
	{
		return 10;
	}

	public Set<String> c()
	{
		return map.keySet();
	}

	public boolean hasKey(String key)
	{
		return map.containsKey(key);
	}

	public void remove(String key)
	{
		map.remove(key);
	}

	public void set(String key, NBTBase value)
	{
		map.put(key, value);
	}

	public void setBoolean(String key, boolean value)
	{
		map.put(key, (byte) (value ? 1 : 0));
	}

	public void setInt(String key, int value)
	{
		map.put(key, value);
	}

	public void setDouble(String key, double value)
	{
		map.put(key, value);
	}

	public void setString(String key, String value)
	{
		map.put(key, value);
	}

	private Number getNumber(String key)
	{
		Object value = map.get(key);
		return value instanceof Number ? (Number) value : 0;
	}

	public boolean getBoolean(String key)
	{
		return getNumber(key).byteValue() != 0;
	}

	public int getInt(String key)
	{
		return getNumber(key).intValue();
	}

	public double getDouble(String key)
	{
		return getNumber(key).doubleValue();
	}

	/**
	 * A value stored through set() as an NBTTagString gives an empty string here, since only plain
	 * String values count; the game's compound returns that tag's text.
	 */
	public String getString(String key)
	{
		Object value = map.get(key);
		return value instanceof String ? (String) value : "";
	}

	public NBTTagCompound getCompound(String key)
	{
		Object value = map.get(key);
		return value instanceof NBTTagCompound ? (NBTTagCompound) value : new NBTTagCompound();
	}

	/** The stored list itself, while it is empty or holds the given type; else a new empty list. */
	public NBTTagList getList(String key, int type)
	{
		Object value = map.get(key);
		if (value instanceof NBTTagList && (((NBTTagList) value).getElementType() == type || ((NBTTagList) value).size() == 0))
			return (NBTTagList) value;
		return new NBTTagList();
	}

	@Override
	public NBTBase copy()
	{
		NBTTagCompound copy = new NBTTagCompound();
		for (Map.Entry<String, Object> entry : map.entrySet())
		{
			Object value = entry.getValue();
			copy.map.put(entry.getKey(), value instanceof NBTBase ? ((NBTBase) value).copy() : value);
		}
		return copy;
	}

	@Override
	public boolean equals(Object other)
	{
		return other instanceof NBTTagCompound && map.equals(((NBTTagCompound) other).map);
	}

	@Override
	public int hashCode()
	{
		return map.hashCode();
	}

	/**
	 * Numbers print bare here (a boolean as 1, a double as 2.5), where the game's compound adds
	 * type suffixes such as 1b and 2.5d.
	 */
	@Override
	public String toString()
	{
		StringBuilder text = new StringBuilder("{");
		for (Map.Entry<String, Object> entry : map.entrySet())
		{
			Object value = entry.getValue();
			text.append(text.length() > 1 ? "," : "").append(entry.getKey()).append(':');
			text.append(value instanceof String ? "\"" + value + "\"" : value);
		}
		return text.append('}').toString();
	}
}
