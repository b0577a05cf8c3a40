// Stand-in for the host (Minecraft 1.20.1), not the host: only the members this mod calls.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Team;

/**
 * A player with an offline-mode UUID made from its name; its team is the one the level's scoreboard
 * holds for that name.
 */
public abstract class Player extends Entity {
    private final Level level;
    private final String name;
    private boolean spectator;

    protected Player(Level level, String name) {
        // Always an offline-mode UUID in this stub, whereas the game's Player takes the UUID from
        // its profile.
        super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.level = level;
        this.name = name;
    }

    public String getScoreboardName() {
        return name;
    }

    public Team getTeam() {
        return level.m_6188_().getPlayersTeam(name);
    }

    public boolean isSpectator() {
        return spectator;
    }

    public void setSpectator(boolean spectator) {
        this.spectator = spectator;
    }
}
