// Stand-in for FTB Quests' FTBQuestsNetClient: applies synced data on the client.
package dev.ftb.mods.ftbquests.client;

import dev.ftb.mods.ftbquests.quest.TeamData;

public class FTBQuestsNetClient {
    public static void syncTeamData(boolean self, TeamData data) {
        if (self && ClientQuestFile.exists()) {
            ClientQuestFile.INSTANCE.selfTeamData = data;
        }
    }
}
