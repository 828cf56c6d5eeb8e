// Stand-in for Minecraft 1.20.1's Level.
package net.minecraft.world.level;

public class Level {
    public long gameTime;

    /** getGameTime */
    public long m_46467_() {
        return gameTime;
    }
}
