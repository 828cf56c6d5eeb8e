/*
 * Makes the Ars Nouveau stored-stack amount comparator take item names from the shared hover-name
 * cache instead of asking each stack on every comparison.
 */
package com.brilerex.mixin.arsnouveau;

import com.brilerex.compat.arsnouveau.ArsNouveauHoverNameCache;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(
    targets = "com.hollingsworth.arsnouveau.client.container.StoredItemStack$ComparatorAmount",
    remap = false
)
public abstract class ComparatorAmountMixin {

    /**
     * Redirects every ItemStack.m_41786_ call inside compare. Repeated comparisons of the same
     * stack reuse one cached component, and null or empty stacks yield an empty component.
     */
    @Redirect(
        method = "compare(Lcom/hollingsworth/arsnouveau/client/container/StoredItemStack;Lcom/hollingsworth/arsnouveau/client/container/StoredItemStack;)I",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/world/item/ItemStack;m_41786_()Lnet/minecraft/network/chat/Component;",
            remap = false
        ),
        remap = false
    )
    private Component brilerex$getCachedHoverName(ItemStack stack) {
        return ArsNouveauHoverNameCache.getHoverName(stack);
    }
}
