// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package net.minecraft.server.v1_11_R1;

public class EntityPlayer
{
	public Container activeContainer = new Container(0);
	public final PlayerConnection playerConnection = new PlayerConnection();

	public void updateInventory(Container container)
	{
		// The contents would be resent to the client; the stand-in has no client.
	}
}
