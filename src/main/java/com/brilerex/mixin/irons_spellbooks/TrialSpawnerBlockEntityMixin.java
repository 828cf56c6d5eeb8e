/*
 * Cancels the spawner's markUpdated at its head when the block entity's level is, or extends, the
 * class named by CREATE_VIRTUAL_RENDER_WORLD; any other level, and a null level, let the update
 * run as normal.
 */
package com.brilerex.mixin.irons_spellbooks;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skip Iron's Spellbooks' trial spawner update when this backport
 * block-entity lives inside Create's {@code VirtualRenderWorld}.
 */
@Mixin(targets = "io.redspace.ironsspellbooks.api.backwards_compat.blocks.trial_spawner.TrialSpawnerBlockEntity", remap = false)
public abstract class TrialSpawnerBlockEntityMixin {

    /**
     * Matching by class name rather than by a class literal means no Create class has to be
     * loadable for the check to run.
     */
    private static final String CREATE_VIRTUAL_RENDER_WORLD = "com.simibubi.create.foundation.virtualWorld.VirtualRenderWorld";

    @Inject(method = "markUpdated", at = @At("HEAD"), cancellable = true, remap = false)
    private void brilerex$skipUpdateInCreateVirtualWorld(CallbackInfo ci) {
        Level level = ((BlockEntity) (Object) this).m_58904_();
        if (isCreateVirtualRenderWorld(level)) {
            ci.cancel();
        }
    }

    private static boolean isCreateVirtualRenderWorld(Level level) {
        if (level == null) {
            return false;
        }

        // Walks up the superclass chain so subclasses of the virtual world also match; the loop
        // stops after Object, whose superclass is null.
        for (Class<?> current = level.getClass(); current != null; current = current.getSuperclass()) {
            if (CREATE_VIRTUAL_RENDER_WORLD.equals(current.getName())) {
                return true;
            }
        }
        return false;
    }
}
