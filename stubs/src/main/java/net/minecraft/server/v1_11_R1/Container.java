// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package net.minecraft.server.v1_11_R1;

public class Container
{
	public int windowId;

	public Container(int windowId)
	{
		this.windowId = windowId;
	}
}
