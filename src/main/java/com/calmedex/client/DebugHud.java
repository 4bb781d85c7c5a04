/*
 * Draws a stack of status lines at the top-left when the debug overlay setting is on and
 * field_1687 is non-null. The lines show the enable flag, cached count, current server, chunk
 * bounds and a rough memory figure, each 10 px below the last. The server line appears only when a
 * server is set, and the bounds and memory lines only when the cache is non-empty.
 */
package com.calmedex.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
public class DebugHud {

	public static void render(class_332 graphics, float tickDelta) {
		if (!CacheConfig.get().isDebugOverlay()) return;

		class_310 mc = class_310.method_1551();
		if (mc.field_1687 == null) return;

		ChunkCacheManager cache = ChunkCacheManager.get();
		int y = 2;
		int color = 0xFF55FF55;

		graphics.method_25303(mc.field_1772, "[Chunk Cache]", 2, y, 0xFFFFAA00);
		y += 10;

		// Status
		graphics.method_25303(mc.field_1772,
				"Status: " + (CacheConfig.get().isEnabled() ? "ON" : "OFF"),
				2, y, color);
		y += 10;

		// Cached count
		graphics.method_25303(mc.field_1772,
				"Cached: " + cache.getCachedCount() + " chunks",
				2, y, color);
		y += 10;

		// Server
		if (cache.getCurrentServer() != null) {
			graphics.method_25303(mc.field_1772,
					"Server: " + cache.getCurrentServer(),
					2, y, color);
			y += 10;
		}

		// Bounds
		if (cache.getCachedCount() > 0) {
			int[] bounds = cache.getBounds();
			graphics.method_25303(mc.field_1772,
					String.format("Bounds: [%d,%d] to [%d,%d]",
							bounds[0], bounds[1], bounds[2], bounds[3]),
					2, y, color);
			y += 10;

			// Memory estimate
			long memEstimate = cache.getCachedCount() * 8192L;
			String memStr;
			if (memEstimate > 1048576) {
				memStr = String.format("%.1f MB", memEstimate / 1048576.0);
			} else {
				memStr = String.format("%.1f KB", memEstimate / 1024.0);
			}
			graphics.method_25303(mc.field_1772,
					"Est. Memory: ~" + memStr,
					2, y, color);
		}
	}
}
