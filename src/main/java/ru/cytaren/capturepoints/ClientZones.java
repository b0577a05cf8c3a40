package ru.cytaren.capturepoints;

import java.util.List;

/**
 * Last zone labels received from the server. Each packet replaces the whole list at once, so render
 * code always reads one complete set; an empty list clears the labels.
 */
public final class ClientZones {
    /**
     * Volatile, so a list set on the client thread is seen whole by render code. Never null: the
     * list is empty until the first packet.
     */
    private static volatile List<Label> labels = List.of();

    private ClientZones() {}

    /**
     * One zone as the client draws it: the hologram anchor (x, y, z), its status text and capture
     * progress, and the zone's block bounds for the outline.
     */
    public static class Label {
        public final String id;
        public final double x;
        public final double y;
        public final double z;
        public final String status;
        public final float progress;
        public final int minX;
        public final int minY;
        public final int minZ;
        public final int maxX;
        public final int maxY;
        public final int maxZ;

        public Label(String id, double x, double y, double z, String status, float progress,
                     int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
            this.id = id;
            this.x = x;
            this.y = y;
            this.z = z;
            this.status = status;
            this.progress = progress;
            this.minX = minX;
            this.minY = minY;
            this.minZ = minZ;
            this.maxX = maxX;
            this.maxY = maxY;
            this.maxZ = maxZ;
        }
    }

    static void accept(List<? extends Label> list) {
        // copyOf makes an unmodifiable snapshot, so later changes to the packet's list cannot
        // reach render code. A null element throws NullPointerException.
        labels = List.copyOf(list);
    }

    public static List<Label> get() {
        return labels;
    }
}
