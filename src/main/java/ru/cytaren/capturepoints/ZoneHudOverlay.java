package ru.cytaren.capturepoints;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client HUD panel for zone status, drawn from ClientData with the hud settings of ClientConfig:
 * the zone the player stands in, its capture, both teams' tickets and the round time left. The
 * server's hud offsets (CaptureConfig, set by /cp hud offset) move it further.
 */
@Mod.EventBusSubscriber(modid = "wrbcapturepoint", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ZoneHudOverlay {
    /**
     * In scaled GUI pixels. The progress bar is 20 narrower, with 10 on each side.
     */
    private static final int PANEL_WIDTH = 200;
    private static final int LINE_HEIGHT = 10;
    private static final int BAR_HEIGHT = 4;

    // Fade state; time is the client level's game time, as ClientData stamps it
    private static float alpha = 0f;
    /**
     * Compared by reference, so a new level object, even after a restart, counts as a new world.
     */
    private static ClientLevel lastLevel = null;
    private static long lastFrameGt = 0L;

    // Owner of the player's zone at the last frame, to notice a capture
    private static String lastZoneId = "";
    private static String lastOwner = "";
    private static String bannerText = "";
    private static long bannerUntilGt = 0L;

    private ZoneHudOverlay() {}

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post e) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        long now = mc.f_91073_.m_46467_();

        // The panel fades towards shown or hidden by 1/panelFadeTicks per game tick since the last
        // frame. The first frame in a world has nothing to fade from, so it starts at its target.
        boolean visible = ClientConfig.HUD_ENABLED.get() && ClientData.isEnabled()
                && ClientData.isFresh(ClientConfig.HUD_STALE_TIMEOUT_TICKS.get());
        boolean newWorld = mc.f_91073_ != lastLevel;
        // For example, with panelFadeTicks 24, 12 game ticks between frames move alpha by 0.5. If
        // no game time has passed, alpha does not change.
        float step = newWorld ? 1f : (now - lastFrameGt) / (float) ClientConfig.HUD_PANEL_FADE_TICKS.get();
        lastLevel = mc.f_91073_;
        lastFrameGt = now;
        alpha = visible ? Math.min(1f, alpha + step) : Math.max(0f, alpha - step);

        // A banner when the zone the player stands in changes owner to a team; leaving the zone or
        // the world ends it
        String zoneId = ClientData.zoneId();
        String owner = ClientData.owner();
        // Entering a different zone clears the banner, so arriving in a zone with an owner is not
        // taken as a capture.
        if (newWorld || !zoneId.equals(lastZoneId)) {
            bannerUntilGt = 0L;
        } else if (!owner.equals(lastOwner) && !owner.isEmpty() && !"neutral".equalsIgnoreCase(owner)) {
            bannerText = "Точка " + zoneId + " захвачена: " + owner;
            bannerUntilGt = now + ClientConfig.HUD_BANNER_TICKS.get();
        }
        lastZoneId = zoneId;
        lastOwner = owner;

        // The state above is kept up to date even while the panel is hidden, so the banner rules
        // still see zone and owner changes.
        if (alpha <= 0f) return;
        GuiGraphics g = e.getGuiGraphics();
        Font font = mc.f_91062_;
        // Maps alpha 0..1 to the top byte of the colour; for example, 0.5 rounds to 128 (0x80).
        int a = Math.round(alpha * 255);
        int textColor = (a << 24) | 0xFFFFFF;

        boolean inZone = !zoneId.isEmpty();
        boolean capturing = inZone && !ClientData.capturing().isEmpty();
        boolean timedRound = ClientData.roundRunning() && ClientData.roundTotalTicks() > 0;
        int lines = 1 + (inZone ? 1 : 0) + (capturing ? 1 : 0) + (timedRound ? 1 : 0);
        // The banner is left out because it is drawn below the panel. For example, with all four
        // lines and the bar: 4 + 40 + 6 = 50.
        int height = 4 + lines * LINE_HEIGHT + (capturing ? BAR_HEIGHT + 2 : 0);

        // Top centre, moved by the client's offsets plus the server's
        int cx = g.guiWidth() / 2 + ClientConfig.HUD_OFFSET_X.get() + CaptureConfig.HUD_OFFSET_X.get();
        int top = 4 + ClientConfig.HUD_OFFSET_Y.get() + CaptureConfig.HUD_OFFSET_Y.get();
        int left = cx - PANEL_WIDTH / 2;
        // Black background at half the text's alpha.
        g.fill(left, top, left + PANEL_WIDTH, top + height, (a / 2) << 24);

        int y = top + 3;
        if (inZone) {
            String ownerText = owner.isEmpty() || "neutral".equalsIgnoreCase(owner) ? "нейтральная" : owner;
            y = centered(g, font, "Зона " + zoneId + " — " + ownerText, cx, y, textColor);
        }
        if (capturing) {
            float progress = ClientData.progress();
            y = centered(g, font, "Захват: " + ClientData.capturing() + " " + Math.round(progress * 100) + "%", cx, y, textColor);
            int barLeft = left + 10;
            int barWidth = PANEL_WIDTH - 20;
            g.fill(barLeft, y, barLeft + barWidth, y + BAR_HEIGHT, ((a / 2) << 24) | 0x555555);
            // progress arrives clamped to 0..1 by ClientData, so the fill never passes the bar.
            g.fill(barLeft, y, barLeft + Math.round(barWidth * progress), y + BAR_HEIGHT, (a << 24) | 0x55FF55);
            y += BAR_HEIGHT + 2;
        }
        y = centered(g, font, ClientConfig.TEAM_AXIS_NAME.get() + ": " + ClientData.axisTickets() + "   "
                + ClientConfig.TEAM_ALLIES_NAME.get() + ": " + ClientData.alliesTickets(), cx, y, textColor);
        if (timedRound) {
            // 20 ticks a second, with the remainder dropped. For example, 3580 ticks is 179 s,
            // shown as "2:59".
            int seconds = ClientData.roundRemainingTicks() / 20;
            y = centered(g, font, String.format("Раунд: %d:%02d", seconds / 60, seconds % 60), cx, y, textColor);
        }
        if (now < bannerUntilGt) {
            // Orange, 6 pixels below the last line and outside the panel's background.
            centered(g, font, bannerText, cx, y + 6, (a << 24) | 0xFFAA00);
        }
    }

    private static int centered(GuiGraphics g, Font font, String text, int cx, int y, int color) {
        // Integer halving of the text width can leave the text one pixel left of centre.
        g.drawString(font, text, cx - font.m_92895_(text) / 2, y, color);
        return y + LINE_HEIGHT;
    }
}
