// Stand-in for FTB Quests' ClientQuestFile: the client's quest file and the saved quest screen view.
package dev.ftb.mods.ftbquests.client;

import dev.ftb.mods.ftbquests.client.gui.quests.QuestScreen;
import dev.ftb.mods.ftbquests.quest.TeamData;

import net.minecraft.client.Minecraft;

public class ClientQuestFile {
    public static ClientQuestFile INSTANCE;

    public TeamData selfTeamData;
    private String persistedScreenInfo;

    public static boolean exists() {
        return INSTANCE != null;
    }

    public void setPersistedScreenInfo(String info) {
        persistedScreenInfo = info;
    }

    /** Opens a new quest screen on the current file, with the saved view. */
    public static QuestScreen openGui() {
        QuestScreen screen = new QuestScreen(INSTANCE, INSTANCE.persistedScreenInfo);
        Minecraft.m_91087_().m_91152_(screen);
        return screen;
    }
}
