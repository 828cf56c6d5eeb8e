/*
 * Registers the mod with Forge under the id held in MODID.
 */
package com.brilerex;

import net.minecraftforge.fml.common.Mod;

@Mod(BrileRex.MODID)
public class BrileRex {
    public static final String MODID = "brilerex";
}
