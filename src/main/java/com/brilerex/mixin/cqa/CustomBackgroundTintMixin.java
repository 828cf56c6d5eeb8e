/*
 * Draws over a questing-additions chapter background once it is done: first a fill in the
 * chapter's configured tint, then at times a small comet of white pixels. Time is cut into
 * 10-second slots, and each slot opens with a 3 to 5 second comet. Its start point, direction,
 * travel length and depth come from hashing the chapter code with the slot number, so the same
 * chapter and slot always show the same comet and no state is kept between frames. The head and 18
 * trailing particles are placed with a simple perspective around the area centre, shifted by the
 * scroll, and fade in and out at the ends of the event.
 */
package com.brilerex.mixin.cqa;

import com.brilerex.config.ChapterTintConfig;

import dev.ftb.mods.ftbquests.quest.Chapter;

import net.minecraft.client.gui.GuiGraphics;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "ru.hollowhorizon.additions.questing.client.CustomBackgroundRenderer", remap = false)
public abstract class CustomBackgroundTintMixin {

    @Inject(
            method = "draw(Lnet/minecraft/client/gui/GuiGraphics;Ldev/ftb/mods/ftbquests/quest/Chapter;IIIIDDDDF)V",
            at = @At("TAIL"),
            require = 0,
            remap = false
    )
    private static void brilerex$drawChapterTint(
            GuiGraphics guiGraphics,
            Chapter chapter,
            int x,
            int y,
            int width,
            int height,
            double scrollX,
            double scrollY,
            double scrollWidth,
            double scrollHeight,
            float zoom,
            CallbackInfo ci
    ) {
        // A fully transparent tint skips both the fill and the comet.
        int baseTintArgb = ChapterTintConfig.resolveTintArgbForChapter(chapter);
        int baseAlpha = baseTintArgb >>> 24;
        if (baseAlpha == 0) return;

        guiGraphics.m_280509_(x, y, x + width, y + height, baseTintArgb);

        // A null chapter uses seed 0, so all such chapters share one comet pattern.
        int seed = chapter == null ? 0 : chapter.getCodeString().hashCode();
        // Uses the raw nanoTime clock, so slot boundaries fall wherever that clock's origin puts
        // them.
        double timelineSec = System.nanoTime() * 1.0E-9D;
        // The 0.001 floor avoids dividing by zero. Example: zoom 16 gives scale 1, and a scroll
        // halfway across (0.5) shifts the comet by 0.5 * 85 / 1 = 42.5 pixels.
        float scale = Math.max(zoom / 16.0F, 0.001F);
        float scrollNormX = scrollWidth > 0.0D ? (float) (scrollX / scrollWidth) : 0.0F;
        float scrollNormY = scrollHeight > 0.0D ? (float) (scrollY / scrollHeight) : 0.0F;
        float cometScrollOffsetX = scrollNormX * 85.0F / scale;
        float cometScrollOffsetY = scrollNormY * 85.0F / scale;

        double eventIntervalSec = 10.0D;
        // Example: at 37.2 s the slot is 3 and starts at 30 s; with a 4 s duration the comet shows
        // until 34 s, so 37.2 s returns early.
        int eventIndex = (int) Math.floor(timelineSec / eventIntervalSec);
        double eventStartSec = eventIndex * eventIntervalSec;

        int eventSeed = mix(seed ^ (eventIndex * 1013904242) ^ 0xA54FF53A);
        double eventDurationSec = 3.0D + normalized(eventSeed) * 2.0D;
        if (timelineSec < eventStartSec || timelineSec >= eventStartSec + eventDurationSec) {
            return;
        }

        float progress = (float) ((timelineSec - eventStartSec) / eventDurationSec);
        float fadeWindow = 0.12F;
        // fadeIn reaches 1 at 12% of the event, and fadeOut falls from 1 after 88%. The smoothstep
        // softens both ends: progress 0.03 gives 0.25, smoothed to 0.15625.
        float fadeIn = clamp(progress / fadeWindow, 0.0F, 1.0F);
        float fadeOut = clamp((1.0F - progress) / fadeWindow, 0.0F, 1.0F);
        float lifeFade = Math.min(fadeIn, fadeOut);
        lifeFade = lifeFade * lifeFade * (3.0F - 2.0F * lifeFade);
        int margin = 8;
        float minX = x + margin;
        float maxX = x + width - margin;
        float minY = y + margin;
        float maxY = y + height - margin;
        // An area no wider or taller than twice the 8-pixel margin leaves no room for a comet.
        if (maxX <= minX || maxY <= minY) return;

        // Xoring a different constant into the event seed before hashing gives each property its
        // own independent value.
        int startXSeed = mix(eventSeed ^ 0x510E527F);
        int startYSeed = mix(eventSeed ^ 0x9B05688C);
        int angleSeed = mix(eventSeed ^ 0x1F83D9AB);
        int travelSeed = mix(eventSeed ^ 0x5BE0CD19);
        int depthStartSeed = mix(eventSeed ^ 0x428A2F98);
        int depthDriftSeed = mix(eventSeed ^ 0x71374491);

        float startX = minX + normalized(startXSeed) * (maxX - minX);
        float startY = minY + normalized(startYSeed) * (maxY - minY);
        float angle = normalized(angleSeed) * 6.2831855F;

        float dirX = (float) Math.cos(angle);
        float dirY = (float) Math.sin(angle);

        // On each axis, this is the distance along the direction before the start point reaches
        // the margin box; the 0.001 floor stops a near-zero component from dividing by zero. The
        // smaller distance, at least 8, bounds the travel, which is then 35% to 80% of that bound.
        float safeX = dirX >= 0.0F
                ? (maxX - startX) / Math.max(0.001F, dirX)
                : (startX - minX) / Math.max(0.001F, -dirX);
        float safeY = dirY >= 0.0F
                ? (maxY - startY) / Math.max(0.001F, dirY)
                : (startY - minY) / Math.max(0.001F, -dirY);
        float maxTravel = Math.max(8.0F, Math.min(safeX, safeY));
        float travel = maxTravel * (0.35F + normalized(travelSeed) * 0.45F);

        // Depth starts in 0.15..0.85 and drifts by -0.45..0.45 over the event; each use clamps it
        // to 0.02..0.98.
        float depthStart = 0.15F + normalized(depthStartSeed) * 0.7F;
        float depthDrift = -0.45F + normalized(depthDriftSeed) * 0.9F;

        float centerX = x + width * 0.5F;
        float centerY = y + height * 0.5F;

        float headWorldX = startX + dirX * travel * progress;
        float headWorldY = startY + dirY * travel * progress;
        float headDepth = clamp(depthStart + depthDrift * progress, 0.02F, 0.98F);
        // The perspective factor runs from about 0.73 at depth 0.98, which pulls a point toward
        // the centre, to about 1.29 at depth 0.02, which pushes it outward.
        float headPerspective = 0.72F + (1.0F - headDepth) * 0.58F;
        float headX = centerX + (headWorldX - centerX) * headPerspective + cometScrollOffsetX;
        float headY = centerY + (headWorldY - centerY) * headPerspective + cometScrollOffsetY;

        int particleCount = 18;
        // Particle p trails the head by (p+1)/18 of 12% of the progress, held at the start point
        // early on. Its jitter grows with the square of that distance back.
        for (int p = 0; p < particleCount; p++) {
            float back = (p + 1) / (float) particleCount;
            float trailFactor = back * 0.12F;
            float trailT = Math.max(0.0F, progress - trailFactor);
            int jxSeed = mix(eventSeed ^ (p * 668265261) ^ 0x94D049BB);
            int jySeed = mix(eventSeed ^ (p * 374761393) ^ 0x7F4A7C15);
            float jitterScale = back * back;
            float jitterX = (normalized(jxSeed) - 0.5F) * 1.2F * jitterScale;
            float jitterY = (normalized(jySeed) - 0.5F) * 1.2F * jitterScale;

            float trailWorldX = startX + dirX * travel * trailT;
            float trailWorldY = startY + dirY * travel * trailT;
            float trailDepth = clamp(depthStart + depthDrift * trailT, 0.02F, 0.98F);
            float trailPerspective = 0.72F + (1.0F - trailDepth) * 0.58F;

            float px = centerX + (trailWorldX - centerX) * trailPerspective + cometScrollOffsetX + jitterX;
            float py = centerY + (trailWorldY - centerY) * trailPerspective + cometScrollOffsetY + jitterY;

            // The last particle starts at alpha 8; nearer and less deep particles get more. The
            // fade-out is delayed by up to 95% of the fade window for farther particles, so the
            // tail outlasts the head.
            int alpha = 8 + Math.round((1.0F - back) * (52.0F + (1.0F - trailDepth) * 24.0F));
            float trailFadeDelay = back * fadeWindow * 0.95F;
            float shiftedFadeOut = clamp((1.0F - progress + trailFadeDelay) / fadeWindow, 0.0F, 1.0F);
            float trailLifeFade = Math.min(fadeIn, shiftedFadeOut);
            trailLifeFade = trailLifeFade * trailLifeFade * (3.0F - 2.0F * trailLifeFade);
            alpha = Math.round(alpha * trailLifeFade);
            drawSoftCircle(guiGraphics, Math.round(px), Math.round(py), 1, alpha, x, y, x + width, y + height);
        }

        // Before fading, the head radius is 1 or 2 and its alpha is 171..229.
        int headRadius = 1 + Math.round((1.0F - headDepth) * 0.9F);
        int headAlpha = 170 + Math.round((1.0F - headDepth) * 60.0F);
        headAlpha = Math.round(headAlpha * lifeFade);
        drawSoftCircle(guiGraphics, Math.round(headX), Math.round(headY), headRadius, headAlpha, x, y, x + width, y + height);
    }

