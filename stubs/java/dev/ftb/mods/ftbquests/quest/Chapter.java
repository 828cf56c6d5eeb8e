// Stand-in for FTB Quests' Chapter: known by its code.
package dev.ftb.mods.ftbquests.quest;

public class Chapter {
    private final String code;

    public Chapter(String code) {
        this.code = code;
    }

    public String getCodeString() {
        return code;
    }
}
