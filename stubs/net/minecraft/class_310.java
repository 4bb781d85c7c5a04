// Stand-in for the host's client: the one instance the stand-in client plays, with its screen, world,
// player, joined server, run directory, and the work queued for its thread.
package net.minecraft;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class class_310 {
    private static final int WINDOW_WIDTH = 427;
    private static final int WINDOW_HEIGHT = 240;
    private static final class_310 INSTANCE = new class_310();

    public class_437 field_1755;
    public class_638 field_1687;
    public class_746 field_1724;
    public final class_327 field_1772 = new class_327();
    public File field_1697 = new File("run");
    public class_642 serverEntry;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public class_642 method_1558() {
        return serverEntry;
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) {
            screen.init(this, WINDOW_WIDTH, WINDOW_HEIGHT);
        }
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
    }
}
