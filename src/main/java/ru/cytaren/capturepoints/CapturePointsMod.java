/*
 * Acts as the mod entry point: on construction it registers the server config from CaptureConfig
 * and the client config, sets up networking, and subscribes the zone capture manager to the Forge
 * event bus.
 */
package ru.cytaren.capturepoints;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

@Mod(CapturePointsMod.MODID)
public final class CapturePointsMod {
    public static final String MODID = "wrbcapturepoint";

    public CapturePointsMod() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, CaptureConfig.SPEC);
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC);
        Network.init();
        MinecraftForge.EVENT_BUS.register(ZoneCaptureManager.INSTANCE);
    }
}
