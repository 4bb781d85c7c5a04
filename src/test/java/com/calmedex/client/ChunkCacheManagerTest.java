/*
 * Checks how loaded chunks become cached chunk NBT. Entries are keyed by packed chunk position and
 * skipped while caching is off or when serialising fails. The cache is scoped to the joined
 * server, cleared on disconnect, and summed into bounds. Chunk loads come from the test client's
 * chunk command, except one chunk built by hand so that serialising fails.
 */
package com.calmedex.client;

import static com.calmedex.client.TestClient.run;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientChunkEvents;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;
import net.minecraft.class_1923;
import net.minecraft.class_2818;
import net.minecraft.class_310;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChunkCacheManagerTest
{
    @TempDir
    Path runDir;

    /**
     * The manager is one shared instance, so this field sees whatever the listeners registered at
     * load write into it.
     */
    private final ChunkCacheManager cache = ChunkCacheManager.get();

    @BeforeEach
    void reset() throws InterruptedException
    {
        TestClient.reset(runDir);
    }

    private static long key(int x, int z)
    {
        // Packs z into the high 32 bits and x into the low 32. Masking x stops a negative x from
        // sign-extending over z: key(-1, 2) is 0x2_FFFFFFFF, not -1.
        return ((long) z << 32) | (x & 0xFFFFFFFFL);
    }

    @Test
    void eachLoadedChunkIsCachedAsChunkNbtUnderItsPosition() throws InterruptedException
    {
        run("join", "chunk 0 0", "chunk -1 2 minecraft:dirt");

        assertEquals(Set.of(key(0, 0), key(-1, 2)), cache.getCachedKeys());
        CompoundBinaryTag chunk = cache.getCachedChunks().get(key(-1, 2)).toBinaryTag();
        assertEquals(4556, chunk.getInt("DataVersion"));
        assertEquals(-1, chunk.getInt("xPos"));
        assertEquals(-4, chunk.getInt("yPos"));
        assertEquals(2, chunk.getInt("zPos"));
        ListBinaryTag sections = chunk.getList("sections");
        // 24 sections from yPos -4 cover section Y -4 through 19. Only the bottom one holds the
        // block named in the command; the others are air.
        assertEquals(24, sections.size());
        CompoundBinaryTag bottom = sections.getCompound(0);
        assertEquals(-4, bottom.getByte("Y"));
        assertEquals("minecraft:dirt",
            bottom.getCompound("block_states").getList("palette").getCompound(0).getString("Name"));
        assertEquals("minecraft:air",
            sections.getCompound(1).getCompound("block_states").getList("palette").getCompound(0).getString("Name"));
        assertEquals("minecraft:plains", bottom.getCompound("biomes").getList("palette").getString(0));
        // 37 longs hold 256 columns at 9 bits each, seven values to a long: ceil(256 / 7) = 37.
        assertEquals(37, chunk.getCompound("Heightmaps").getLongArray("WORLD_SURFACE").length);
        assertEquals(24, chunk.getList("PostProcessing").size());
    }

    @Test
    void nothingIsCachedWhileCachingIsOffAndAChunkThatFailsIsSkipped() throws InterruptedException
    {
        run("join");
        CacheConfig.get().setEnabled(false);
        // With caching off the load event still fires, but the count stays at 0.
        run("chunk 0 0");
        assertEquals(0, cache.getCachedCount());

        CacheConfig.get().setEnabled(true);
        // No sections: serialising it throws, which is logged, and later loads still cache.
        class_2818 broken = new class_2818(class_310.method_1551().field_1687, new class_1923(5, 5), -4, 0L,
            null, Map.of(), Map.of());
        // The broken chunk reaches the listener through the same event the chunk command fires,
        // yet only chunk 1,1 ends up cached.
        ClientChunkEvents.CHUNK_LOAD.invoker().onChunkLoad(class_310.method_1551().field_1687, broken);
        run("chunk 1 1");
        assertEquals(Set.of(key(1, 1)), cache.getCachedKeys());
    }

    @Test
    void theJoinedServerKeysTheCacheAndDisconnectClearsIt() throws InterruptedException
    {
        // Rejoining the same server after a disconnect starts empty. A later join to that same
        // server keeps the one chunk cached since then.
        run("join play.example.net", "chunk 0 0", "disconnect", "join play.example.net", "chunk 0 0",
            "join play.example.net");
        assertEquals("play.example.net", cache.getCurrentServer());
        assertEquals(1, cache.getCachedCount());

        // Joining a different server drops what was cached for the previous one.
        run("join other.example.net");
        assertEquals(0, cache.getCachedCount());

        // Disconnecting while the cache screen is open still empties the cache and unsets the
        // server, and the open screen then shows the new count.
        run("chunk 0 0", "key F9", "tick", "disconnect", "key F9", "tick");
        assertEquals(0, cache.getCachedCount());
        assertNull(cache.getCurrentServer());
        assertTrue(run("render").contains("text 213 38 ffaaaaaa Cached: 0 chunks"));

        // A join with no address is keyed as singleplayer.
        run("join");
        assertEquals("singleplayer", cache.getCurrentServer());
    }

    @Test
    void keysAndBoundsKeepNegativeCoordinates() throws InterruptedException
    {
        // With nothing cached, the bounds are all zeros rather than extreme values.
        assertArrayEquals(new int[]{0, 0, 0, 0}, cache.getBounds());
        run("join", "chunk -3 5", "chunk 2 -7", "chunk -1 -1");

        // Bounds are minX, minZ, maxX, maxZ over the cached chunks: x runs from -3 to 2 and z from
        // -7 to 5.
        assertArrayEquals(new int[]{-3, -7, 2, 5}, cache.getBounds());
        // keyX reads the low 32 bits back as a signed int and keyZ the high 32, so negative
        // coordinates survive the round trip.
        assertEquals(-3, ChunkCacheManager.keyX(key(-3, 5)));
        assertEquals(-7, ChunkCacheManager.keyZ(key(2, -7)));
    }
}
