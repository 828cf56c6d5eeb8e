// Stand-in for Iron's Spellbooks' backported TrialSpawnerBlockEntity: counts its updates.
package io.redspace.ironsspellbooks.api.backwards_compat.blocks.trial_spawner;

import net.minecraft.world.level.block.entity.BlockEntity;

public class TrialSpawnerBlockEntity extends BlockEntity {
    public int updates;

    public void markUpdated() {
        updates++;
    }
}
