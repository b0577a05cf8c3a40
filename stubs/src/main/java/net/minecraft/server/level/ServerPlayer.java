// Stand-in for the host (Minecraft 1.20.1), not the host: only the members this mod calls.
package net.minecraft.server.level;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/**
 * Chat that reaches the player is printed with its name.
 */
public class ServerPlayer extends Player {
    private final ServerLevel level;
    private final int permissionLevel;

    public ServerPlayer(ServerLevel level, String name, int permissionLevel) {
        super(level, name);
        this.level = level;
        this.permissionLevel = permissionLevel;
    }

    public boolean hasPermissions(int required) {
        return permissionLevel >= required;
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        // actionBar is ignored here, while the game shows such text above the hotbar.
        System.out.println("[" + getScoreboardName() + "] " + message.getString());
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(level.getServer(), level, position(), this, permissionLevel, getScoreboardName());
    }
}
