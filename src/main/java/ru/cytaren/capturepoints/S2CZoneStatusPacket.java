/*
 * Carries one zone's status, both teams' tickets and the round timer from server to client in a
 * single message. encode and decode write and read the ten fields in one fixed sequence. handle
 * queues the decoded message onto the main thread, where only a client passes it to
 * ClientData.accept.
 */
package ru.cytaren.capturepoints;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-to-client snapshot of one zone plus the team tickets and round timer, sent as a single
 * message.
 */
public final class S2CZoneStatusPacket {
    public final boolean enabled;
    public final String zoneId;
    public final String ownerTeam;
    public final String capturingTeam;
    public final float progress;
    public final int axisTickets;
    public final int alliesTickets;
    public final boolean roundRunning;
    public final int roundRemainingTicks;
    public final int roundTotalTicks;

    public S2CZoneStatusPacket(boolean enabled, String zoneId, String ownerTeam, String capturingTeam, float progress,
                               int axisTickets, int alliesTickets,
                               boolean roundRunning,
                               int roundRemainingTicks,
                               int roundTotalTicks) {
        this.enabled = enabled;
        this.zoneId = zoneId;
        this.ownerTeam = ownerTeam;
        this.capturingTeam = capturingTeam;
        this.progress = progress;
        this.axisTickets = axisTickets;
        this.alliesTickets = alliesTickets;
        this.roundRunning = roundRunning;
        this.roundRemainingTicks = roundRemainingTicks;
        this.roundTotalTicks = roundTotalTicks;
    }

    /**
     * This write order is the wire format. decode reads the same ten values in the same order, so
     * adding, removing or moving a field means changing both methods together, or every later
     * value is misread.
     */
    public static void encode(S2CZoneStatusPacket m, FriendlyByteBuf buf) {
        buf.writeBoolean(m.enabled);
        buf.m_130070_(m.zoneId);
        buf.m_130070_(m.ownerTeam);
        buf.m_130070_(m.capturingTeam);
        buf.writeFloat(m.progress);
        buf.writeInt(m.axisTickets);
        buf.writeInt(m.alliesTickets);
        buf.writeBoolean(m.roundRunning);
        buf.writeInt(m.roundRemainingTicks);
        buf.writeInt(m.roundTotalTicks);
    }

    /**
     * Java evaluates constructor arguments left to right, which is what lines these reads up with
     * the writes in encode: the first m_130277_ fills zoneId, the second ownerTeam, the third
     * capturingTeam.
     */
    public static S2CZoneStatusPacket decode(FriendlyByteBuf buf) {
        return new S2CZoneStatusPacket(
                buf.readBoolean(),
                buf.m_130277_(),
                buf.m_130277_(),
                buf.m_130277_(),
                buf.readFloat(),
                buf.readInt(),
                buf.readInt(),
                buf.readBoolean(),
                buf.readInt(),
                buf.readInt()
        );
    }

    public static void handle(S2CZoneStatusPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // enqueueWork moves the work off the network thread. The nested supplier lets DistExecutor
        // reach the ClientData call only on the client distribution, so a dedicated server never
        // runs it.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientData.accept(msg)));
        // Marked as handled right away, because the real work has already been queued above.
        ctx.get().setPacketHandled(true);
    }
}
