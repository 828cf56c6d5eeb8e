/*
 * Cancels GeoModel's applyMolangQueries at its head whenever the Minecraft returned by m_91087_ or
 * its f_91073_ field is null, so the rest of that call is skipped.
 */
package com.brilerex.mixin.geckolib;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skip GeckoLib's molang query updates while no client level is loaded.
 */
@Mixin(targets = "software.bernie.geckolib.model.GeoModel", remap = false)
public abstract class GeoModelMixin {

    @Inject(method = "applyMolangQueries", at = @At("HEAD"), cancellable = true, remap = false)
    private void brilerex$cancelIfLevelIsNull(CallbackInfo ci) {
        Minecraft mc = Minecraft.m_91087_();
        // Testing mc first stops the field read from throwing when there is no client object.
        if (mc == null || mc.f_91073_ == null) {
            ci.cancel();
        }
    }
}
