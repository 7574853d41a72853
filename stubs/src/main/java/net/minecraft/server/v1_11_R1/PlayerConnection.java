// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package net.minecraft.server.v1_11_R1;

import java.util.ArrayList;
import java.util.List;

/** Keeps the packets sent to the player, for reading. */
public class PlayerConnection
{
	public final List<Object> sent = new ArrayList<Object>();

	public void sendPacket(Object packet)
	{
		sent.add(packet);
	}
}
