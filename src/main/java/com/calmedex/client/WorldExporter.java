package com.calmedex.client;

import com.calmedex.ChuckCache;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.zip.GZIPOutputStream;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_155;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2507;
import net.minecraft.class_2519;
import net.minecraft.class_310;

/**
 * Exports cached chunks as a new singleplayer world in the saves folder.
 *
 * Cached chunk NBT is grouped into region files and written together with
 * generic vanilla level metadata.
 */
@Environment(EnvType.CLIENT)
public class WorldExporter {

    private static final AtomicBoolean exporting = new AtomicBoolean(false);

    public static boolean isExporting() {
        return exporting.get();
    }

    @Environment(EnvType.CLIENT)
    public record ExportResult(boolean success, String message) {
    }

    public static void exportAsync(String worldName, Consumer<ExportResult> callback) {
        // getAndSet claims the flag atomically, so only one export runs at a time. A rejected
        // caller gets its failure callback right away on its own thread, not through the client
        // executor.
        if (exporting.getAndSet(true)) {
            callback.accept(new ExportResult(false, "Export already in progress!"));
            return;
        }

        ChunkCacheManager cache = ChunkCacheManager.get();
        if (cache.getCachedCount() == 0) {
            // The flag must be cleared on every early return, or every later export would be
            // refused as already in progress.
            exporting.set(false);
            callback.accept(new ExportResult(false, "No chunks cached!"));
            return;
        }

        // Copying the map lets the background task iterate a fixed set of entries while the cache
        // keeps changing. The compound values are shared, not copied.
        Map<Long, class_2487> snapshot = new HashMap<>(cache.getCachedChunks());
        int chunkCount = snapshot.size();
        // The saves path, folder name and version data are read here, before runAsync, so the
        // background task only uses captured values.
        Path savesDir = class_310.method_1551().field_1697.toPath().resolve("saves");
        // A name with no allowed characters becomes empty. Resolving "" yields the saves folder
        // itself, which the loop below counts as taken, so it picks " (1)".
        String folderName = sanitizeFolderName(worldName);
        
        // Grab the current game version for level.dat
        int dataVersion = class_155.method_16673().comp_4026().comp_4038();
        String versionName = class_155.method_16673().comp_4025();

        CompletableFuture.runAsync(() -> {
            try {
                Path worldDir = savesDir.resolve(folderName);
                int counter = 1;
                // This appends " (1)", " (2)", and so on until the name is unused. For example,
                // "My World" becomes "My World (1)" if "My World" is taken.
                while (Files.exists(worldDir) || worldDir.equals(savesDir)) {
                    worldDir = savesDir.resolve(folderName + " (" + counter + ")");
                    counter++;
                }
                Files.createDirectories(worldDir);

                writeSessionLock(worldDir);
                writeLevelDat(worldDir, worldName, dataVersion, versionName);
                writeChunks(worldDir, snapshot);

                String dirName = worldDir.getFileName().toString();
                ChuckCache.LOGGER.info("Exported {} chunks to world '{}'", chunkCount, dirName);
                // Results from the background task are handed back to the client thread through
                // execute.
                class_310.method_1551().execute(() -> {
                    callback.accept(new ExportResult(true, "Saved " + chunkCount + " chunks to '" + worldName + "'!"));
                });
            } catch (Exception e) {
                ChuckCache.LOGGER.error("Failed to export world", e);
                class_310.method_1551().execute(() -> {
                    callback.accept(new ExportResult(false, "Failed to save! Check logs."));
                });
            } finally {
                // This clears the flag once the callback has been queued, which may be before the
                // callback actually runs.
                exporting.set(false);
            }
        });
    }

    /**
     * DataOutputStream writes the current millisecond time as one 8-byte big-endian long.
     */
    private static void writeSessionLock(Path worldDir) throws IOException {
        Path sessionLock = worldDir.resolve("session.lock");
        try (DataOutputStream dos = new DataOutputStream(Files.newOutputStream(sessionLock))) {
            dos.writeLong(System.currentTimeMillis());
        }
    }

