// Stand-in for FTB Quests' QuestScreen: its view and the data its panels show.
package dev.ftb.mods.ftbquests.client.gui.quests;

import dev.ftb.mods.ftbquests.client.ClientQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;

import net.minecraft.client.gui.screens.Screen;

public class QuestScreen extends Screen {
    private final ClientQuestFile file;
    public String view;
    /**
     * Here the panels only hold TeamData; FTB Quests' panels are widgets that refresh rebuilds.
     */
    public TeamData chapterPanel;
    public TeamData questPanel;
    public TeamData viewQuestPanel;

    public QuestScreen(ClientQuestFile file, String view) {
        this.file = file;
        this.view = view;
    }

    public String getPersistedScreenData() {
        return view;
    }

    public void refreshChapterPanel() {
        chapterPanel = file.selfTeamData;
    }

    public void refreshQuestPanel() {
        questPanel = file.selfTeamData;
    }

    public void refreshViewQuestPanel() {
        viewQuestPanel = file.selfTeamData;
    }
}
