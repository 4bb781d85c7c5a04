package com.calmedex.client;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2487;
import net.minecraft.class_2507;

/**
 * Writes .mca (Anvil region) files from serialized chunk NBT data.
 */
@Environment(EnvType.CLIENT)
public class RegionFileWriter {

	/**
	 * Write a complete .mca region file from a set of chunk NBT data.
	 *
	 * @param regionDir The directory to write the file to
	 * @param regionX   The region coordinate X
	 * @param regionZ   The region coordinate Z
	 * @param chunks    Map of chunk keys to their NBT data
	 */
	public static void writeRegionFile(Path regionDir, int regionX, int regionZ,
									   Map<Long, class_2487> chunks) throws IOException {
		Files.createDirectories(regionDir);
		Path regionFile = regionDir.resolve("r." + regionX + "." + regionZ + ".mca");

		// Pre-compress all chunks; 1024 slots in a 32x32 grid
		byte[][] compressedChunks = new byte[1024][];
		int[] chunkSizes = new int[1024];

		for (Map.Entry<Long, class_2487> entry : chunks.entrySet()) {
			long key = entry.getKey();
			// & 31 places the chunk inside its 32x32 region, also for negatives (-1 & 31 = 31).
			// Keys sharing an index replace each other.
			int chunkX = ChunkCacheManager.keyX(key);
			int chunkZ = ChunkCacheManager.keyZ(key);
			int index = (chunkX & 31) + (chunkZ & 31) * 32;

			byte[] nbtBytes = serializeNbt(entry.getValue());
			byte[] compressed = zlibCompress(nbtBytes);
			compressedChunks[index] = compressed;
			chunkSizes[index] = compressed.length;
		}

		// Build region file
		try (RandomAccessFile raf = new RandomAccessFile(regionFile.toFile(), "rw")) {
			// Location table (4096 bytes = 1024 entries x 4 bytes) and timestamp table
			byte[] locationTable = new byte[4096];
			byte[] timestampTable = new byte[4096];
			// One timestamp in seconds, shared by every chunk in this file.
			int currentTimestamp = (int) (System.currentTimeMillis() / 1000);

			// Calculate sector offsets (starting at sector 2, since sectors 0-1 are headers)
			int nextSector = 2;
			for (int i = 0; i < 1024; i++) {
				if (compressedChunks[i] == null) continue;

				// Total size = 4 bytes length + 1 byte version + compressed data
				int dataLength = chunkSizes[i] + 5;
				// Rounds up to whole 4096-byte sectors: 5000 bytes need 2.
				int sectorCount = (dataLength + 4095) / 4096;

				// 3-byte offset + 1-byte sector count
				int offset = i * 4;
				locationTable[offset] = (byte) ((nextSector >> 16) & 0xFF);
				locationTable[offset + 1] = (byte) ((nextSector >> 8) & 0xFF);
				locationTable[offset + 2] = (byte) (nextSector & 0xFF);
				locationTable[offset + 3] = (byte) sectorCount;

				// Timestamp
				timestampTable[offset] = (byte) ((currentTimestamp >> 24) & 0xFF);
				timestampTable[offset + 1] = (byte) ((currentTimestamp >> 16) & 0xFF);
				timestampTable[offset + 2] = (byte) ((currentTimestamp >> 8) & 0xFF);
				timestampTable[offset + 3] = (byte) (currentTimestamp & 0xFF);

				// Chunks are laid out back to back in index order. The data loop below must use
				// the same order and padding, or the offsets stop matching.
				nextSector += sectorCount;
			}

			// Write the two header tables
			raf.write(locationTable);
			raf.write(timestampTable);

			// Write chunk data
			for (int i = 0; i < 1024; i++) {
				if (compressedChunks[i] == null) continue;

				int compressedLength = chunkSizes[i];
				// The length field counts the type byte and data but not itself, hence +1 here and
				// +5 for sector sizing.
				int totalLength = compressedLength + 1; // +1 for compression type byte

				raf.writeInt(totalLength);
				raf.writeByte(2); // ZLIB compression
				raf.write(compressedChunks[i]);

				// Pad to sector boundary
				int dataLength = compressedLength + 5;
				int sectorCount = (dataLength + 4095) / 4096;
				int padding = sectorCount * 4096 - dataLength;
				if (padding > 0) {
					raf.write(new byte[padding]);
				}
			}
		}
	}

	private static byte[] serializeNbt(class_2487 tag) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		class_2507.method_10628(tag, dos);
		return baos.toByteArray();
	}

	/**
	 * The stream is closed before reading the bytes, so the final deflate block is included. The
	 * default Deflater writes zlib format, matching type 2.
	 */
	private static byte[] zlibCompress(byte[] data) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try (DeflaterOutputStream dos = new DeflaterOutputStream(baos)) {
			dos.write(data);
		}
		return baos.toByteArray();
	}
}
