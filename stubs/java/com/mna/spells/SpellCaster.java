// Stand-in for Mana and Artifice's SpellCaster: keeps the registered spell adjusters.
package com.mna.spells;

import com.mna.api.spells.adjusters.SpellAdjustingContext;
import com.mna.api.spells.base.ISpellDefinition;

import java.util.ArrayList;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;

public class SpellCaster {
    private static ArrayList<SpellAdjuster> _adjusters = new ArrayList<>();

    public static void registerAdjuster(Predicate<SpellAdjustingContext> executeCheck, Consumer<SpellAdjustingContext> adjuster) {
        _adjusters.add(new SpellAdjuster(executeCheck, adjuster));
    }

    public static void registerAdjuster(Predicate<SpellAdjustingContext> executeCheck, BiConsumer<ISpellDefinition, LivingEntity> adjuster) {
        _adjusters.add(new SpellAdjuster(executeCheck, adjuster));
    }
}
