package com.brilerex.mixin.sodiumdynamiclights;

import java.lang.reflect.Field;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Assign SodiumDynamicLights' static INSTANCE field to the newly constructed
 * object if it is still null after construction.
 */
@Mixin(targets = "toni.sodiumdynamiclights.SodiumDynamicLights", remap = false)
public abstract class SodiumDynamicLightsMixin {

    /**
     * Runs after the constructor body, so INSTANCE is only filled when the constructor left it
     * null. An existing value is never replaced.
     */
    @Inject(method = {"<init>"}, at = {@At("TAIL")}, remap = false)
    private void brilerex$ensureSingletonIsInitialized(CallbackInfo ci) {
        try {
            // getDeclaredField looks only at the runtime class. A missing field is swallowed
            // below.
            Field instanceField =
                    this.getClass().getDeclaredField("INSTANCE");
            instanceField.setAccessible(true);
            if (instanceField.get(null) == null) {
                instanceField.set(null, this);
            }
        } catch (ReflectiveOperationException ignored) {
            // Keep upstream behaviour if private internals change.
        }
    }
}
