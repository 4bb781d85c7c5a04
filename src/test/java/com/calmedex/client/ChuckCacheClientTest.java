/*
 * Checks the mod as the client loads it from fabric.mod.json: one F9 key binding, plus chunk,
 * join, disconnect, tick and HUD listeners that feed the debug overlay and open the cache screen.
 * Each test drives the shared test client through text commands after TestClient.reset, so a test
 * never inherits a world, screen or cache from an earlier one.
 */
package com.calmedex.client;

import static com.calmedex.client.TestClient.run;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_310;
import net.minecraft.class_437;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

class ChuckCacheClientTest
{
    @TempDir
    Path runDir;

    @BeforeEach
    void reset() throws InterruptedException
    {
        TestClient.reset(runDir);
    }

    @Test
    void loadingFromFabricModJsonRegistersKeyChunkJoinDisconnectTickAndHudListeners() throws InterruptedException
    {
        // The mod is loaded once, when TestClient is first used, so across all tests F9 must be
        // the only key code recorded.
        assertEquals(List.of(GLFW.GLFW_KEY_F9), KeyBindingHelper.REGISTERED.stream().map(b -> b.keyCode).toList());
        CacheConfig.get().setDebugOverlay(true);

        // HUD lines are drawn at x 2, ten pixels apart, in green ff55ff55: Cached sits at y 22 and
        // Server at y 32.
        List<String> out = run("join play.example.net", "chunk 2 3", "render");
        assertTrue(out.contains("text 2 22 ff55ff55 Cached: 1 chunks"), out::toString);
        assertTrue(out.contains("text 2 32 ff55ff55 Server: play.example.net"), out::toString);

        // A join with no address after a disconnect starts with an empty cache, so the count falls
        // back to 0.
        run("disconnect", "join");
        assertTrue(run("render").contains("text 2 22 ff55ff55 Cached: 0 chunks"));
        // The key press is only acted on at the next tick, which is why tick follows key F9.
        run("key F9", "tick");
        assertInstanceOf(ChunkCacheScreen.class, class_310.method_1551().field_1755);
    }

    @Test
    void f9OpensOneChunkCacheScreenAndNoOtherWhileAScreenIsOpen() throws InterruptedException
    {
        // Two presses before a single tick still open just one screen.
        run("key F9", "key F9", "tick");
        class_437 screen = class_310.method_1551().field_1755;
        assertInstanceOf(ChunkCacheScreen.class, screen);
        List<String> out = run("render");
        assertTrue(out.contains("text 213 28 ffffffff Chunk Cache"), out::toString);
        assertTrue(out.contains("text 213 38 ffaaaaaa Cached: 0 chunks"), out::toString);

        // A press while the screen is open keeps the same screen object instead of opening a new
        // one.
        run("key F9", "tick");
        assertSame(screen, class_310.method_1551().field_1755);

        // Presses made while the screen was open are used up, so closing it does not reopen one.
        run("click Close", "tick");
        assertNull(class_310.method_1551().field_1755);
    }
}
