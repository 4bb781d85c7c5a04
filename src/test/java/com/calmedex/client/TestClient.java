package com.calmedex.client;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;
import standin.StandInClient;

/**
 * The stand-in client, which loads the mod once from fabric.mod.json, as a real client does.
 */
final class TestClient
{
    static final StandInClient CLIENT = load();

    private static StandInClient load()
    {
        StandInClient client = new StandInClient();
        try
        {
            client.load();
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
        return client;
    }

    /** Runs the commands in order and returns what they print. */
    static List<String> run(String... commands) throws InterruptedException
    {
        List<String> out = new ArrayList<>();
        for (String command : commands)
        {
            out.addAll(CLIENT.run(command));
        }
        return out;
    }

    /** No world, screen or cache, the settings as the game starts them, and the run folder at runDir. */
    static void reset(Path runDir) throws InterruptedException
    {
        run("disconnect", "move 0 0");
        CacheConfig.get().setEnabled(true);
        CacheConfig.get().setDebugOverlay(false);
        class_310.method_1551().field_1697 = runDir.toFile();
    }
}
