// Stand-in for Mana and Artifice's ISpellDefinition.
package com.mna.api.spells.base;

public interface ISpellDefinition {
}
