// Stand-in for the host (Minecraft 1.20.1), not the host: only the members this mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Scoreboard;

/**
 * The integrated client's view of a server level: its game time and scoreboard follow the server.
 */
public class ClientLevel extends Level {
    private final ServerLevel server;

    public ClientLevel(ServerLevel server) {
        super(server.dimension());
        this.server = server;
    }

    @Override
    public Scoreboard m_6188_() {
        return server.m_6188_();
    }

    @Override
    public long m_46467_() {
        return server.m_46467_();
    }
}
