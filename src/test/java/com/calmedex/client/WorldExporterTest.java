/*
 * Checks Save to World, which writes the cache as a world folder under saves in the run folder. It
 * writes session.lock, a gzip level.dat, empty entities and poi folders, and Anvil region files
 * that are read back here byte by byte. The export finishes while the test thread polls
 * WorldExporter.isExporting, and a later tick passes its result to the cache screen. Other tests
 * cover name cleaning and numbering, refusals, and how RegionFileWriter lays a large chunk over
 * sectors.
 */
package com.calmedex.client;

import static com.calmedex.client.TestClient.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.InflaterInputStream;

import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.minecraft.class_2487;
import net.minecraft.class_2501;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorldExporterTest
{
    @TempDir
    Path runDir;

    @BeforeEach
    void reset() throws InterruptedException
    {
        TestClient.reset(runDir);
    }

    /** Clicks Save to World, waits for the export, then ticks so its result reaches the screen. */
    private static List<String> save() throws InterruptedException
    {
        run("click Save to World");
        // The export finishes apart from the test thread, so the loop waits for it before ticking.
        while (WorldExporter.isExporting())
        {
            Thread.sleep(10);
        }
        return run("tick", "render");
    }

    /** The chunk at index in a region file: its location entry, then the zlib data behind the length. */
    private static CompoundBinaryTag readChunk(Path regionFile, int index) throws IOException
    {
        ByteBuffer file = ByteBuffer.wrap(Files.readAllBytes(regionFile));
        // Each chunk has a 4-byte location entry in the first 4096-byte sector. Its top 24 bits
        // give the start in sectors and its low 8 bits the sector count.
        int start = (file.getInt(index * 4) >>> 8) * 4096;
        // The length counts the compression byte too, so the data is length - 1 bytes starting at
        // start + 5.
        int length = file.getInt(start);
        // Type 2 is zlib, which InflaterInputStream reads.
        assertEquals(2, file.get(start + 4));
        return BinaryTagIO.reader().read(new InflaterInputStream(
            new ByteArrayInputStream(file.array(), start + 5, length - 1)));
    }

    @Test
    void saveToWorldWritesTheCacheAsAWorldThatReadsBack() throws Exception
    {
        run("join play.example.net", "chunk 0 0", "chunk -1 -1", "chunk 31 0", "chunk 32 5", "chunk -33 0",
            "key F9", "tick", "text My World!");
        List<String> out = save();
        assertTrue(out.contains("text 213 206 ff55ff55 Saved 5 chunks to 'My World!'!"), out::toString);

        // The folder name drops the ! that LevelName keeps.
        Path world = runDir.resolve("saves/My World");
        assertEquals(8, Files.size(world.resolve("session.lock")));
        CompoundBinaryTag data = BinaryTagIO.reader().read(world.resolve("level.dat"), BinaryTagIO.Compression.GZIP)
            .getCompound("Data");
        assertEquals("My World!", data.getString("LevelName"));
        assertEquals(4556, data.getInt("DataVersion"));
        assertEquals(3, data.getCompound("WorldGenSettings").getCompound("dimensions").size());
        try (var entities = Files.list(world.resolve("entities")); var poi = Files.list(world.resolve("poi")))
        {
            assertEquals(0, entities.count() + poi.count());
        }
        try (var regions = Files.list(world.resolve("region")))
        {
            // Region = floor(chunk / 32). So 0,0 and 31,0 share r.0.0, -1,-1 lands in r.-1.-1,
            // 32,5 in r.1.0 and -33,0 in r.-2.0.
            assertEquals(List.of("r.-1.-1.mca", "r.-2.0.mca", "r.0.0.mca", "r.1.0.mca"),
                regions.map(p -> p.getFileName().toString()).sorted().toList());
        }
        Path region = world.resolve("region");
        assertEquals(0, readChunk(region.resolve("r.0.0.mca"), 0).getInt("xPos"));
        // Index = (x & 31) + (z & 31) * 32. Chunk 31,0 is 31, -1,-1 is 31 + 31 * 32 = 1023, 32,5
        // is 160, and -33,0 is 31.
        assertEquals(31, readChunk(region.resolve("r.0.0.mca"), 31).getInt("xPos"));
        assertEquals(-1, readChunk(region.resolve("r.-1.-1.mca"), 1023).getInt("zPos"));
        assertEquals(5, readChunk(region.resolve("r.1.0.mca"), 5 * 32).getInt("zPos"));
        assertEquals(-33, readChunk(region.resolve("r.-2.0.mca"), 31).getInt("xPos"));
    }

    @Test
    void aTakenNameGetsANumberAndOnlyLettersDigitsSpacesUnderscoresAndHyphensStay() throws Exception
    {
        run("join", "chunk 0 0", "key F9", "tick", "text ?!");
        // Nothing allowed is left: the world gets " (1)", never the saves folder itself.
        save();
        // Slash, colon and question mark are dropped, while underscore and hyphen stay, giving
        // abc_d-e.
        run("text a/b:c_d-e?");
        save();
        // Each later save under a taken name adds the next number: (1), then (2).
        save();
        // The button reads Saving... from the click until a tick finds the export done.
        assertTrue(run("click Save to World", "render").contains("text 213 82 ffa0a0a0 Saving..."));
        // save() clicks again before any tick, so this click starts no second export. Four clicks
        // under this name leave three folders.
        save();
        try (var saves = Files.list(runDir.resolve("saves")))
        {
            assertEquals(List.of(" (1)", "abc_d-e", "abc_d-e (1)", "abc_d-e (2)"),
                saves.map(p -> p.getFileName().toString()).sorted().toList());
        }
    }

    @Test
    void aBlankNameOrAnEmptyCacheIsRefused() throws Exception
    {
        run("join", "key F9", "tick", "text    ");
        // A name of only spaces counts as blank, and the refusal shows in red.
        assertTrue(save().contains("text 213 206 ffff5555 Enter a world name first!"));
        run("text World");
        assertTrue(save().contains("text 213 206 ffff5555 No chunks cached!"));
        // Neither refusal creates the saves folder.
        assertTrue(Files.notExists(runDir.resolve("saves")));
    }

    @Test
    void aChunkLargerThanOneSectorTakesWholeSectorsAndTheNextStartsAfterThem() throws IOException
    {
        class_2487 large = new class_2487();
        large.method_10569("xPos", 0);
        large.method_10566("noise", new class_2501(new Random(1).longs(2048).toArray()));
        class_2487 small = new class_2487();
        small.method_10569("xPos", 1);
        Path dir = runDir.resolve("region");
        // Keys are packed positions, as in the cache: 0L is chunk 0,0 at index 0, and 1L is chunk
        // 1,0 at index 1.
        RegionFileWriter.writeRegionFile(dir, 0, 0, Map.of(0L, large, 1L, small));

        ByteBuffer file = ByteBuffer.wrap(Files.readAllBytes(dir.resolve("r.0.0.mca")));
        // 16 KiB of noise deflates to a little over 16 KiB: 5 sectors from sector 2, then 1.
        assertEquals((2 << 8) | 5, file.getInt(0));
        assertEquals((7 << 8) | 1, file.getInt(4));
        // Two header sectors plus 5 plus 1 give 8 sectors, so the file ends on a sector boundary.
        assertEquals(8 * 4096, file.capacity());
        assertEquals(1, readChunk(dir.resolve("r.0.0.mca"), 1).getInt("xPos"));
    }
}
