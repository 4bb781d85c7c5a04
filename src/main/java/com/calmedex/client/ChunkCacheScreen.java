/*
 * Builds the F9 menu for the chunk cache, with a world-name field and buttons to export, open the
 * map, clear, and toggle caching and the debug overlay. Button actions act directly on the
 * ChunkCacheManager and CacheConfig singletons and on WorldExporter. A status line set by
 * setStatus fades out over 100 ticks, and every tick re-syncs the save button with the exporter.
 */
package com.calmedex.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class ChunkCacheScreen extends class_437 {
    private class_342 worldNameField;
    private class_4185 saveButton;
    private class_4185 clearButton;
    private class_4185 toggleButton;
    private class_4185 debugButton;
    private class_4185 mapButton;

    /**
     * statusColor keeps only the low 24 bits, and alpha is added at draw time. statusTicks counts
     * down to zero, at which point the line stops drawing.
     */
    private String statusMessage = "";
    private int statusColor = 0xFFFFFF;
    private int statusTicks = 0;

    public ChunkCacheScreen() {
        super(class_2561.method_43470("Chunk Cache"));
    }

    @Override
    protected void method_25426() {
        // Widgets are placed from the centre, with startY 72 above the middle. For a height of
        // 240, startY is 48 and the rows fall at 48, 76, 102, 128, 154 and 180. method_25394
        // recomputes the same startY so its text lines up.
        int centerX = this.field_22789 / 2;
        int startY = this.field_22790 / 2 - 72;

        worldNameField = new class_342(
            this.field_22793,
            centerX - 100, startY,
            200, 20,
            class_2561.method_43470("World Name")
        );
        worldNameField.method_1880(64);
        worldNameField.method_1852("Cached Chunks");
        worldNameField.method_47404(class_2561.method_43470("Enter world name..."));
        this.method_37063(worldNameField);

        saveButton = class_4185.method_46430(
            class_2561.method_43470("Save to World"),
            button -> onSave()
        ).method_46433(centerX - 100, startY + 28).method_46437(200, 20).method_46431();
        this.method_37063(saveButton);

        mapButton = class_4185.method_46430(
            class_2561.method_43470("Chunk Map"),
            button -> onOpenMap()
        ).method_46433(centerX - 100, startY + 54).method_46437(200, 20).method_46431();
        this.method_37063(mapButton);

        // Clear and the caching toggle share one row as two 97-wide buttons. They span centerX-100
        // to centerX-3 and centerX+3 to centerX+100, leaving a 6-pixel gap.
        clearButton = class_4185.method_46430(
            class_2561.method_43470("Clear Cache"),
            button -> onClear()
        ).method_46433(centerX - 100, startY + 80).method_46437(97, 20).method_46431();
        this.method_37063(clearButton);

        CacheConfig config = CacheConfig.get();
        toggleButton = class_4185.method_46430(
            class_2561.method_43470("Caching: " + (config.isEnabled() ? "ON" : "OFF")),
            button -> onToggle()
        ).method_46433(centerX + 3, startY + 80).method_46437(97, 20).method_46431();
        this.method_37063(toggleButton);

        debugButton = class_4185.method_46430(
            class_2561.method_43470("Debug: " + (config.isDebugOverlay() ? "ON" : "OFF")),
            button -> onToggleDebug()
        ).method_46433(centerX - 100, startY + 106).method_46437(200, 20).method_46431();
        this.method_37063(debugButton);

        class_4185 closeButton = class_4185.method_46430(
            class_2561.method_43470("Close"),
            button -> this.method_25419()
        ).method_46433(centerX - 100, startY + 132).method_46437(200, 20).method_46431();
        this.method_37063(closeButton);

        // This sets the save button from the exporter state right away, so opening the screen
        // mid-export shows it disabled before the first tick.
        updateSaveButton();
    }

    private void updateSaveButton() {
        if (WorldExporter.isExporting()) {
            saveButton.field_22763 = false;
            saveButton.method_25355(class_2561.method_43470("Saving..."));
        } else {
            saveButton.field_22763 = true;
            saveButton.method_25355(class_2561.method_43470("Save to World"));
        }
    }

    /**
     * Export is refused with a status message when the trimmed name is empty or no chunks are
     * cached. Otherwise the count at this moment is reported.
     */
    private void onSave() {
        String name = worldNameField.method_1882().trim();
        if (name.isEmpty()) {
            setStatus("Enter a world name first!", 0xFF5555);
            return;
        }

        ChunkCacheManager cache = ChunkCacheManager.get();
        if (cache.getCachedCount() == 0) {
            setStatus("No chunks cached!", 0xFF5555);
            return;
        }

        // Disabling here blocks a second click until the next tick or the callback re-syncs the
        // button with WorldExporter.isExporting().
        saveButton.field_22763 = false;
        saveButton.method_25355(class_2561.method_43470("Saving..."));
        setStatus("Exporting " + cache.getCachedCount() + " chunks...", 0xFFFF55);

        WorldExporter.exportAsync(name, result -> {
            updateSaveButton();
            if (result.success()) {
                setStatus(result.message(), 0x55FF55);
            } else {
                setStatus(result.message(), 0xFF5555);
            }
        });
    }

    private void onOpenMap() {
        field_22787.method_1507(new ChunkMapScreen(this));
    }

    private void onClear() {
        // This empties the chunks but keeps the recorded server, so the info line shows that
        // server with a count of 0.
        ChunkCacheManager.get().clear();
        setStatus("Cache cleared!", 0x55FF55);
    }

    private void onToggle() {
        CacheConfig config = CacheConfig.get();
        config.setEnabled(!config.isEnabled());
        toggleButton.method_25355(class_2561.method_43470("Caching: " + (config.isEnabled() ? "ON" : "OFF")));
        setStatus("Caching " + (config.isEnabled() ? "enabled" : "disabled"), 0xFFFF55);
    }

    private void onToggleDebug() {
        CacheConfig config = CacheConfig.get();
        config.setDebugOverlay(!config.isDebugOverlay());
        debugButton.method_25355(class_2561.method_43470("Debug: " + (config.isDebugOverlay() ? "ON" : "OFF")));
    }

    /**
     * Each call replaces any earlier message and restarts the fade at 100 ticks.
     */
    private void setStatus(String message, int color) {
        this.statusMessage = message;
        this.statusColor = color;
        this.statusTicks = 100;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);

        int centerX = this.field_22789 / 2;
        int startY = this.field_22790 / 2 - 72;

        context.method_27534(
            this.field_22793,
            this.field_22785,
            centerX,
            startY - 20,
            0xFFFFFFFF
        );

        ChunkCacheManager cache = ChunkCacheManager.get();
        String info = "Cached: " + cache.getCachedCount() + " chunks";
        if (cache.getCurrentServer() != null) {
            info += " | Server: " + cache.getCurrentServer();
        }
        context.method_25300(
            this.field_22793,
            info,
            centerX,
            startY - 10,
            0xFFAAAAAA
        );

        if (statusTicks > 0) {
            // Alpha is statusTicks × 5, capped at 255. At 100 ticks the product is 500, so the
            // text stays solid down to 51 ticks, then fades from 250 at 50 to 5 at 1.
            int alpha = Math.min(255, statusTicks * 5);
            int color = (alpha << 24) | (statusColor & 0xFFFFFF);
            context.method_25300(
                this.field_22793,
                statusMessage,
                centerX,
                startY + 158,
                color
            );
        }
    }

    @Override
    public void method_25393() {
        super.method_25393();
        if (statusTicks > 0) {
            statusTicks--;
        }
        // The save button is re-synced every tick, so it follows WorldExporter.isExporting()
        // however the export ends.
        updateSaveButton();
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
