package com.brilerex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Map;

import org.junit.jupiter.api.Test;

import stubloader.StubLoader;

class ModLoadTest {
    /** The mod is found by its mods.toml id and created, and every mixin of its config applies. */
    @Test
    void loadsTheModAndAppliesEveryMixin() throws Exception {
        Object mod = StubLoader.get().mod();
        assertEquals(BrileRex.class, mod.getClass());
        assertSame(StubLoader.get(), mod.getClass().getClassLoader());

        Map<String, String> applied = StubLoader.get().applyAll();
        assertEquals(12, applied.size());
        assertEquals("com.mna.spells.SpellCaster", applied.get("com.brilerex.mixin.mna.SpellCasterMixin"));
    }
}
