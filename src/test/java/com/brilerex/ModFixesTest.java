/*
 * Exercises several mod fixes: GeoModel Molang queries that need a client level, trial spawner
 * updates inside Create's virtual render worlds, and the coloring cauldron's colour choice. It
 * also covers concurrent spell adjuster registration, nested Oculus render groups and the single
 * Sodium Dynamic Lights instance. Each test builds its own objects, except the adjuster test,
 * which reads SpellCaster's shared static list.
 */
package com.brilerex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.aranaira.magichem.block.entity.ColoringCauldronBlockEntity;
import com.mna.spells.SpellCaster;
import com.simibubi.create.foundation.virtualWorld.VirtualRenderWorld;

import io.redspace.ironsspellbooks.api.backwards_compat.blocks.trial_spawner.TrialSpawnerBlockEntity;

import java.lang.reflect.Field;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.irisshaders.batchedentityrendering.impl.FullyBufferedMultiBufferSource;
import net.minecraft.client.Minecraft;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

import software.bernie.geckolib.model.GeoModel;
import toni.sodiumdynamiclights.SodiumDynamicLights;

class ModFixesTest {
    /** Molang queries wait for a client level. */
    @Test
    void geoModelQueriesWaitForALevel() {
        // Constructing it makes it the instance that m_91087_ returns, and its level starts as
        // null.
        Minecraft minecraft = new Minecraft();
        GeoModel model = new GeoModel();
        // No level is set on the client yet, so no query value is expected.
        model.applyMolangQueries(null, 1.0D);
        assertTrue(model.queryValues.isEmpty());

        minecraft.f_91073_ = new Level();
        // 40 ticks of game time give an expected life_time of 2.0, that is 40 / 20 ticks a second.
        minecraft.f_91073_.gameTime = 40;
        model.applyMolangQueries(null, 1.0D);
        assertEquals(2.0D, model.queryValues.get("query.life_time"));
    }

    /** No trial spawner update inside a virtual render world or a subclass of it. */
    @Test
    void trialSpawnerSkipsUpdatesInVirtualRenderWorlds() {
        // A null level and a plain Level each expect one update. A VirtualRenderWorld and an
        // anonymous subclass of it expect none, so the skip must match by type and not by exact
        // class.
        Level[] levels = {null, new Level(), new VirtualRenderWorld(), new VirtualRenderWorld() {}};
        int[] updates = {1, 1, 0, 0};
        for (int i = 0; i < levels.length; i++) {
            TrialSpawnerBlockEntity spawner = new TrialSpawnerBlockEntity();
            spawner.m_142339_(levels[i]);
            spawner.markUpdated();
            assertEquals(updates[i], spawner.updates);
        }
    }

    /** The cauldron keeps to colours in its set and to results that exist. */
    @Test
    void coloringCauldronKeepsToExistingColorsAndResults() {
        ItemStack blue = new ItemStack("Blue wool", 1);
        ItemStack green = new ItemStack("Green wool", 1);
        ColoringCauldronBlockEntity cauldron = new ColoringCauldronBlockEntity();
        cauldron.results.put(DyeColor.BLUE, blue);
        cauldron.results.put(DyeColor.GREEN, green);

        // With inverseBitpack 0 all 16 colours are in the bitpack, yet every one of 20 ticks must
        // give BLUE's result. A pick that ignored the set would pass only with odds of 1 in 16^20.
        cauldron.recipeColors = Set.of(DyeColor.BLUE);
        for (int i = 0; i < 20; i++) {
            ColoringCauldronBlockEntity.tick(cauldron);
            assertSame(blue, cauldron.output);
        }

        // Both recipe colours now have their bits set, so neither is among the bitpack's colours.
        // The LinkedHashSet fixes GREEN as first, and GREEN's result is expected.
        cauldron.inverseBitpack = (1 << DyeColor.BLUE.ordinal()) | (1 << DyeColor.GREEN.ordinal());
        cauldron.recipeColors = new LinkedHashSet<>(List.of(DyeColor.GREEN, DyeColor.BLUE));
        ColoringCauldronBlockEntity.tick(cauldron);
        assertSame(green, cauldron.output);

        // RED has no result and BLUE's is removed, so GREEN's stack, the only result left, is the
        // expected output.
        cauldron.recipeColors = Set.of(DyeColor.RED);
        cauldron.results.remove(DyeColor.BLUE);
        ColoringCauldronBlockEntity.tick(cauldron);
        assertSame(green, cauldron.output);

        // With no results at all, the output is expected to be the ItemStack.f_41583_ constant,
        // not null.
        cauldron.results.clear();
        ColoringCauldronBlockEntity.tick(cauldron);
        assertSame(ItemStack.f_41583_, cauldron.output);
    }

    /** Adjusters registered through both overloads from several threads at once are all kept. */
    @Test
    void spellAdjustersFromManyThreadsAreAllKept() throws ReflectiveOperationException, InterruptedException {
        // The field is private and static, so it is opened by reflection and read with a null
        // target. The size is taken first because the list keeps entries from any earlier
        // registration in the same JVM.
        Field field = SpellCaster.class.getDeclaredField("_adjusters");
        field.setAccessible(true);
        List<?> adjusters = (List<?>) field.get(null);
        int before = adjusters.size();

        // 4 threads each make 25,000 rounds of 2 registrations, one per overload: 4 × 25,000 × 2 =
        // 200,000 expected new entries.
        Thread[] threads = new Thread[4];
        for (int t = 0; t < threads.length; t++) {
            threads[t] = new Thread(() -> {
                for (int i = 0; i < 25_000; i++) {
                    SpellCaster.registerAdjuster(context -> true, context -> {});
                    SpellCaster.registerAdjuster(context -> true, (spell, caster) -> {});
                }
            });
            threads[t].start();
        }
        // Joining every thread before counting makes sure all adds are done when the size is read.
        for (Thread thread : threads) {
            thread.join();
        }
        assertEquals(before + 200_000, adjusters.size());
    }

    /** Nested render groups reach the original once; an unmatched end passes through. */
    @Test
    void nestedRenderGroupsReachTheOriginalOnce() {
        FullyBufferedMultiBufferSource source = new FullyBufferedMultiBufferSource();
        // The second start and its end must not throw. Only the third endGroup, with no group left
        // open, is expected to throw IllegalStateException.
        source.startGroup();
        source.startGroup();
        source.endGroup();
        source.endGroup();
        assertThrows(IllegalStateException.class, source::endGroup);
    }

    /** The first instance constructed becomes INSTANCE and stays. */
    @Test
    void dynamicLightsInstanceIsSetOnce() {
        SodiumDynamicLights first = new SodiumDynamicLights();
        // The result is dropped: constructing a second instance must not replace the first one
        // returned by get().
        new SodiumDynamicLights();
        assertSame(first, SodiumDynamicLights.get());
    }
}
