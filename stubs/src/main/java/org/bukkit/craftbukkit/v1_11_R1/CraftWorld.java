// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit.craftbukkit.v1_11_R1;

import net.minecraft.server.v1_11_R1.TileEntity;

import org.bukkit.World;
import org.bukkit.block.BlockState;

public class CraftWorld extends World
{
	public CraftWorld(String name)
	{
		super(name);
	}

	/** The tile entity of a block whose kind keeps one (a container or a sign), else null. */
	public TileEntity getTileEntityAt(int x, int y, int z)
	{
		BlockState state = getBlockAt(x, y, z).getState();
		return state.getClass() == BlockState.class ? null : new TileEntity(state);
	}
}
