/*
 * Keeps a per-object nesting depth so nested startGroup calls are cancelled and only the matching
 * outermost endGroup reaches the original; for example start, start, end, end runs only the first
 * start and the last end.
 */
package com.brilerex.mixin.oculus;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Track nested startGroup/endGroup calls so only the outermost pair reaches
 * the original methods.
 */
@Mixin(targets = "net.irisshaders.batchedentityrendering.impl.FullyBufferedMultiBufferSource", remap = false)
public abstract class FullyBufferedMultiBufferSourceMixin {

    @Unique
    private int brilerex$groupDepth;

    @Inject(method = {"startGroup"}, at = {@At("HEAD")}, cancellable = true, remap = false)
    private void brilerex$startGroupSafely(CallbackInfo ci) {
        // Depth 0 means no group is open, so the outermost call sets 1 and proceeds.
        if (brilerex$groupDepth > 0) {
            brilerex$groupDepth++;
            ci.cancel();
            return;
        }

        brilerex$groupDepth = 1;
    }

    @Inject(method = {"endGroup"}, at = {@At("HEAD")}, cancellable = true, remap = false)
    private void brilerex$endGroupSafely(CallbackInfo ci) {
        if (brilerex$groupDepth > 1) {
            brilerex$groupDepth--;
            ci.cancel();
            return;
        }

        // At depth 0 an unmatched endGroup still runs the original, and the depth stays 0.
        if (brilerex$groupDepth == 1) {
            brilerex$groupDepth = 0;
        }
    }
}
