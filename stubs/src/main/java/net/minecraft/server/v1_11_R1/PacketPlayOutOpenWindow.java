// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package net.minecraft.server.v1_11_R1;

public class PacketPlayOutOpenWindow
{
	public final int windowId;
	public final String type;
	public final ChatMessage title;
	public final int size;

	public PacketPlayOutOpenWindow(int windowId, String type, ChatMessage title, int size)
	{
		this.windowId = windowId;
		this.type = type;
		this.title = title;
		this.size = size;
	}
}
