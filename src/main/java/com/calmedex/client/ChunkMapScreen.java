/*
 * Draws a pannable, zoomable top-down grid of the chunk positions held by ChunkCacheManager,
 * colouring cached chunks, inferred gaps, the chunk-0 axes, the player and the cell under the
 * pointer. panX/panZ are the chunk coordinate shown at the centre of the window and cellSize is
 * pixels per chunk. Every drawing step maps a chunk to the screen as centre + (chunk - pan) *
 * cellSize, and hover picking runs that mapping backwards. The input handlers only change pan,
 * cellSize and drag state, and the render method reads them each frame. The gap set is rebuilt
 * inside render only when the cached count changes, and method_25426 fits the view to the cache
 * before the first frame.
 */
package com.calmedex.client;

import java.util.HashSet;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class ChunkMapScreen extends class_437 {
	/**
	 * ARGB colours. COLOR_HOVER has alpha 0x88, so the hover highlight tints the cell instead of
	 * hiding it.
	 */
	private static final int COLOR_BG = 0xFF111111;
	private static final int COLOR_CACHED = 0xFF44AA44;
	private static final int COLOR_GAP = 0xFFDD4444;
	private static final int COLOR_PLAYER = 0xFFFFFF00;
	private static final int COLOR_HOVER = 0x88FFFFFF;
	private static final int COLOR_ORIGIN = 0xFF444444;

	/**
	 * Clamp range for cellSize, which both the auto-fit and the scroll zoom keep to.
	 */
	private static final float MIN_CELL_SIZE = 1f;
	private static final float MAX_CELL_SIZE = 24f;

	private final class_437 parent;

	private float cellSize = 6f;
	private double panX = 0;
	private double panZ = 0;
	private boolean dragging = false;
	/**
	 * Pointer position and pan recorded when a drag starts. The drag handler computes pan from
	 * these fixed values instead of adding up per-event deltas, so rounding cannot drift.
	 */
	private double dragStartX;
	private double dragStartZ;
	private double dragStartPanX;
	private double dragStartPanZ;

	/**
	 * Integer.MIN_VALUE marks "not yet computed". Render overwrites these every frame before the
	 * status line reads them.
	 */
	private int hoveredChunkX = Integer.MIN_VALUE;
	private int hoveredChunkZ = Integer.MIN_VALUE;
	private boolean hoveredIsCached = false;
	private boolean hoveredIsGap = false;

	private Set<Long> gapSet = new HashSet<>();
	/**
	 * -1 differs from any count of zero or more, so the first rebuildGapSet call always does the
	 * work.
	 */
	private int lastGapCount = -1;

	public ChunkMapScreen(class_437 parent) {
		super(class_2561.method_43470("Chunk Map"));
		this.parent = parent;
	}

	@Override
	protected void method_25426() {
		// Back button
		class_4185 backButton = class_4185.method_46430(
				class_2561.method_43470("Back"),
				button -> this.field_22787.method_1507(this.parent)
		).method_46433(4, this.field_22790 - 24).method_46437(50, 20).method_46431();
		this.method_37063(backButton);

		// Center button
		class_4185 centerButton = class_4185.method_46430(
				class_2561.method_43470("Center"),
				button -> centerOnChunks()
		).method_46433(58, this.field_22790 - 24).method_46437(60, 20).method_46431();
		this.method_37063(centerButton);

		// Player button
		class_4185 playerButton = class_4185.method_46430(
				class_2561.method_43470("Player"),
				button -> centerOnPlayer()
		).method_46433(122, this.field_22790 - 24).method_46437(60, 20).method_46431();
		this.method_37063(playerButton);

		// Runs after the buttons are added, so the first frame already shows the whole cache, or
		// the player if the cache is empty.
		centerOnChunks();
	}

	private void centerOnChunks() {
		ChunkCacheManager cache = ChunkCacheManager.get();
		// An empty cache has no meaningful bounds, so the view falls back to the player.
		if (cache.getCachedCount() == 0) {
			centerOnPlayer();
			return;
		}
		// The bounds are read as [minX, minZ, maxX, maxZ]. Pan goes to their midpoint, and the
		// inclusive span (max - min + 1) sets the zoom.
		int[] bounds = cache.getBounds();
		this.panX = (bounds[0] + bounds[2]) / 2.0;
		this.panZ = (bounds[1] + bounds[3]) / 2.0;

		// Auto-fit zoom to show all chunks
		int spanX = bounds[2] - bounds[0] + 1;
		int spanZ = bounds[3] - bounds[1] + 1;
		int maxSpan = Math.max(spanX, spanZ);
		// Sixty pixels of the shorter window side are left as margin. Example: a 400x300 window
		// gives available = 240; a span of 40 chunks gives 6 px per cell, a span of 500 gives 0.48
		// and is clamped to 1, and a span of 5 gives 48 and is clamped to 24. Math.max(1, ...)
		// guards a zero span.
		int available = Math.min(this.field_22789, this.field_22790) - 60;
		this.cellSize = Math.max(MIN_CELL_SIZE, Math.min(MAX_CELL_SIZE,
				(float) available / Math.max(1, maxSpan)));
	}

	private void centerOnPlayer() {
		class_310 mc = class_310.method_1551();
		if (mc.field_1724 != null) {
			// >> 4 floor-divides a block coordinate by 16, so it is also correct for negatives: -1
			// becomes chunk -1 and -17 becomes -2. The whole number puts the centre on that
			// chunk's left/top edge.
			this.panX = mc.field_1724.method_31477() >> 4;
			this.panZ = mc.field_1724.method_31479() >> 4;
		} else {
			this.panX = 0;
			this.panZ = 0;
		}
	}

	private void rebuildGapSet() {
		ChunkCacheManager cache = ChunkCacheManager.get();
		int count = cache.getCachedCount();
		// The cache is tracked by count alone: the set is recomputed only when getCachedCount
		// differs from the count at the last rebuild.
		if (count == lastGapCount) return;
		lastGapCount = count;

		Set<Long> keys = cache.getCachedKeys();
		gapSet.clear();

		// A gap is a position NOT in cache that has 3+ cached neighbors
		for (long key : keys) {
			int cx = ChunkCacheManager.keyX(key);
			int cz = ChunkCacheManager.keyZ(key);
			checkGap(cx - 1, cz, keys);
			checkGap(cx + 1, cz, keys);
			checkGap(cx, cz - 1, keys);
			checkGap(cx, cz + 1, keys);
		}
	}

	private void checkGap(int cx, int cz, Set<Long> keys) {
		long key = chunkKey(cx, cz);
		// Cached positions are never gaps, and a position reached from several cached chunks is
		// counted once.
		if (keys.contains(key) || gapSet.contains(key)) return;
		int neighbors = 0;
		if (keys.contains(chunkKey(cx - 1, cz))) neighbors++;
		if (keys.contains(chunkKey(cx + 1, cz))) neighbors++;
		if (keys.contains(chunkKey(cx, cz - 1))) neighbors++;
		if (keys.contains(chunkKey(cx, cz + 1))) neighbors++;
		// Only orthogonal neighbours count. For example, a missing (5,5) with (4,5), (6,5) and
		// (5,4) cached has 3 and becomes a gap; diagonal neighbours don't count.
		if (neighbors >= 3) {
			gapSet.add(key);
		}
	}

	@Override
	public boolean method_25402(class_11909 event, boolean forwarded) {
		// Widgets get the event first, so a press on a button does not also start a drag.
		if (super.method_25402(event, forwarded)) return true;
		if (event.method_74245() == 0) {
			this.dragging = true;
			this.dragStartX = event.comp_4798();
			this.dragStartZ = event.comp_4799();
			this.dragStartPanX = this.panX;
			this.dragStartPanZ = this.panZ;
			return true;
		}
		return false;
	}

	@Override
	public boolean method_25406(class_11909 event) {
		// Dragging is cleared on release, and the event still goes to super so widgets see the
		// release.
		if (event.method_74245() == 0) this.dragging = false;
		return super.method_25406(event);
	}

	@Override
	public boolean method_25403(class_11909 event, double deltaX, double deltaY) {
		if (this.dragging && event.method_74245() == 0) {
			// Dividing the pixel offset by cellSize turns it into chunks. At cellSize 6, moving 30
			// px right lowers panX by 5, so the map follows the pointer.
			this.panX = dragStartPanX - (event.comp_4798() - dragStartX) / cellSize;
			this.panZ = dragStartPanZ - (event.comp_4799() - dragStartZ) / cellSize;
			return true;
		}
		return super.method_25403(event, deltaX, deltaY);
	}

	@Override
	public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
		// Zoom toward mouse position
		double worldMouseX = panX + (mouseX - this.field_22789 / 2.0) / cellSize;
		// The chunk coordinate under the pointer is taken before zooming. Each scroll step
		// multiplies or divides cellSize by 1.2, and scrollY of 0 leaves it unchanged.
		double worldMouseZ = panZ + (mouseY - this.field_22790 / 2.0) / cellSize;

		if (scrollY > 0) {
			cellSize = Math.min(MAX_CELL_SIZE, cellSize * 1.2f);
		} else if (scrollY < 0) {
			cellSize = Math.max(MIN_CELL_SIZE, cellSize / 1.2f);
		}

		// Adjust pan so the world point under the mouse stays the same
		panX = worldMouseX - (mouseX - this.field_22789 / 2.0) / cellSize;
		panZ = worldMouseZ - (mouseY - this.field_22790 / 2.0) / cellSize;
		return true;
	}

	@Override
	public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
		graphics.method_25294(0, 0, this.field_22789, this.field_22790, COLOR_BG);

		ChunkCacheManager cache = ChunkCacheManager.get();
		Set<Long> keys = cache.getCachedKeys();
		int count = cache.getCachedCount();

		// Runs before any cells are drawn, so the red cells match the cache contents read for this
		// frame.
		rebuildGapSet();

		float centerScreenX = this.field_22789 / 2f;
		float centerScreenZ = this.field_22790 / 2f;

		// Visible chunk range (with margin)
		int viewMinCX = (int) Math.floor(panX - centerScreenX / cellSize) - 1;
		int viewMaxCX = (int) Math.ceil(panX + centerScreenX / cellSize) + 1;
		int viewMinCZ = (int) Math.floor(panZ - centerScreenZ / cellSize) - 1;
		int viewMaxCZ = (int) Math.ceil(panZ + centerScreenZ / cellSize) + 1;

		// Cell positions use the fractional cellSize, but their width uses the truncated value.
		// gridLine removes one pixel from each cell at 4 px and up, which leaves background lines
		// between cells.
		int cellPixels = Math.max(1, (int) cellSize);
		int gridLine = cellSize >= 4 ? 1 : 0; // grid lines when zoomed in

		// Draw cached chunks
		for (long key : keys) {
			int cx = ChunkCacheManager.keyX(key);
			int cz = ChunkCacheManager.keyZ(key);
			if (cx < viewMinCX || cx > viewMaxCX || cz < viewMinCZ || cz > viewMaxCZ) continue;

			int sx = (int) (centerScreenX + (cx - panX) * cellSize);
			int sz = (int) (centerScreenZ + (cz - panZ) * cellSize);
			graphics.method_25294(sx, sz, sx + cellPixels - gridLine, sz + cellPixels - gridLine, COLOR_CACHED);
		}

		// Draw gaps
		for (long key : gapSet) {
			int cx = ChunkCacheManager.keyX(key);
			int cz = ChunkCacheManager.keyZ(key);
			if (cx < viewMinCX || cx > viewMaxCX || cz < viewMinCZ || cz > viewMaxCZ) continue;

			int sx = (int) (centerScreenX + (cx - panX) * cellSize);
			int sz = (int) (centerScreenZ + (cz - panZ) * cellSize);
			graphics.method_25294(sx, sz, sx + cellPixels - gridLine, sz + cellPixels - gridLine, COLOR_GAP);
		}

		// Draw origin cross (chunk 0,0) - subtle lines
		int originScreenX = (int) (centerScreenX + (0 - panX) * cellSize);
		int originScreenZ = (int) (centerScreenZ + (0 - panZ) * cellSize);
		if (originScreenX >= 0 && originScreenX < this.field_22789) {
			graphics.method_25294(originScreenX, 0, originScreenX + 1, this.field_22790, COLOR_ORIGIN);
		}
		if (originScreenZ >= 0 && originScreenZ < this.field_22790) {
			graphics.method_25294(0, originScreenZ, this.field_22789, originScreenZ + 1, COLOR_ORIGIN);
		}

		// Draw player position
		class_310 mc = class_310.method_1551();
		if (mc.field_1724 != null) {
			// Dividing by 16.0 keeps a fractional chunk position, so the marker moves smoothly
			// within a cell instead of snapping to it.
			double playerChunkX = mc.field_1724.method_23317() / 16.0;
			double playerChunkZ = mc.field_1724.method_23321() / 16.0;
			int px = (int) (centerScreenX + (playerChunkX - panX) * cellSize);
			int pz = (int) (centerScreenZ + (playerChunkZ - panZ) * cellSize);
			// Draw a square marker for the player
			int half = Math.max(2, (int) (cellSize / 2));
			graphics.method_25294(px - half, pz - half, px + half, pz + half, COLOR_PLAYER);
			// Crosshair arms around the marker
			graphics.method_25294(px - half - 2, pz - 1, px - half, pz + 1, COLOR_PLAYER);
			graphics.method_25294(px + half, pz - 1, px + half + 2, pz + 1, COLOR_PLAYER);
			graphics.method_25294(px - 1, pz - half - 2, px + 1, pz - half, COLOR_PLAYER);
			graphics.method_25294(px - 1, pz + half, px + 1, pz + half + 2, COLOR_PLAYER);
		}

		// Draw hover highlight
		double worldX = panX + (mouseX - centerScreenX) / cellSize;
		double worldZ = panZ + (mouseY - centerScreenZ) / cellSize;
		// Flooring gives the inverse of the screen mapping for negative values too: a world value
		// of -0.3 selects chunk -1, not 0.
		this.hoveredChunkX = (int) Math.floor(worldX);
		this.hoveredChunkZ = (int) Math.floor(worldZ);
		long hoverKey = chunkKey(hoveredChunkX, hoveredChunkZ);
		this.hoveredIsCached = keys.contains(hoverKey);
		this.hoveredIsGap = gapSet.contains(hoverKey);

		int hx = (int) (centerScreenX + (hoveredChunkX - panX) * cellSize);
		int hz = (int) (centerScreenZ + (hoveredChunkZ - panZ) * cellSize);
		// Uses the full cell size without the grid line, so the highlight covers the line too.
		graphics.method_25294(hx, hz, hx + cellPixels, hz + cellPixels, COLOR_HOVER);

		// Draw widgets
		super.method_25394(graphics, mouseX, mouseY, partialTick);

		// Info panel at top
		graphics.method_25300(this.field_22793, "Chunk Map - " + count + " cached",
				this.field_22789 / 2, 4, 0xFFFFFFFF);
		// Zoom level
		graphics.method_25303(this.field_22793, String.format("Zoom: %.1fx", cellSize),
				4, 4, 0xFF999999);

		// Hovered chunk status line
		if (hoveredChunkX != Integer.MIN_VALUE) {
			String status;
			if (hoveredIsCached) {
				// The block coordinates shown are chunk × 16, the chunk's minimum corner.
				status = String.format("Chunk [%d, %d] - CACHED (Block %d, %d)",
						hoveredChunkX, hoveredChunkZ,
						hoveredChunkX * 16, hoveredChunkZ * 16);
			} else if (hoveredIsGap) {
				status = String.format("Chunk [%d, %d] - GAP (missing!)", hoveredChunkX, hoveredChunkZ);
			} else {
				status = String.format("Chunk [%d, %d] - not cached", hoveredChunkX, hoveredChunkZ);
			}
			graphics.method_25300(this.field_22793, status,
					this.field_22789 / 2, 16, 0xFFCCCCCC);
		}

		// Legend
		int legendY = this.field_22790 - 22;
		int legendX = this.field_22789 - 4;
		graphics.method_25303(this.field_22793, "\u2588 Cached", legendX - 130, legendY, COLOR_CACHED);
		graphics.method_25303(this.field_22793, "\u2588 Gap", legendX - 78, legendY, COLOR_GAP);
		graphics.method_25303(this.field_22793, "\u2588 Player", legendX - 36, legendY, COLOR_PLAYER);
	}

	private static long chunkKey(int x, int z) {
		return ((long) z << 32) | (x & 0xFFFFFFFFL);
	}

	@Override
	public boolean method_25421() {
		return false;
	}
}
