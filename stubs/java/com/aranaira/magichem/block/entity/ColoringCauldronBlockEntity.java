// Stand-in for Magichem's ColoringCauldronBlockEntity: picks a dye colour and produces its result.
package com.aranaira.magichem.block.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;

public class ColoringCauldronBlockEntity {
    /** Bit i set: DyeColor i is left out. */
    public int inverseBitpack;
    public Set<DyeColor> recipeColors;
    public HashMap<DyeColor, ItemStack> results = new HashMap<>();
    public ItemStack output;

    public static void tick(ColoringCauldronBlockEntity entity) {
        DyeColor color = entity.pickRandomColorFromInverseBitpack(entity.recipeColors);
        entity.output = entity.results.get(color);
    }

    public ArrayList<DyeColor> getColorsFromInverseBitpack() {
        ArrayList<DyeColor> colors = new ArrayList<>();
        for (DyeColor color : DyeColor.values()) {
            if ((inverseBitpack & (1 << color.ordinal())) == 0) colors.add(color);
        }
        return colors;
    }

    /** A random colour of the bitpack, whether or not it is in the given set. */
    public DyeColor pickRandomColorFromInverseBitpack(Set<DyeColor> colors) {
        ArrayList<DyeColor> available = getColorsFromInverseBitpack();
        return available.isEmpty() ? null : available.get(ThreadLocalRandom.current().nextInt(available.size()));
    }
}
