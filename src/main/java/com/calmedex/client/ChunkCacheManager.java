package com.calmedex.client;

import com.calmedex.ChuckCache;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2487;
import net.minecraft.class_2818;

@Environment(EnvType.CLIENT)
public class ChunkCacheManager
{
    private static final ChunkCacheManager INSTANCE = new ChunkCacheManager();

    // Cache maps chunk position (packed long) -> chunk NBT data
    private final Map<Long, class_2487> cachedChunks = new ConcurrentHashMap<>();

    // Track which server we're currently caching for
    private String currentServer = null;

    public static ChunkCacheManager get()
    {
        return INSTANCE;
    }

    /**
     * Called when a new chunk is loaded on the client.
     * Serializes and caches the chunk data.
     */
    public void onChunkLoaded(class_2818 chunk)
    {
        // While disabled, loaded chunks are dropped rather than queued.
        if (!CacheConfig.get().isEnabled())
        {
            return;
        }

        try
        {
            class_2487 nbt = ChunkNbtSerializer.serialize(chunk);
            long key = chunkKey(chunk.method_12004().field_9181, chunk.method_12004().field_9180);
            // Replaces any earlier entry, so a chunk loaded again keeps only its newest snapshot.
            cachedChunks.put(key, nbt);

            if (CacheConfig.get().isDebugOverlay())
            {
                ChuckCache.LOGGER.debug("Cached chunk [{}, {}] (total: {})",
                    chunk.method_12004().field_9181, chunk.method_12004().field_9180, cachedChunks.size());
            }
        }
        catch (Exception e)
        {
            // A chunk that fails is logged and skipped; the load event itself is not interrupted.
            ChuckCache.LOGGER.error("Failed to cache chunk [{}, {}]",
                chunk.method_12004().field_9181, chunk.method_12004().field_9180, e);
        }
    }

    /**
     * Called when joining a server. Resets cache if connecting to a different server.
     */
    public void onServerJoined(String serverAddress)
    {
        // Clears only when a known server differs from the new one. A null currentServer (first
        // join or after a disconnect) never clears here.
        if (currentServer != null && !currentServer.equals(serverAddress))
        {
            // Different server - clear cache
            clear();
        }
        currentServer = serverAddress;
    }

    /**
     * Called when disconnecting from a server.
     */
    public void onDisconnected()
    {
        clear();
        currentServer = null;
    }

    /**
     * Clears all cached chunk data.
     */
    public void clear()
    {
        cachedChunks.clear();
        ChuckCache.LOGGER.info("Chunk cache cleared");
    }

    /**
     * Returns the cached chunks map.
     */
    public Map<Long, class_2487> getCachedChunks()
    {
        // Returns the live map, not a copy, so callers see later changes and writes to it change
        // the cache.
        return cachedChunks;
    }

    /**
     * Returns the number of cached chunks.
     */
    public int getCachedCount()
    {
        return cachedChunks.size();
    }

    /**
     * Returns the current server address.
     */
    public String getCurrentServer()
    {
        return currentServer;
    }

    /**
     * Returns the bounds of cached chunks as [minX, minZ, maxX, maxZ] in chunk coordinates.
     * Returns [0, 0, 0, 0] if no chunks cached.
     */
    public int[] getBounds()
    {
        if (cachedChunks.isEmpty())
        {
            return new int[]{0, 0, 0, 0};
        }

        // Extreme seeds make the first key set both ends; the bounds returned are inclusive.
        int minX = Integer.MAX_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxZ = Integer.MIN_VALUE;

        // Iteration over a ConcurrentHashMap does not throw on concurrent puts, but chunks added
        // meanwhile may or may not be counted.
        for (long key : cachedChunks.keySet())
        {
            int cx = keyX(key);
            int cz = keyZ(key);
            minX = Math.min(minX, cx);
            maxX = Math.max(maxX, cx);
            minZ = Math.min(minZ, cz);
            maxZ = Math.max(maxZ, cz);
        }

        return new int[]{minX, minZ, maxX, maxZ};
    }

    /**
     * Gets all cached chunk positions as packed longs.
     */
    public Set<Long> getCachedKeys()
    {
        return cachedChunks.keySet();
    }

    /**
     * Packs chunk X and Z into a single long key.
     */
    private static long chunkKey(int x, int z)
    {
        // Z goes in the high 32 bits and X in the low 32. X is masked so a negative X does not
        // sign-extend over Z; for x=-1, z=2 the key is 0x00000002FFFFFFFF.
        return ((long) z << 32) | (x & 0xFFFFFFFFL);
    }

    /**
     * Extracts chunk X from a packed key.
     */
    public static int keyX(long key)
    {
        return (int) (key & 0xFFFFFFFFL);
    }

    /**
     * Extracts chunk Z from a packed key.
     */
    public static int keyZ(long key)
    {
        // The arithmetic shift restores a negative Z; 0xFFFFFFFE00000005 gives z=-2 (and x=5 from
        // keyX).
        return (int) (key >> 32);
    }
}