    /**
     * This builds a root compound holding a single "Data" compound and writes it GZIP-compressed
     * as level.dat.
     */
    private static void writeLevelDat(Path worldDir, String worldName, int dataVersion, String versionName) throws IOException {
        class_2487 root = new class_2487();
        class_2487 data = new class_2487();

        data.method_10569("DataVersion", dataVersion);

        class_2487 version = new class_2487();
        version.method_10569("Id", dataVersion);
        version.method_10582("Name", versionName);
        version.method_10582("Series", "main");
        version.method_10567("Snapshot", (byte) 0);
        data.method_10566("Version", version);

        // Vanilla metadata
        data.method_10582("LevelName", worldName);
        data.method_10569("GameType", 1); // Creative
        data.method_10567("Difficulty", (byte) 0); // Peaceful
        data.method_10567("DifficultyLocked", (byte) 0);
        data.method_10567("hardcore", (byte) 0);
        data.method_10567("allowCommands", (byte) 1);
        data.method_10567("initialized", (byte) 1);
        data.method_10544("Time", 6000L);
        data.method_10544("DayTime", 6000L);
        data.method_10544("LastPlayed", System.currentTimeMillis());
        data.method_10569("SpawnX", 0);
        data.method_10569("SpawnY", 64);
        data.method_10569("SpawnZ", 0);
        data.method_10548("SpawnAngle", 0.0f);
        data.method_10567("WasModded", (byte) 1);
        data.method_10569("version", 19133); // Anvil format

        // Weather metadata
        data.method_10569("clearWeatherTime", 0);
        data.method_10569("rainTime", 0);
        data.method_10567("raining", (byte) 0);
        data.method_10569("thunderTime", 0);
        data.method_10567("thundering", (byte) 0);
        data.method_10569("WanderingTraderSpawnChance", 25);
        data.method_10569("WanderingTraderSpawnDelay", 24000);

        // DataPacks (vanilla datapack enabled)
        class_2487 dataPacks = new class_2487();
        class_2499 enabled = new class_2499();
        enabled.add(class_2519.method_23256("vanilla"));
        dataPacks.method_10566("Enabled", enabled);
        dataPacks.method_10566("Disabled", new class_2499());
        data.method_10566("DataPacks", dataPacks);

        // Game rules
        class_2487 gameRules = new class_2487();
        // Game rule values are stored as the strings "true" and "false", not as bytes.
        gameRules.method_10582("doDaylightCycle", "false");
        gameRules.method_10582("doWeatherCycle", "false");
        gameRules.method_10582("doMobSpawning", "false");
        gameRules.method_10582("doFireTick", "false");
        gameRules.method_10582("mobGriefing", "false");
        gameRules.method_10582("keepInventory", "true");
        gameRules.method_10582("doTraderSpawning", "false");
        gameRules.method_10582("doPatrolSpawning", "false");
        gameRules.method_10582("doWardenSpawning", "false");
        gameRules.method_10582("doInsomnia", "false");
        data.method_10566("GameRules", gameRules);

        // World generation settings for all three dimensions
        class_2487 worldGenSettings = new class_2487();
        worldGenSettings.method_10544("seed", 0L);
        worldGenSettings.method_10567("generate_features", (byte) 0);
        worldGenSettings.method_10567("bonus_chest", (byte) 0);

        class_2487 dimensions = new class_2487();
        
        // --- Overworld (flat void) ---
        class_2487 overworld = new class_2487();
        overworld.method_10582("type", "minecraft:overworld");

        class_2487 owGenerator = new class_2487();
        owGenerator.method_10582("type", "minecraft:flat");

        class_2487 flatSettings = new class_2487();
        // With no layers and the void biome, any flat column generated outside the cached chunks
        // stays empty.
        flatSettings.method_10566("layers", new class_2499());
        flatSettings.method_10582("biome", "minecraft:the_void");
        flatSettings.method_10567("features", (byte) 0);
        flatSettings.method_10567("lakes", (byte) 0);
        flatSettings.method_10566("structure_overrides", new class_2499());
        owGenerator.method_10566("settings", flatSettings);
        overworld.method_10566("generator", owGenerator);
        dimensions.method_10566("minecraft:overworld", overworld);

        // --- Nether ---
        class_2487 nether = new class_2487();
        nether.method_10582("type", "minecraft:the_nether");
        class_2487 netherGen = new class_2487();
        netherGen.method_10582("type", "minecraft:noise");
        netherGen.method_10582("settings", "minecraft:nether");
        class_2487 netherBiome = new class_2487();
        netherBiome.method_10582("type", "minecraft:multi_noise");
        netherBiome.method_10582("preset", "minecraft:nether");
        netherGen.method_10566("biome_source", netherBiome);
        nether.method_10566("generator", netherGen);
        dimensions.method_10566("minecraft:the_nether", nether);

        // --- The End ---
        class_2487 end = new class_2487();
        end.method_10582("type", "minecraft:the_end");
        class_2487 endGen = new class_2487();
        endGen.method_10582("type", "minecraft:noise");
        endGen.method_10582("settings", "minecraft:end");
        class_2487 endBiome = new class_2487();
        endBiome.method_10582("type", "minecraft:the_end");
        endGen.method_10566("biome_source", endBiome);
        end.method_10566("generator", endGen);
        dimensions.method_10566("minecraft:the_end", end);

        worldGenSettings.method_10566("dimensions", dimensions);
        data.method_10566("WorldGenSettings", worldGenSettings);
        root.method_10566("Data", data);

        Path levelDat = worldDir.resolve("level.dat");
        try (DataOutputStream dos = new DataOutputStream(new GZIPOutputStream(Files.newOutputStream(levelDat)))) {
            class_2507.method_10628(root, dos);
        }
    }

