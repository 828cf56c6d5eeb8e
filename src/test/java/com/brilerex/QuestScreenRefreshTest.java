/*
 * Checks that a team data sync for the player's own team queues one task, which reopens an open
 * quest screen with the synced data and its saved view. No task is queued in any other case. The
 * tests drive Minecraft's task queue by hand: runTasks runs what the syncs have queued and returns
 * how many tasks ran.
 */
package com.brilerex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import dev.ftb.mods.ftbquests.client.ClientQuestFile;
import dev.ftb.mods.ftbquests.client.FTBQuestsNetClient;
import dev.ftb.mods.ftbquests.client.gui.quests.QuestScreen;
import dev.ftb.mods.ftbquests.quest.TeamData;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class QuestScreenRefreshTest {
    /**
     * Made per test, since JUnit creates a new instance for each test method. The constructor also
     * makes it the instance returned by Minecraft.m_91087_().
     */
    private final Minecraft minecraft = new Minecraft();
    private final TeamData data = new TeamData();

    @BeforeEach
    void loadQuestFile() {
        // A fresh quest file for each test, so team data and the saved view do not carry over.
        ClientQuestFile.INSTANCE = new ClientQuestFile();
    }

    /** Syncs of the player's own team queue one reopen, which shows the synced data in the old view. */
    @Test
    void reopensTheQuestScreenOnceAfterOwnSync() {
        QuestScreen old = ClientQuestFile.openGui();
        old.view = "chapter 2";
        // Two syncs before any task runs must still queue only one reopen.
        FTBQuestsNetClient.syncTeamData(true, data);
        FTBQuestsNetClient.syncTeamData(true, data);
        assertEquals(1, minecraft.runTasks());

        // The reopened screen is a new QuestScreen that keeps the old one's view, with all three
        // panels holding the synced data.
        QuestScreen reopened = (QuestScreen) minecraft.f_91080_;
        assertNotSame(old, reopened);
        assertEquals("chapter 2", reopened.view);
        assertSame(data, reopened.chapterPanel);
        assertSame(data, reopened.questPanel);
        assertSame(data, reopened.viewQuestPanel);

        // Once the queued task has run, the next sync may queue again.
        FTBQuestsNetClient.syncTeamData(true, data);
        assertEquals(1, minecraft.runTasks());
    }

    @Test
    void queuesNothingForOtherTeamsOrWithoutQuestScreenOrFile() {
        ClientQuestFile.openGui();
        // Another team's data queues nothing.
        FTBQuestsNetClient.syncTeamData(false, data);
        assertEquals(0, minecraft.runTasks());

        minecraft.m_91152_(null);
        FTBQuestsNetClient.syncTeamData(true, data);
        assertEquals(0, minecraft.runTasks());

        ClientQuestFile.openGui();
        // A screen is open but the quest file is gone, so nothing is queued.
        ClientQuestFile.INSTANCE = null;
        FTBQuestsNetClient.syncTeamData(true, data);
        assertEquals(0, minecraft.runTasks());
    }

    @Test
    void taskFindingTheScreenClosedOpensNothingAndLetsTheNextSyncQueue() {
        ClientQuestFile.openGui();
        FTBQuestsNetClient.syncTeamData(true, data);
        // The screen closes before the task runs: the task still runs but must leave no screen
        // open.
        minecraft.m_91152_(null);
        assertEquals(1, minecraft.runTasks());
        assertNull(minecraft.f_91080_);

        // The finished task must not stop the next sync from queuing.
        ClientQuestFile.openGui();
        FTBQuestsNetClient.syncTeamData(true, data);
        assertEquals(1, minecraft.runTasks());
    }
}
