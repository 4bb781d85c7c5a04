package com.calmedex.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * In-memory settings: caching starts ON and the debug overlay OFF each time the game starts.
 */
@Environment(EnvType.CLIENT)
public class CacheConfig
{
    private static final CacheConfig INSTANCE = new CacheConfig();

    private boolean enabled = true;
    private boolean debugOverlay = false;

    public static CacheConfig get()
    {
        return INSTANCE;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public boolean isDebugOverlay()
    {
        return debugOverlay;
    }

    public void setDebugOverlay(boolean debugOverlay)
    {
        this.debugOverlay = debugOverlay;
    }
}
