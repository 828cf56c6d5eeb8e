package com.brilerex.mixin.ftbquests;

import dev.ftb.mods.ftblibrary.util.client.ClientUtils;
import dev.ftb.mods.ftbquests.client.ClientQuestFile;
import dev.ftb.mods.ftbquests.client.FTBQuestsNetClient;
import dev.ftb.mods.ftbquests.client.gui.quests.QuestScreen;
import dev.ftb.mods.ftbquests.quest.TeamData;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Reopen an already open quest gui after the player's own team data is synced.
 *
 * The reopen is scheduled on the client thread, at most once at a time.
 */
@Mixin(value = FTBQuestsNetClient.class, remap = false)
public abstract class FTBQuestsNetClientRefreshMixin {

    @Unique
    private static boolean brilerex$questScreenRefreshScheduled;

    @Inject(method = {"syncTeamData"}, at = {@At("RETURN")})
    private static void scheduleQuestScreenRefresh(boolean self, TeamData teamData, CallbackInfo ci) {
        // Only syncs of the player's own team data matter here; other teams' syncs and syncs
        // without a quest file leave the screen alone.
        if (!self || !ClientQuestFile.exists()) {
            return;
        }

        QuestScreen currentScreen = ClientUtils.getCurrentGuiAs(QuestScreen.class);
        if (currentScreen == null || brilerex$questScreenRefreshScheduled) {
            return;
        }

        // The flag is set before queueing, so further syncs before the task runs queue nothing
        // more.
        brilerex$questScreenRefreshScheduled = true;
        // The view is captured now, while the old screen is still the current gui.
        ClientQuestFile.INSTANCE.setPersistedScreenInfo(currentScreen.getPersistedScreenData());
        Minecraft.m_91087_().execute(() -> {
            try {
                QuestScreen openedScreen = ClientUtils.getCurrentGuiAs(QuestScreen.class);
                // The task runs later, so the gui may have been closed or the quest file removed
                // in the meantime.
                if (openedScreen == null || !ClientQuestFile.exists()) {
                    return;
                }

                // Close the current screen first so a new quest gui is opened
                // from the synced quest file.
                Minecraft.m_91087_().m_91152_(null);
                QuestScreen newScreen = ClientQuestFile.openGui();
                if (newScreen != null) {
                    newScreen.refreshChapterPanel();
                    newScreen.refreshQuestPanel();
                    newScreen.refreshViewQuestPanel();
                }
            } finally {
                // Cleared in finally so a failed reopen cannot block every later refresh.
                brilerex$questScreenRefreshScheduled = false;
            }
        });
    }
}
