/*
 * Stores the latest zone status received in S2CZoneStatusPacket in static volatile fields. accept
 * overwrites every field at once, and the getters read them one by one. Each field is volatile on
 * its own, so a reader running during accept can see a mix of old and new values. isFresh compares
 * the stored update time with the current time to judge whether the data has gone stale.
 */
package ru.cytaren.capturepoints;

import net.minecraft.client.Minecraft;

public final class ClientData {
    private static volatile boolean enabled = false;
    private static volatile String zoneId = "";
    private static volatile String owner = "neutral";
    private static volatile String capturing = "";
    private static volatile float progress = 0f;
    private static volatile int axisTickets = 0;
    private static volatile int alliesTickets = 0;
    private static volatile boolean roundRunning = false;
    private static volatile int roundRemainingTicks = 0;
    private static volatile int roundTotalTicks = 0;
    private static volatile long lastUpdateGt = 0L;

    static void accept(S2CZoneStatusPacket pkt) {
        enabled = pkt.enabled;
        zoneId = pkt.zoneId;
        owner = pkt.ownerTeam;
        capturing = pkt.capturingTeam;
        // Clamps progress to the range 0 to 1, so 1.3 becomes 1 and -0.2 becomes 0.
        progress = Math.max(0f, Math.min(1f, pkt.progress));
        axisTickets = pkt.axisTickets;
        alliesTickets = pkt.alliesTickets;
        roundRunning = pkt.roundRunning;
        roundRemainingTicks = pkt.roundRemainingTicks;
        roundTotalTicks = pkt.roundTotalTicks;
        var mc = Minecraft.m_91087_();
        // When mc.f_91073_ is non-null, stores its m_46467_() value. Otherwise the first update
        // stores 1 and each later one adds 1, so the value is never 0 after any accept.
        lastUpdateGt = mc.f_91073_ != null ? mc.f_91073_.m_46467_() : (lastUpdateGt == 0L ? 1L : lastUpdateGt + 1L);
    }

    public static boolean isEnabled() { return enabled; }
    public static String zoneId() { return zoneId; }
    public static String owner() { return owner; }
    public static String capturing() { return capturing; }
    public static float progress() { return progress; }
    public static int axisTickets() { return axisTickets; }
    public static int alliesTickets() { return alliesTickets; }
    public static boolean roundRunning() { return roundRunning; }
    public static int roundRemainingTicks() { return roundRemainingTicks; }
    public static int roundTotalTicks() { return roundTotalTicks; }

    /**
     * When mc.f_91073_ is null, now equals lastUpdateGt and the difference is 0, so the data
     * counts as fresh for any timeout of 0 or more. Before the first accept, lastUpdateGt is 0 and
     * freshness depends only on now.
     */
    public static boolean isFresh(int timeoutTicks) {
        var mc = Minecraft.m_91087_();
        long now = mc.f_91073_ != null ? mc.f_91073_.m_46467_() : lastUpdateGt;
        return (now - lastUpdateGt) <= timeoutTicks;
    }

}
