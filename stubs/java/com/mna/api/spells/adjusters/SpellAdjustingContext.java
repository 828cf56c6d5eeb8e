// Stand-in for Mana and Artifice's SpellAdjustingContext.
package com.mna.api.spells.adjusters;

public class SpellAdjustingContext {
}
