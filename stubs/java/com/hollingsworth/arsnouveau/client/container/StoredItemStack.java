// Stand-in for Ars Nouveau's StoredItemStack: a stack held in storage, with its count.
package com.hollingsworth.arsnouveau.client.container;

import java.util.Comparator;

import net.minecraft.world.item.ItemStack;

public class StoredItemStack {
    private final ItemStack stack;
    private final long count;

    public StoredItemStack(ItemStack stack, long count) {
        this.stack = stack;
        this.count = count;
    }

    public ItemStack getStack() {
        return stack;
    }

    public String getDisplayName() {
        return stack.m_41786_().getString();
    }

    /** Orders by count, then by the stacks' hover names. */
    public static class ComparatorAmount implements Comparator<StoredItemStack> {
        @Override
        public int compare(StoredItemStack first, StoredItemStack second) {
            int byCount = Long.compare(first.count, second.count);
            return byCount != 0 ? byCount
                    : first.getStack().m_41786_().getString().compareTo(second.getStack().m_41786_().getString());
        }
    }
}
