// Stand-in for the host (Minecraft 1.20.1 / Forge), not the host: only the members this mod calls.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Who runs a command: the console (no player) or a player, with its level, position and permission
 * level. Feedback goes to the player's chat or is printed with the console's name.
 */
public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Vec3 position;
    private final ServerPlayer player;
    private final int permission;
    final String name;

    public CommandSourceStack(MinecraftServer server, ServerLevel level, Vec3 position, ServerPlayer player, int permission, String name) {
        this.server = server;
        this.level = level;
        this.position = position;
        this.player = player;
        this.permission = permission;
        this.name = name;
    }

    public boolean m_6761_(int level) {
        return permission >= level;
    }

    public ServerLevel m_81372_() {
        return level;
    }

    public Vec3 m_81371_() {
        return position;
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    public CommandSourceStack withPermission(int level) {
        return new CommandSourceStack(server, this.level, position, player, level, name);
    }

    /**
     * With broadcastToOps the other operators see it too, as "[source: message]".
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        String text = message.get().getString();
        tell(text);
        if (!broadcastToOps) return;
        // Here only overworld players with permission level 2 are told, while the game asks its
        // operator list and gamerules.
        for (ServerPlayer op : server.overworld().players()) {
            if (op != player && op.hasPermissions(2)) op.displayClientMessage(Component.literal("[" + name + ": " + text + "]"), false);
        }
    }

    public void m_81352_(Component message) {
        // The game shows failures in red, without this prefix.
        tell("ERROR: " + message.getString());
    }

    private void tell(String text) {
        if (player != null) player.displayClientMessage(Component.literal(text), false);
        else System.out.println("[" + name + "] " + text);
    }
}