    /**
     * The entities and poi folders are created empty. Only region files receive data.
     */
    private static void writeChunks(Path worldDir, Map<Long, class_2487> chunks) throws IOException {
        Path regionDir = worldDir.resolve("region");
        Path entitiesDir = worldDir.resolve("entities");
        Path poiDir = worldDir.resolve("poi");
        
        Files.createDirectories(regionDir);
        Files.createDirectories(entitiesDir);
        Files.createDirectories(poiDir);

        Map<Long, Map<Long, class_2487>> regionGroups = new HashMap<>();

        for (Map.Entry<Long, class_2487> entry : chunks.entrySet()) {
            long chunkKey = entry.getKey();
            int chunkX = ChunkCacheManager.keyX(chunkKey);
            int chunkZ = ChunkCacheManager.keyZ(chunkKey);

            // The arithmetic shift floors toward negative infinity, with 32 chunks per region.
            // Chunk 31 maps to region 0, chunk 32 to region 1, and chunk -1 to region -1.
            int regionX = chunkX >> 5;
            int regionZ = chunkZ >> 5;
            // Z goes in the high 32 bits and X in the low 32 bits. The mask stops a negative X
            // from sign-extending over Z. For example, X=-1 and Z=0 give 0x00000000FFFFFFFF.
            long regionKey = ((long) regionZ << 32) | (regionX & 0xFFFFFFFFL);

            regionGroups.computeIfAbsent(regionKey, k -> new HashMap<>())
                    .put(chunkKey, entry.getValue());
        }

        for (Map.Entry<Long, Map<Long, class_2487>> regionEntry : regionGroups.entrySet()) {
            long regionKey = regionEntry.getKey();
            // Casting the low half back to int restores X's sign, and the arithmetic >> 32 returns
            // Z with its sign.
            int regionX = (int) (regionKey & 0xFFFFFFFFL);
            int regionZ = (int) (regionKey >> 32);

            RegionFileWriter.writeRegionFile(regionDir, regionX, regionZ, regionEntry.getValue());
        }
    }

    private static String sanitizeFolderName(String name) {
        // This drops every character except letters, digits, space, underscore and hyphen, then
        // trims. For example, "My World!" becomes "My World".
        return name.replaceAll("[^a-zA-Z0-9 _-]", "").trim();
    }
}
