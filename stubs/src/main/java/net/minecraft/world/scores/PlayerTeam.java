// Stand-in for the host (Minecraft 1.20.1), not the host: only the members this mod calls.
package net.minecraft.world.scores;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public class PlayerTeam extends Team {
    private final String name;
    private Component displayName;
    private ChatFormatting color = ChatFormatting.RESET;

    public PlayerTeam(String name) {
        this.name = name;
        this.displayName = Component.literal(name);
    }

    @Override
    public String m_5758_() {
        return name;
    }

    public Component m_83364_() {
        return displayName;
    }

    public ChatFormatting m_7414_() {
        return color;
    }

    /**
     * Unlike Minecraft's PlayerTeam, this setter accepts null and tells no scoreboard of the
     * change.
     */
    public void setDisplayName(Component displayName) {
        this.displayName = displayName;
    }

    public void setColor(ChatFormatting color) {
        this.color = color;
    }
}
