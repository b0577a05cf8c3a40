package ru.cytaren.capturepoints;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-to-client list of the zones near one player, with each zone's status, progress and bounds,
 * for the world holograms and outlines. An empty list clears the client's labels.
 */
public final class S2CZoneLabelsPacket {
    /**
     * Held as given. ClientZones.accept makes its own copy.
     */
    public final List<Label> labels;

    public S2CZoneLabelsPacket(List<Label> labels) {
        this.labels = labels;
    }

    /**
     * The label as sent; it is the client's label, so the fields are declared once in ClientZones.
     */
    public static final class Label extends ClientZones.Label {
        public Label(String id, double x, double y, double z, String status, float progress,
                     int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
            super(id, x, y, z, status, progress, minX, minY, minZ, maxX, maxY, maxZ);
        }
    }

    /**
     * The count comes first, then each label's fields in the order decode reads them.
     */
    public static void encode(S2CZoneLabelsPacket m, FriendlyByteBuf buf) {
        // The count is written as an int so decode can size its list before reading any label.
        buf.writeInt(m.labels.size());
        for (Label l : m.labels) {
            // decode reads each string written here with m_130277_ at the same position, so the
            // write order here and the read order there must change together.
            buf.m_130070_(l.id);
            buf.writeDouble(l.x);
            buf.writeDouble(l.y);
            buf.writeDouble(l.z);
            buf.m_130070_(l.status);
            buf.writeFloat(l.progress);
            buf.writeInt(l.minX);
            buf.writeInt(l.minY);
            buf.writeInt(l.minZ);
            buf.writeInt(l.maxX);
            buf.writeInt(l.maxY);
            buf.writeInt(l.maxZ);
        }
    }

    public static S2CZoneLabelsPacket decode(FriendlyByteBuf buf) {
        int n = buf.readInt();
        List<Label> labels = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            // Java evaluates the arguments left to right, so the reads follow the constructor's
            // parameter order, which is the order encode writes.
            labels.add(new Label(
                    buf.m_130277_(),
                    buf.readDouble(),
                    buf.readDouble(),
                    buf.readDouble(),
                    buf.m_130277_(),
                    buf.readFloat(),
                    buf.readInt(),
                    buf.readInt(),
                    buf.readInt(),
                    buf.readInt(),
                    buf.readInt(),
                    buf.readInt()
            ));
        }
        return new S2CZoneLabelsPacket(labels);
    }

    /**
     * Queued onto the client thread through DistExecutor, as the status packet is.
     */
    public static void handle(S2CZoneLabelsPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The labels are handed over in the queued work, not on the network thread. The call runs
        // only on the client dist.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientZones.accept(msg.labels)));
        ctx.get().setPacketHandled(true);
    }
}
