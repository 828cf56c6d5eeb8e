// Stand-in for FTB Quests' TeamData: one team's quest progress.
package dev.ftb.mods.ftbquests.quest;

public class TeamData {
}