    // Integer hash finalizer used to derive deterministic pseudo-random values from a seed.
    private static int mix(int value) {
        int x = value;
        x ^= (x >>> 16);
        x *= 0x7FEB352D;
        x ^= (x >>> 15);
        x *= 0x846CA68B;
        x ^= (x >>> 16);
        return x;
    }

    /**
     * Clears the sign bit and divides by Integer.MAX_VALUE, giving a value from 0 to 1 inclusive.
     */
    private static float normalized(int value) {
        return (value & 0x7FFFFFFF) / (float) Integer.MAX_VALUE;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Plots white one-pixel fills over a disc, skipping pixels outside the clip box, whose max
     * edges are exclusive. Alpha falls off with squared distance, and every drawn pixel has alpha
     * at least 1. Example: radius 1 draws five pixels, the centre at full alpha and each neighbour
     * at 1 - 1/1.5, about a third.
     */
    private static void drawSoftCircle(GuiGraphics guiGraphics, int cx, int cy, int radius, int alpha, int minX, int minY, int maxX, int maxY) {
        int clampedAlpha = Math.max(0, Math.min(255, alpha));
        int clampedRadius = Math.max(1, radius);
        // A radius below 1 is raised to 1, and zero alpha draws nothing.
        if (clampedAlpha == 0) return;

        for (int dy = -clampedRadius; dy <= clampedRadius; dy++) {
            for (int dx = -clampedRadius; dx <= clampedRadius; dx++) {
                float distSq = dx * dx + dy * dy;
                if (distSq > clampedRadius * clampedRadius) continue;
                int px = cx + dx;
                int py = cy + dy;
                if (px < minX || px >= maxX || py < minY || py >= maxY) continue;

                float falloff = 1.0F - (distSq / (clampedRadius * clampedRadius + 0.5F));
                int pixelAlpha = Math.max(1, Math.round(clampedAlpha * falloff));
                int color = (pixelAlpha << 24) | 0x00FFFFFF;
                guiGraphics.m_280509_(px, py, px + 1, py + 1, color);
            }
        }
    }
}
