// Stand-in for the host (Minecraft 1.20.1), not the host: only the members this mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.AABB;

/**
 * Holds its players, its saved data and a game time that each tick moves on by one.
 */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final ServerScoreboard scoreboard;
    private final List<ServerPlayer> players = new ArrayList<>();
    private long gameTime;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionDataStorage dataStorage, ServerScoreboard scoreboard) {
        super(dimension);
        this.server = server;
        this.dataStorage = dataStorage;
        this.scoreboard = scoreboard;
    }

    /**
     * An entity is inside the box when its position is.
     */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        // Only players are searched here, while the game tests the bounding box of every entity.
        return players.stream().filter(type::isInstance).map(type::cast)
                .filter(e -> box.contains(e.position())).filter(filter).collect(Collectors.toList());
    }

    public List<ServerPlayer> players() {
        return players;
    }

    public void addNewPlayer(ServerPlayer player) {
        players.add(player);
    }

    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ServerScoreboard m_6188_() {
        return scoreboard;
    }

    public ServerScoreboard getScoreboard() {
        return m_6188_();
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    @Override
    public long m_46467_() {
        return gameTime;
    }

    public void tick() {
        gameTime++;
    }
}
