package com.brilerex.mixin.cqa;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Pseudo
@Mixin(targets = "ru.hollowhorizon.additions.questing.client.CustomBackgroundRenderer", remap = false)
public abstract class CustomBackgroundRealTimeMixin {

    // Clock reading when the renderer loads, so the seconds stay small enough for a float.
    @Unique
    private static final long brilerex$startNanos = System.nanoTime();

    // Replaces the shader time value with wall-clock seconds.
    @ModifyVariable(
            method = "setupUniforms(Lnet/minecraft/client/renderer/ShaderInstance;IIDDDDF)V",
            at = @At("STORE"),
            ordinal = 0,
            require = 0,
            remap = false
    )
    private static float brilerex$useRealTimeForShader(float originalTime) {
        // The incoming value is ignored. Time is taken from System.nanoTime in seconds since the renderer loaded.
        return (float) ((System.nanoTime() - brilerex$startNanos) * 1.0E-9D);
    }
}
