// Stand-in for the host (Forge 47 for Minecraft 1.20.1), not the host: only the members this mod calls.
package net.minecraftforge.fml.config;

public class ModConfig {
    public enum Type { CLIENT, SERVER }
}
