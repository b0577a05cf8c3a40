// Stand-in for the host (Minecraft 1.20.1 / Forge), not the host: only the members this mod calls.
package net.minecraft.server;

import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/**
 * A server with one overworld level. Its saved data lives in the map handed in, the world folder,
 * which a later server can start from.
 */
public class MinecraftServer {
    private final Commands commands = new Commands();
    private final ServerLevel overworld;

    public MinecraftServer(Map<String, CompoundTag> worldData, ServerScoreboard scoreboard) {
        overworld = new ServerLevel(this, Level.OVERWORLD, new DimensionDataStorage(worldData), scoreboard);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return List.of(overworld);
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public Commands getCommands() {
        return commands;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, overworld, new Vec3(0, 0, 0), null, 4, "Server");
    }

    /**
     * One server tick: ServerTickEvent START, the level's tick, then END.
     */
    public void tickServer() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        overworld.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }

    public void saveEverything() {
        overworld.m_8895_().save();
    }
}
