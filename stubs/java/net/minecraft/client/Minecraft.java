// Stand-in for Minecraft 1.20.1's Minecraft: the client's level, screen and task queue.
package net.minecraft.client;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.level.Level;

public class Minecraft {
    private static Minecraft instance;

    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    /** level */
    public Level f_91073_;
    /** screen */
    public Screen f_91080_;

    public Minecraft() {
        instance = this;
    }

    /** getInstance: null until the game has made one. */
    public static Minecraft m_91087_() {
        return instance;
    }

    /** Queues the task for the client thread. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** setScreen: null closes the current one. */
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
    }

    /** Runs the queued tasks, as the game does once a frame, and returns how many ran. */
    public int runTasks() {
        int count = 0;
        for (Runnable task; (task = tasks.poll()) != null; count++) {
            task.run();
        }
        return count;
    }
}
