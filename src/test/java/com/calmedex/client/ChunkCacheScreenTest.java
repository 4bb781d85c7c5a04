/*
 * Checks the cache screen that F9 opens: Clear Cache, the caching and debug toggles, the HUD
 * memory estimate, and the status message that fades after a click. Setup joins a server, caches
 * chunks 0,0 and -1,3 and opens the screen, so each test starts with two cached chunks and the
 * screen up.
 */
package com.calmedex.client;

import static com.calmedex.client.TestClient.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_310;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChunkCacheScreenTest
{
    @TempDir
    Path runDir;

    @BeforeEach
    void open() throws InterruptedException
    {
        TestClient.reset(runDir);
        run("join play.example.net", "chunk 0 0", "chunk -1 3", "key F9", "tick");
    }

    /** The status line as drawn, colour first, or null when none is drawn. */
    private static String status() throws InterruptedException
    {
        // The status line is centred at x 213, y 206. Cutting 13 characters drops the "text 213
        // 206 " prefix and leaves the ARGB colour, then the text.
        return run("render").stream().filter(line -> line.startsWith("text 213 206 "))
            .map(line -> line.substring(13)).findFirst().orElse(null);
    }

    @Test
    void clearCacheEmptiesTheCache() throws InterruptedException
    {
        run("click Clear Cache");
        assertEquals(0, ChunkCacheManager.get().getCachedCount());
        assertEquals("ff55ff55 Cache cleared!", status());
    }

    @Test
    void cachingToggleFlipsTheLabelAndStopsCaching() throws InterruptedException
    {
        // Turning caching off keeps the two cached chunks but skips chunk 5,5.
        run("click Caching: ON", "chunk 5 5");
        assertEquals(2, ChunkCacheManager.get().getCachedCount());
        assertEquals("ffffff55 Caching disabled", status());
        assertTrue(run("render").contains("text 264 134 ffffffff Caching: OFF"));

        // Once caching is back on, the same chunk 5,5 is cached, making three.
        run("click Caching: OFF", "chunk 5 5");
        assertEquals(3, ChunkCacheManager.get().getCachedCount());
        assertEquals("ffffff55 Caching enabled", status());
    }

    @Test
    void debugToggleShowsTheHudLines() throws InterruptedException
    {
        assertFalse(run("render").contains("text 2 2 ffffaa00 [Chunk Cache]"));
        run("click Debug: OFF");
        List<String> out = run("render");
        // Two chunks give ~16.0 KB, so the estimate is 8 KB a chunk. Bounds print as [minX,minZ]
        // to [maxX,maxZ].
        assertTrue(out.containsAll(List.of("text 213 160 ffffffff Debug: ON", "text 2 2 ffffaa00 [Chunk Cache]",
            "text 2 12 ff55ff55 Status: ON", "text 2 22 ff55ff55 Cached: 2 chunks",
            "text 2 32 ff55ff55 Server: play.example.net", "text 2 42 ff55ff55 Bounds: [-1,0] to [0,3]",
            "text 2 52 ff55ff55 Est. Memory: ~16.0 KB")), out::toString);

        run("click Debug: ON");
        // With the overlay off, no HUD line at x 2 is drawn at all.
        assertFalse(run("render").stream().anyMatch(line -> line.startsWith("text 2 ")));
    }

    @Test
    void hudMemoryTurnsToMegabytesPastOneMebibyte() throws InterruptedException
    {
        CacheConfig.get().setDebugOverlay(true);
        for (int x = 1; x <= 126; x++)
        {
            run("chunk " + x + " 0");
        }
        // Two chunks from setup plus 126 make 128, and 128 × 8 KB = 1024 KB, which still prints in
        // KB.
        assertTrue(run("render").contains("text 2 52 ff55ff55 Est. Memory: ~1024.0 KB"));
        // The 129th chunk gives 1032 KB, past 1024, so it prints as 1032 / 1024 ≈ 1.0 MB.
        run("chunk 0 1");
        assertTrue(run("render").contains("text 2 52 ff55ff55 Est. Memory: ~1.0 MB"));
    }

    @Test
    void closeClosesTheScreenAndTheStatusFadesOutOver100Ticks() throws InterruptedException
    {
        run("click Clear Cache", "tick 49");
        assertEquals("ff55ff55 Cache cleared!", status());
        run("tick");
        // Alpha stays full for the first 49 ticks, then falls by 5 a tick: 250 (fa) at tick 50,
        // and 5 at tick 99, printed without a leading zero. At tick 100 nothing is drawn.
        assertEquals("fa55ff55 Cache cleared!", status());
        run("tick 49");
        assertEquals("555ff55 Cache cleared!", status());
        run("tick");
        assertNull(status());

        run("click Close");
        assertNull(class_310.method_1551().field_1755);
    }
}
