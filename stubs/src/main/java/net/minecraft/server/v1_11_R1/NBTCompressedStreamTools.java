// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package net.minecraft.server.v1_11_R1;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Writes a tag tree as gzip'd binary NBT and reads it back: each value is a type byte, its name
 * and its payload (1 byte, 3 int, 6 double, 8 string, 9 list, 10 compound ended by a 0 byte).
 */
public class NBTCompressedStreamTools
{
	public static NBTTagCompound a(InputStream stream) throws IOException
	{
		DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(stream)));
		if (in.readByte() != 10)
			throw new IOException("The root tag is not a compound");
		in.readUTF();
		return (NBTTagCompound) read(in, 10);
	}

	public static void a(NBTTagCompound nbt, OutputStream stream) throws IOException
	{
		DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(stream)));
		out.writeByte(10);
		out.writeUTF("");
		write(out, nbt);
		out.close();
	}

	private static int typeOf(Object value)
	{
		if (value instanceof Byte)
			return 1;
		if (value instanceof Integer)
			return 3;
		if (value instanceof Double)
			return 6;
		if (value instanceof String)
			return 8;
		return ((NBTBase) value).getTypeId();
	}

	private static void write(DataOutputStream out, Object value) throws IOException
	{
		if (value instanceof Byte)
			out.writeByte((Byte) value);
		else if (value instanceof Integer)
			out.writeInt((Integer) value);
		else if (value instanceof Double)
			out.writeDouble((Double) value);
		else if (value instanceof String)
			out.writeUTF((String) value);
		else if (value instanceof NBTTagString)
			out.writeUTF(((NBTTagString) value).getData());
		else if (value instanceof NBTTagList)
		{
			NBTTagList list = (NBTTagList) value;
			out.writeByte(list.getElementType());
			out.writeInt(list.size());
			for (NBTBase element : list.list)
				write(out, element);
		} else
		{
			for (Map.Entry<String, Object> entry : ((NBTTagCompound) value).map.entrySet())
			{
				out.writeByte(typeOf(entry.getValue()));
				out.writeUTF(entry.getKey());
				write(out, entry.getValue());
			}
			out.writeByte(0);
		}
	}

	/**
	 * Only type ids 1, 3, 6, 8, 9 and 10 are read here; any other throws IOException, whereas the
	 * game's reader also takes short, long, float, byte-array and int-array tags.
	 */
	private static Object read(DataInputStream in, int type) throws IOException
	{
		switch (type)
		{
		case 1:
			return in.readByte();
		case 3:
			return in.readInt();
		case 6:
			return in.readDouble();
		case 8:
			return in.readUTF();
		case 9:
			int elementType = in.readByte();
			NBTTagList list = new NBTTagList();
			for (int i = in.readInt(); i > 0; i--)
			{
				Object element = read(in, elementType);
				list.add(element instanceof String ? new NBTTagString((String) element) : (NBTBase) element);
			}
			return list;
		case 10:
			NBTTagCompound compound = new NBTTagCompound();
			for (int valueType = in.readByte(); valueType != 0; valueType = in.readByte())
			{
				String key = in.readUTF();
				compound.map.put(key, read(in, valueType));
			}
			return compound;
		default:
			throw new IOException("Unknown tag type " + type);
		}
	}
}
