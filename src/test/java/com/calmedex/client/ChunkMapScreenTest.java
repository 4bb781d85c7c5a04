/*
 * Checks the chunk map opened from the cache screen. It draws cached chunks in green, gaps in red,
 * grey lines at chunk x 0 and z 0, and a player marker. A hover line names the chunk under the
 * pointer. The tests also cover zoom, pan, and the Center, Player and Back buttons.
 */
package com.calmedex.client;

import static com.calmedex.client.TestClient.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_437;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Chunks 0,0 2,0 1,-1 1,1 around a gap at 1,0. Center fits them at 24 px a chunk, chunk 1,0 at 213,120.
 */
class ChunkMapScreenTest
{
    @TempDir
    Path runDir;

    @BeforeEach
    void reset() throws InterruptedException
    {
        TestClient.reset(runDir);
        run("join", "key F9", "tick");
    }

    private static void openMapOnCross() throws InterruptedException
    {
        // These four chunks touch chunk 1,0 on every edge while it stays uncached, which makes it
        // the one gap.
        run("chunk 0 0", "chunk 2 0", "chunk 1 -1", "chunk 1 1", "click Chunk Map");
    }

    /** The hover line, and the zoom, for the pointer at x, y. */
    private static List<String> hover(int x, int y) throws InterruptedException
    {
        return run("move " + x + " " + y, "render").stream()
            .filter(line -> line.startsWith("text 213 16 ffcccccc ") || line.startsWith("text 4 4 ff999999 "))
            .map(line -> line.replaceFirst("^text \\S+ \\S+ \\S+ ", "")).toList();
    }

    @Test
    void chunkMapDrawsCachedChunksGapsOriginAndPlayerAndBackReturns() throws InterruptedException
    {
        class_437 parent = class_310.method_1551().field_1755;
        openMapOnCross();
        List<String> out = run("render");
        // Chunk 0,0 fills x 189 to 212, 24 pixels wide, and the gap 1,0 is red. The grey lines at
        // x 189 and y 120 mark chunk x 0 and z 0.
        assertTrue(out.containsAll(List.of("fill 189 120 212 143 ff44aa44", "fill 213 120 236 143 ffdd4444",
            "fill 189 0 190 240 ff444444", "fill 0 120 427 121 ff444444", "fill 178 108 202 132 ffffff00",
            "text 213 4 ffffffff Chunk Map - 4 cached")), out::toString);
        // Exactly four green fills show that the gap is not drawn as cached.
        assertEquals(4, out.stream().filter(line -> line.endsWith(" ff44aa44")).count());

        assertEquals(List.of("Zoom: 24.0x", "Chunk [1, 0] - GAP (missing!)"), hover(220, 125));
        // Block coordinates are the chunk's times 16, so chunk 1,-1 shows Block 16, -16.
        assertEquals("Chunk [1, -1] - CACHED (Block 16, -16)", hover(220, 100).get(1));
        // Pixels map to chunks by flooring: x = 1 + floor((10 - 213) / 24) = 1 - 9 = -8, and z = 0
        // + floor((10 - 120) / 24) = -5.
        assertEquals("Chunk [-8, -5] - not cached", hover(10, 10).get(1));

        run("click Back");
        assertSame(parent, class_310.method_1551().field_1755);
    }

    @Test
    void aGapNeedsThreeCachedEdgeNeighboursAndGoesOnceCached() throws InterruptedException
    {
        openMapOnCross();
        // Chunk 0,1 touches only 0,0 and 1,1 among cached chunks, two edges, so it is not a gap.
        assertEquals("Chunk [0, 1] - not cached", hover(190, 150).get(1));
        run("chunk 1 0");
        // Once chunk 1,0 is cached, it no longer counts as a gap.
        assertEquals("Chunk [1, 0] - CACHED (Block 16, 0)", hover(220, 125).get(1));
    }

    @Test
    void scrollZoomsAroundThePointerWithinLimitsAndDragPansUnlessItStartsOnAButton() throws InterruptedException
    {
        openMapOnCross();
        run("scroll 220 100 -1");
        // Zooming at the pointer keeps chunk 1,-1 under 220,100 as the scale drops from 24 to 20.
        assertEquals(List.of("Zoom: 20.0x", "Chunk [1, -1] - CACHED (Block 16, -16)"), hover(220, 100));
        for (int i = 0; i < 20; i++)
        {
            run("scroll 220 100 -1");
        }
        // Twenty steps out stop at 1.0x, and twenty steps back in return to 24.0x.
        assertEquals("Zoom: 1.0x", hover(220, 100).get(0));
        for (int i = 0; i < 20; i++)
        {
            run("scroll 220 100 1");
        }
        assertEquals("Zoom: 24.0x", hover(220, 100).get(0));

        // A 24-pixel drag at 24 pixels a chunk pans exactly one chunk, so 220,125 now shows 0,0
        // instead of 1,0.
        run("click Center", "drag 100 100 124 100");
        assertEquals("Chunk [0, 0] - CACHED (Block 0, 0)", hover(220, 125).get(1));
        // This drag begins on a button. A 100-pixel pan would move about four chunks, yet chunk
        // 1,0 is under the pointer again.
        run("drag 88 226 188 226");
        assertEquals("Chunk [1, 0] - GAP (missing!)", hover(220, 125).get(1));
    }

    @Test
    void anEmptyCacheAndThePlayerButtonCentreOnThePlayerFlooringNegatives() throws InterruptedException
    {
        run("player -17 -1", "click Chunk Map");
        assertInstanceOf(ChunkMapScreen.class, class_310.method_1551().field_1755);
        // Block -17,-1 lies in chunk floor(-17/16) = -2, floor(-1/16) = -1. With nothing cached,
        // the map centres there, under 214,121.
        assertEquals("Chunk [-2, -1] - not cached", hover(214, 121).get(1));
        assertTrue(run("render").contains("fill 216 122 222 128 ffffff00"));

        run("drag 100 100 300 200", "click Player");
        // After the view is dragged away, Player brings chunk -2,-1 back under the same point.
        assertEquals("Chunk [-2, -1] - not cached", hover(214, 121).get(1));
    }
}
