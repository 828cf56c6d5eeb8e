// Stand-in for Certain Questing Additions' CustomBackgroundRenderer: the quest background.
package ru.hollowhorizon.additions.questing.client;

import dev.ftb.mods.ftbquests.quest.Chapter;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.ShaderInstance;

public class CustomBackgroundRenderer {
    /** Draws the plain background: one opaque fill of the area. */
    public static void draw(GuiGraphics guiGraphics, Chapter chapter, int x, int y, int width, int height,
            double scrollX, double scrollY, double scrollWidth, double scrollHeight, float zoom) {
        guiGraphics.m_280509_(x, y, x + width, y + height, 0xFF000000);
    }

    /** The time comes in ticks and is handed to the shader in seconds. */
    public static void setupUniforms(ShaderInstance shader, int width, int height,
            double scrollX, double scrollY, double scrollWidth, double scrollHeight, float time) {
        time = time / 20.0F;
        shader.time = time;
    }
}
