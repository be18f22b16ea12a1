// Stand-in for the Hytale server API.
package com.hypixel.hytale.server.core.universe.world;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class World {
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private volatile boolean alive = true;

    public boolean isAlive() {
        return alive;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    /**
     * Runs the queued tasks, and those they queue.
     */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; )
            task.run();
    }

    public void stop() {
        alive = false;
    }
}
