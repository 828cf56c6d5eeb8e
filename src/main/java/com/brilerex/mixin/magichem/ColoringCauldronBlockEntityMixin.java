/*
 * Replaces two calls inside the cauldron's tick: the random color pick and the HashMap lookup of a
 * result by color. The pick uses the cauldron's inverse-bitpack colors that are also in the given
 * set, then any non-null set member, then white; the lookup returns the mapped stack, else the
 * first entry with non-null key and value, else ItemStack.f_41583_.
 */
package com.brilerex.mixin.magichem;

import com.aranaira.magichem.block.entity.ColoringCauldronBlockEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Keep the Coloring Cauldron tick on colors and results that actually exist.
 *
 * The random color is picked only from colors in the given set, and a missing
 * result lookup falls back to the first available result or an empty stack.
 */
@Mixin(targets = "com.aranaira.magichem.block.entity.ColoringCauldronBlockEntity", remap = false)
public abstract class ColoringCauldronBlockEntityMixin {

    @Redirect(
            method = "tick",
            at = @At(value = "INVOKE", target = "Lcom/aranaira/magichem/block/entity/ColoringCauldronBlockEntity;pickRandomColorFromInverseBitpack(Ljava/util/Set;)Lnet/minecraft/world/item/DyeColor;"),
            remap = false
    )
    private static DyeColor brilerex$pickExistingColor(ColoringCauldronBlockEntity cauldron, Set<DyeColor> colors) {
        ArrayList<DyeColor> availableColors = cauldron.getColorsFromInverseBitpack();
        // For example, bitpack colors [RED, BLUE, GREEN] with the set {BLUE} leave [BLUE], so BLUE
        // is returned every time.
        availableColors.removeIf(color -> !colors.contains(color));
        if (!availableColors.isEmpty()) {
            return availableColors.get(ThreadLocalRandom.current().nextInt(availableColors.size()));
        }

        // Reached only when no bitpack color is in the set, so the set's iteration order decides
        // the color.
        for (DyeColor color : colors) {
            if (color != null) {
                return color;
            }
        }
        return DyeColor.WHITE;
    }

    @Redirect(
            method = "tick",
            at = @At(value = "INVOKE", target = "Ljava/util/HashMap;get(Ljava/lang/Object;)Ljava/lang/Object;"),
            remap = false
    )
    private static Object brilerex$getColoringResultOrFirst(HashMap<DyeColor, ItemStack> results, Object color) {
        ItemStack result = results.get(color);
        if (result != null) {
            return result;
        }

        // HashMap iteration order is unspecified, so the first valid entry is whichever one the
        // map yields first.
        for (Map.Entry<DyeColor, ItemStack> entry : results.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                return entry.getValue();
            }
        }
        return ItemStack.f_41583_;
    }
}
