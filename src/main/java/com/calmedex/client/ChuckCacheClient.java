/*
 * Wires the chunk cache into client lifecycle events. Chunk loads feed ChunkCacheManager, and
 * server joins and disconnects reset it per server. A registered F9 binding opens
 * ChunkCacheScreen, and each HUD render pass goes to DebugHud.
 */
package com.calmedex.client;

import com.calmedex.ChuckCache;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientChunkEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_642;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class ChuckCacheClient implements ClientModInitializer
{
    private static class_304 openGuiKey;

    @Override
    public void onInitializeClient()
    {
        // Register keybinding (F9 to open GUI)
        openGuiKey = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.chunkcache.open",
            class_3675.class_307.field_1668,
            GLFW.GLFW_KEY_F9,
            class_304.class_11900.field_62556
        ));

        // Register chunk load callback to cache chunks as they're loaded
        ClientChunkEvents.CHUNK_LOAD.register((world, chunk) -> {
            // ChunkCacheManager ignores this while caching is disabled. Otherwise it stores the
            // serialized chunk under its packed X/Z key, replacing any earlier copy of that
            // position.
            ChunkCacheManager.get().onChunkLoaded(chunk);
        });

        // Track which server is joined
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            // The address falls back to "singleplayer" when method_1558 returns null.
            // ChunkCacheManager clears its chunks only when this string differs from the server it
            // last recorded.
            String serverAddr = "singleplayer";
            class_642 serverData = class_310.method_1551().method_1558();
            if (serverData != null) {
                serverAddr = serverData.field_3761;
            }
            ChunkCacheManager.get().onServerJoined(serverAddr);
            ChuckCache.LOGGER.info("Chunk cache active for server: {}", serverAddr);
        });

        // Clear cache on disconnect
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            // This empties the cache and forgets the server, so the next join starts empty without
            // triggering a clear.
            ChunkCacheManager.get().onDisconnected();
            ChuckCache.LOGGER.info("Disconnected - chunk cache cleared");
        });

        // Handle keybinding
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The loop calls method_1436 until it returns false. A screen is opened only when
            // field_1755 is null, so an open screen is never replaced.
            while (openGuiKey.method_1436()) {
                if (client.field_1755 == null) {
                    client.method_1507(new ChunkCacheScreen());
                }
            }
        });

        // Register HUD overlay for debug stats
        HudRenderCallback.EVENT.register((context, tickCounter) -> {
            DebugHud.render(context, tickCounter.method_60637(true));
        });

        ChuckCache.LOGGER.info("Chunk Cache client initialized (F9 to open)");
    }
}
