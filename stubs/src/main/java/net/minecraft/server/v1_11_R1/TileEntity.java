// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package net.minecraft.server.v1_11_R1;

import org.bukkit.block.BlockState;

public class TileEntity
{
	private final BlockState state;

	public TileEntity(BlockState state)
	{
		this.state = state;
	}

	public BlockState getState()
	{
		return state;
	}
}
