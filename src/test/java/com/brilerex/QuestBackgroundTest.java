/*
 * Checks the quest background: each chapter's shader id and the shader registration list, the time
 * handed to the shader, and the per-chapter tint read from a JSON config file. writeConfig puts a
 * new config in place with a distinct modification time. draw renders one chapter into a
 * GuiGraphics that keeps each fill, with the tint as fill 1 after the background fill 0. The tint
 * tests share that file and the writes counter, so each first writes the config it needs.
 */
package com.brilerex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brilerex.config.ChapterTintConfig;

import dev.ftb.mods.ftbquests.quest.Chapter;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

import ru.hollowhorizon.additions.questing.client.ChapterShaderConfig;
import ru.hollowhorizon.additions.questing.client.CustomBackgroundRenderer;

class QuestBackgroundTest {
    /**
     * Counts writes so the nth write gets a modification time of n seconds after the epoch,
     * distinct from every earlier one however fast the writes follow each other.
     */
    private static int writes;

    /** Writes the tint config with a modification time of its own. */
    private static void writeConfig(String json) throws IOException {
        Path path = ChapterTintConfig.getConfigPath();
        // The config folder under the working directory may not exist yet, and writeString does
        // not create it.
        Files.createDirectories(path.getParent());
        Files.writeString(path, json);
        Files.setLastModifiedTime(path, FileTime.fromMillis(++writes * 1000L));
    }

    private static GuiGraphics draw(String code) {
        GuiGraphics graphics = new GuiGraphics();
        // A 100 × 50 area at (10, 20), so the background and tint fills span x 10 to 110 and y 20
        // to 70.
        CustomBackgroundRenderer.draw(graphics, new Chapter(code), 10, 20, 100, 50, 0, 0, 0, 0, 16.0F);
        return graphics;
    }

    /** Every chapter resolves to the mod's shader, which is also registered, after the others. */
    @Test
    void everyChapterUsesTheModsShader() {
        // Chapters AB and CD both expect the same id, so the shader does not depend on the chapter
        // code.
        ResourceLocation id = ResourceLocation.m_135820_("brilerex:custom_background");
        assertEquals(id, ChapterShaderConfig.resolveShaderId(new Chapter("AB")));
        assertEquals(id, ChapterShaderConfig.resolveShaderId(new Chapter("CD")));
        // The mod's id is expected last, after cqa:stars and cqa:nebula, in the set's iteration
        // order.
        assertEquals(List.of(ResourceLocation.m_135820_("cqa:stars"), ResourceLocation.m_135820_("cqa:nebula"), id),
                new ArrayList<>(ChapterShaderConfig.discoverShaderIdsForRegistration()));
    }

    /** The shader is handed wall-clock seconds since the renderer loaded, not the time passed in. */
    @Test
    void shaderTimeIsWallClockSeconds() throws InterruptedException {
        ShaderInstance shader = new ShaderInstance();
        // The time argument 40 must not reach the shader. The first value must lie between 0 and
        // the JVM's uptime in seconds.
        CustomBackgroundRenderer.setupUniforms(shader, 1, 1, 0, 0, 0, 0, 40.0F);
        float first = shader.time;
        // slept is measured around the sleep, so it includes any oversleep. The change in shader
        // time must match it within 0.01 s.
        long start = System.nanoTime();
        Thread.sleep(50);
        CustomBackgroundRenderer.setupUniforms(shader, 1, 1, 0, 0, 0, 0, 40.0F);
        double slept = (System.nanoTime() - start) * 1.0E-9D;
        // Counted from this run, so a float keeps sub-millisecond steps however long the machine has been up.
        assertTrue(first >= 0 && first <= ManagementFactory.getRuntimeMXBean().getUptime() / 1000.0D, "time " + first);
        assertEquals(slept, shader.time - first, 0.01D);
    }

    /** The chapter's tint from the config is filled over the background, then maybe a comet. */
    @Test
    void drawsTheChapterTintFromTheConfig() throws IOException {
        // Key AB with strength 1 gives alpha FF. The default colour with strength 0.5 gives alpha
        // 0x80, about 0.5 × 255.
        writeConfig("{\"default\": \"#102030\", \"strength\": 0.5, \"chapters\": {\"AB\": {\"color\": \"#405060\", \"strength\": 1}}}");
        // Code ab matches key AB, so chapter lookup ignores case.
        GuiGraphics graphics = draw("ab");
        assertArrayEquals(new int[] {10, 20, 110, 70, 0xFF405060}, graphics.fills.get(1));
        // Any fills after the tint are comet fills. Each must start inside the area and be white
        // in its RGB bits; their alpha is not checked.
        for (int[] pixel : graphics.fills.subList(2, graphics.fills.size())) {
            assertTrue(pixel[0] >= 10 && pixel[0] < 110 && pixel[1] >= 20 && pixel[1] < 70);
            assertEquals(0xFFFFFF, pixel[4] & 0xFFFFFF);
        }
        // CD has no entry, so the default colour at half strength is expected.
        assertEquals(0x80102030, draw("cd").fills.get(1)[4]);

        // A bare colour string, with no strength given anywhere, is expected to get alpha 0x2E.
        writeConfig("{\"chapters\": {\"ab\": \"#ABCDEF\"}}");
        assertEquals(0x2EABCDEF, draw("ab").fills.get(1)[4]);
        // Broken JSON must keep the last good tint rather than reset it.
        writeConfig("{\"chapters\": ");
        assertEquals(0x2EABCDEF, draw("ab").fills.get(1)[4]);
        // Strength 0 leaves only the background fill: no tint and no comet.
        writeConfig("{\"strength\": 0}");
        assertEquals(1, draw("ab").fills.size());
    }

    @Test
    void writesTheDefaultConfigWhenMissing() throws IOException {
        // With the file gone, resolving a tint, here for a null chapter, is expected to give
        // 0x2E1A2D46 and to write a default config.
        Files.deleteIfExists(ChapterTintConfig.getConfigPath());
        assertEquals(0x2E1A2D46, ChapterTintConfig.resolveTintArgbForChapter(null));
        assertTrue(Files.exists(ChapterTintConfig.getConfigPath()));
    }

    @Test
    void readsColorFormsStrengthsAndChapterKeys() throws IOException {
        // Expected tints, in order: #abc widens to AABBCC, and both "0xFF" and the number 255 give
        // 0000FF. The five-digit #12345 is rejected, so d falls back to 111111. Key " 0XE "
        // matches code E, and strengths 1.5 and -0.2 clamp to alpha FF and 00. g has no strength,
        // so it takes the global 0.5 with its own colour; h has no entry, so it gets the default.
        writeConfig("{\"default\": \"#111111\", \"strength\": 0.5, \"chapters\": {\"a\": \"#abc\", \"b\": \"0xFF\", \"c\": 255,"
                + " \"d\": \"#12345\", \" 0XE \": {\"color\": \"#010203\", \"strength\": 1.5},"
                + " \"f\": {\"color\": \"#010203\", \"strength\": -0.2}, \"g\": {\"color\": \"#010203\"}}}");
        // reloadNow must report that the new file was read.
        assertTrue(ChapterTintConfig.reloadNow());
        String[] codes = {"a", "b", "c", "d", "E", "f", "g", "h"};
        int[] tints = {0x80AABBCC, 0x800000FF, 0x800000FF, 0x80111111, 0xFF010203, 0x00010203, 0x80010203, 0x80111111};
        for (int i = 0; i < codes.length; i++) {
            assertEquals(tints[i], ChapterTintConfig.resolveTintArgbForChapter(new Chapter(codes[i])), codes[i]);
        }
    }
}
