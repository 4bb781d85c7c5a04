/*
 * Declares the shared mod id and the logger that the client classes write to; onInitialize does
 * nothing.
 */
package com.calmedex;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChuckCache implements ModInitializer
{
    public static final String MOD_ID = "chuck-cache";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize()
    {
    }
}
