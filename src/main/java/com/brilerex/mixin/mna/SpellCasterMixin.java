package com.brilerex.mixin.mna;

import com.mna.api.spells.adjusters.SpellAdjustingContext;
import com.mna.api.spells.base.ISpellDefinition;
import com.mna.spells.SpellAdjuster;

import java.util.ArrayList;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Registers adjusters into the static SpellCaster._adjusters list under a lock,
 * so concurrent registerAdjuster calls do not corrupt it.
 */
@Mixin(targets = "com.mna.spells.SpellCaster", remap = false)
public abstract class SpellCasterMixin {
    
    /**
     * One static list shared by both registerAdjuster overloads.
     */
    @Shadow
    private static ArrayList<SpellAdjuster> _adjusters;

    /**
     * Serialize mutation of the shared adjusters list across threads.
     *
     * @param executeCheck predicate to decide when the adjuster should apply
     * @param adjuster consumer executed during spell adjustment
     * @param ci callback info to cancel original method
     */
     @Inject(
         method = "registerAdjuster(Ljava/util/function/Predicate;Ljava/util/function/Consumer;)V",
         at = @At("HEAD"),
         cancellable = true,
         remap = false
     )
     private static void brilerex$registerAdjusterSafe(
            Predicate<SpellAdjustingContext> executeCheck,
            Consumer<SpellAdjustingContext> adjuster,
            CallbackInfo ci
    ) {
        // Synchronize on the class to ensure a single global lock for all
        // SpellCaster instances, protecting the shared static list.
        synchronized (SpellCasterMixin.class) {
            // Both overloads lock the same monitor, so adds from either one are serialized against
            // each other.
            _adjusters.add(new SpellAdjuster(executeCheck, adjuster));
        }

        // Cancel original method
        ci.cancel();
    }

    /**
     * Serialize mutation of the shared adjusters list across threads.
     *
     * @param executeCheck predicate to decide when the adjuster should apply
     * @param adjuster consumer executed during spell adjustment
     * @param ci callback info to cancel original method
     */ 
     @Inject(
         method = "registerAdjuster(Ljava/util/function/Predicate;Ljava/util/function/BiConsumer;)V",
         at = @At("HEAD"),
         cancellable = true,
         remap = false
     )
     private static void brilerex$registerAdjusterBiSafe(
            Predicate<SpellAdjustingContext> executeCheck,
            BiConsumer<ISpellDefinition, LivingEntity> adjuster,
            CallbackInfo ci
    ) {
        // Same lock as the Consumer overload.
        synchronized (SpellCasterMixin.class) {
            _adjusters.add(new SpellAdjuster(executeCheck, adjuster));
        }

        // Cancel original method
        ci.cancel();
    }
}
