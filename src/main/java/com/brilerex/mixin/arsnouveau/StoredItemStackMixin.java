/*
 * Memoizes the display-name string on each Ars Nouveau stored stack. The first getDisplayName call
 * fills a per-instance field from the shared hover-name cache. Each call after that returns the
 * field, and the original method body never runs.
 */
package com.brilerex.mixin.arsnouveau;

import com.brilerex.compat.arsnouveau.ArsNouveauHoverNameCache;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "com.hollingsworth.arsnouveau.client.container.StoredItemStack", remap = false)
public abstract class StoredItemStackMixin {

    @Shadow(remap = false)
    public abstract ItemStack getStack();

    /**
     * Null until first read; once set it is never cleared, so later changes to the wrapped stack's
     * name are not picked up.
     */
    @Unique
    private String brilerex$cachedDisplayName;

    @Inject(
        method = "getDisplayName",
        at = @At("HEAD"),
        cancellable = true,
        remap = false
    )
    private void brilerex$getCachedDisplayName(CallbackInfoReturnable<String> cir) {
        if (this.brilerex$cachedDisplayName == null) {
            this.brilerex$cachedDisplayName = ArsNouveauHoverNameCache.getHoverName(getStack()).getString();
        }
        // Setting a return value at HEAD of a cancellable injection skips the original method.
        cir.setReturnValue(this.brilerex$cachedDisplayName);
    }
}
