// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package net.minecraft.server.v1_11_R1;

public class ChatMessage
{
	private final String key;

	public ChatMessage(String key, Object... args)
	{
		this.key = key;
	}

	public String getKey()
	{
		return key;
	}

	@Override
	public String toString()
	{
		return key;
	}
}
