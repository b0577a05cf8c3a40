/*
 * Registers a versioned Forge SimpleChannel with two server-to-client messages and sends any
 * message to one player. init must run before sendToPlayer, because CHANNEL stays null until then.
 */
package ru.cytaren.capturepoints;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class Network {
    /**
     * The client and the server must both report this exact string, because the channel accepts a
     * peer only when equals returns true.
     */
    private static final String PROTOCOL = "1";
    private static SimpleChannel CHANNEL;

    public static void init() {
        CHANNEL = NetworkRegistry.newSimpleChannel(
                new ResourceLocation("wrbcapturepoint", "main"),
                () -> PROTOCOL,
                PROTOCOL::equals,
                PROTOCOL::equals
        );

        // Message ids come from registration order (status 0, labels 1), so reordering these lines
        // changes the wire ids on both sides.
        int id = 0;
        CHANNEL.registerMessage(id++, S2CZoneStatusPacket.class, S2CZoneStatusPacket::encode, S2CZoneStatusPacket::decode, S2CZoneStatusPacket::handle);
        CHANNEL.registerMessage(id++, S2CZoneLabelsPacket.class, S2CZoneLabelsPacket::encode, S2CZoneLabelsPacket::decode, S2CZoneLabelsPacket::handle);
    }

    public static void sendToPlayer(ServerPlayer p, Object msg) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), msg);
    }
}
