// Stand-in for FTB Library's ClientUtils.
package dev.ftb.mods.ftblibrary.util.client;

import net.minecraft.client.Minecraft;

public class ClientUtils {
    /** The current screen when it is of that class, else null. */
    public static <T> T getCurrentGuiAs(Class<T> type) {
        Minecraft minecraft = Minecraft.m_91087_();
        return minecraft != null && type.isInstance(minecraft.f_91080_) ? type.cast(minecraft.f_91080_) : null;
    }
}
