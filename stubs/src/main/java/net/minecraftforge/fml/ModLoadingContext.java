// Stand-in for the host (Forge 47 for Minecraft 1.20.1), not the host: only the members this mod calls.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import com.electronwill.nightconfig.toml.TomlParser;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    /** The id of the mod being constructed, from its @Mod annotation; the host sets it. */
    private String activeModId;

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public void setActiveModId(String modId) {
        activeModId = modId;
    }

    /**
     * Loads the defaults, then config/<modid>-server.toml or config/<modid>-client.toml under the
     * working directory when it is there.
     */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        // Forge loads configs later, not on registration, takes server configs from the world's
        // serverconfig folder, and writes a missing file with defaults.
        Path file = Path.of("config", activeModId + "-" + type.name().toLowerCase() + ".toml");
        if (!Files.exists(file)) {
            spec.loadDefaults();
            return;
        }
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            spec.load(new TomlParser().parse(in));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
