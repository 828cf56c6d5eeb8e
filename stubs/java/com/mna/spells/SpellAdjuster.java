// Stand-in for Mana and Artifice's SpellAdjuster: a check and the adjustment it guards.
package com.mna.spells;

import com.mna.api.spells.adjusters.SpellAdjustingContext;
import com.mna.api.spells.base.ISpellDefinition;

import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;

public class SpellAdjuster {
    public final Predicate<SpellAdjustingContext> executeCheck;
    public final Object adjuster;

    public SpellAdjuster(Predicate<SpellAdjustingContext> executeCheck, Consumer<SpellAdjustingContext> adjuster) {
        this.executeCheck = executeCheck;
        this.adjuster = adjuster;
    }

    public SpellAdjuster(Predicate<SpellAdjustingContext> executeCheck, BiConsumer<ISpellDefinition, LivingEntity> adjuster) {
        this.executeCheck = executeCheck;
        this.adjuster = adjuster;
    }
}
