// Stand-in for the host (Minecraft 1.20.1), not the host: only the members this mod calls.
package net.minecraft.world.scores;

public abstract class Team {
    public abstract String m_5758_();

    public String getName() {
        return m_5758_();
    }
}
