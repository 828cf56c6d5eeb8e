/*
 * Checks that StoredItemStack's amount ordering and its display name both rest on each stack's
 * name as first read. Renaming an ItemStack afterwards changes neither the sort order nor the
 * shown name.
 */
package com.brilerex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hollingsworth.arsnouveau.client.container.StoredItemStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class ArsNouveauTest {
    /** Sorting by amount orders by count, then by each stack's name as first cached. */
    @Test
    void sortsByCountThenCachedHoverName() {
        ItemStack acacia = new ItemStack("Acacia", 5);
        StoredItemStack a = new StoredItemStack(acacia, 3);
        StoredItemStack b = new StoredItemStack(new ItemStack("Birch", 5), 3);
        // This ItemStack has count 0 but a stored count of 3. Among the count-3 ties the expected
        // order puts it ahead of Acacia and Birch, not after them as the name Ghost would.
        StoredItemStack empty = new StoredItemStack(new ItemStack("Ghost", 0), 3);
        StoredItemStack few = new StoredItemStack(new ItemStack("Zebrawood", 5), 1);
        List<StoredItemStack> stacks = new ArrayList<>(List.of(b, a, empty, few));

        stacks.sort(new StoredItemStack.ComparatorAmount());
        assertEquals(List.of(few, empty, a, b), stacks);

        // Renamed to Willow, Acacia would sort after Birch if names were read afresh. The
        // unchanged expected order means the first-cached name is still used.
        acacia.m_41714_(Component.m_237113_("Willow"));
        stacks.sort(new StoredItemStack.ComparatorAmount());
        assertEquals(List.of(few, empty, a, b), stacks);
    }

    /** The display name is taken from the stack on the first call and kept. */
    @Test
    void displayNameIsTakenOnce() {
        ItemStack oak = new ItemStack("Oak", 1);
        StoredItemStack stored = new StoredItemStack(oak, 1);
        assertEquals("Oak", stored.getDisplayName());

        oak.m_41714_(Component.m_237113_("Spruce"));
        assertEquals("Oak", stored.getDisplayName());
    }
}
