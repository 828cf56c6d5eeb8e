// Stand-in for Create's VirtualRenderWorld: a level that only renders.
package com.simibubi.create.foundation.virtualWorld;

import net.minecraft.world.level.Level;

public class VirtualRenderWorld extends Level {
}
