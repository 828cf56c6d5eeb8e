/*
 * Memoizes each item stack's hover name as a flat text component, keyed by the stack in a weak map
 * so an entry can be dropped once its stack is no longer reachable.
 */
package com.brilerex.compat.arsnouveau;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class ArsNouveauHoverNameCache {
    private static final Map<ItemStack, Component> CACHE = new WeakHashMap<>();

    private ArsNouveauHoverNameCache() {}

    public static Component getHoverName(ItemStack stack) {
        // Null or empty stacks get an empty component and are never cached.
        if (stack == null || stack.m_41619_()) return Component.m_237119_();
        synchronized (CACHE) {
            return CACHE.computeIfAbsent(stack, s -> Component.m_237113_(s.m_41786_().getString()));
        }
    }
}
