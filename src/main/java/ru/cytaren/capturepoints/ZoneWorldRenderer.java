/*
 * Draws client-side overlays for capture zones. For each zone label within 80 blocks of the camera
 * it can draw a wireframe box around the zone's block bounds and an animated panel showing the
 * zone id, a status line, an optional progress bar and an indicator. onRenderWorld reacts to one
 * render stage, advances three shared static animation timers from wall-clock time, then per label
 * emits the outline directly or passes a prepared pose to renderHologramLabel. renderHologramLabel
 * layers backdrop, frame, scanlines, text, progress bar and indicator in that order. Status
 * strings drive both colour and wording, and team names in them are looked up on the scoreboard
 * for colour and display name.
 */
package ru.cytaren.capturepoints;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Subscribed on the Forge bus for the client side only, so onRenderWorld is called for every level
 * render stage and has to pick out the one it draws in.
 */
@Mod.EventBusSubscriber(modid = "wrbcapturepoint", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ZoneWorldRenderer {
    // Цвета в формате ARGB
    private static final int HOLO_CYAN = 0xFF00FFFF;      // Статус неизвестен
    private static final int HOLO_ORANGE = 0xFFFF6600;    // Нейтрализация
    private static final int HOLO_PURPLE = 0xFFCC00FF;    // Спорная зона
    private static final int HOLO_GREEN = 0xFF00FF66;     // Захвачена
    /**
     * Declared with the other panel colours, but none of the colour choices below returns it.
     */
    private static final int HOLO_RED = 0xFFFF3366;
    private static final int HOLO_WHITE = 0xFFFFFFFF;     // Нейтральная зона / белый
    
    // Анимационные переменные
    private static float glitchTime = 0;
    /**
     * Advanced at 12 units per second; it drives the moving scan line and the moving pixel in the
     * progress bar.
     */
    private static float scanlineTime = 0;
    /**
     * Advanced at 3 units per second; it drives hover, sway, text pulsing and the indicator pulse,
     * so one hover cycle lasts about 2π/3 ≈ 2.1 s.
     */
    private static float pulseTime = 0;
    /**
     * Wall-clock time of the previous frame that advanced the timers; zero means no frame has done
     * so yet.
     */
    private static long lastUpdateTime = 0;

    @SubscribeEvent
    public static void onRenderWorld(RenderLevelStageEvent e) {
        // Every other stage returns at once, so the timers advance at most once per frame.
        if (e.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        boolean renderHolo = ClientConfig.HUD_HOLOGRAMS_ENABLED.get();
        boolean renderOutline = ClientConfig.ZONE_OUTLINE_ENABLED.get();
        // With both features off nothing is drawn, and the timers are left untouched.
        if (!renderHolo && !renderOutline) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;

        // Returning on an empty list also skips the timer update, so when labels reappear the
        // first delta covers the whole idle gap and the animations jump ahead by that much.
        List<ClientZones.Label> labels = ClientZones.get();
        if (labels.isEmpty()) return;

        // Обновляем анимационные таймеры
        long currentTime = System.currentTimeMillis();
        // On the first frame the previous time is set to now, so the first delta is 0 rather than
        // the full epoch time.
        if (lastUpdateTime == 0) lastUpdateTime = currentTime;
        // Delta is in seconds: two frames 16 ms apart give 0.016, which advances glitchTime by
        // 0.128, scanlineTime by 0.192 and pulseTime by 0.048.
        float deltaTime = (currentTime - lastUpdateTime) / 1000f;
        lastUpdateTime = currentTime;
        
        glitchTime += deltaTime * 8.0f;
        scanlineTime += deltaTime * 12.0f;
        pulseTime += deltaTime * 3.0f;

        Camera camera = mc.f_91063_.m_109153_();
        Vec3 camPos = camera.m_90583_();
        PoseStack ps = e.getPoseStack();
        Font font = mc.f_91062_;
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();

        for (ClientZones.Label label : labels) {
            // The offsets from the camera to the label point serve both the distance cut-off and
            // the translation of the panel below.
            double dx = label.x - camPos.f_82479_;
            double dy = label.y - camPos.f_82480_;
            double dz = label.z - camPos.f_82481_;
            double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
            // Labels farther than 80 blocks get neither an outline nor a panel; the same 80 is the
            // limit in the alpha fade below.
            if (dist > 80.0) continue;

            if (renderOutline) {
                // Outline: ARGB -> RGBA color
                int argb = ClientConfig.ZONE_OUTLINE_COLOR.get();
                float a = ((argb >>> 24) & 0xFF) / 255f;
                float r = ((argb >>> 16) & 0xFF) / 255f;
                float g = ((argb >>> 8) & 0xFF) / 255f;
                float b = (argb & 0xFF) / 255f;
                // Box coordinates are made camera-relative like the panel offsets above, rather
                // than left in world space.
                double minX = label.minX - camPos.f_82479_;
                double minY = label.minY - camPos.f_82480_;
                double minZ = label.minZ - camPos.f_82481_;
                // The label maxima are block coordinates taken as inclusive, so adding 1 extends
                // the box to the far faces: minX 0 and maxX 2 yield a box from 0 to 3, three
                // blocks wide.
                double maxX = (label.maxX + 1) - camPos.f_82479_;
                double maxY = (label.maxY + 1) - camPos.f_82480_;
                double maxZ = (label.maxZ + 1) - camPos.f_82481_;
                AABB box = new AABB(minX, minY, minZ, maxX, maxY, maxZ);
                VertexConsumer lineBuf = buffers.m_6299_(RenderType.m_110504_());
                ps.m_85836_();
                // Static helper that emits the box edges as lines in the current pose
                LevelRenderer.m_109646_(ps, lineBuf, box, r, g, b, a);
                ps.m_85849_();
            }

            // With holograms off the loop moves on after the outline, so outline-only setups still
            // draw.
            if (!renderHolo) continue;
            ps.m_85836_();
            
            // Анимация парения
            float hover = (float) (Math.sin(pulseTime + label.x * 0.1) * 0.15);
            float sway = (float) (Math.cos(pulseTime * 0.7 + label.z * 0.1) * 0.05);
            ps.m_85837_(dx + sway, dy + hover, dz);
            ps.m_252781_(camera.m_253121_());
            
            // Масштабирование с анимацией
            float scale = (float) Math.max(0.015, Math.min(0.04, 0.02 + dist * 0.0008));
            // X and Y are negated so that font coordinates, where y grows downward, come out
            // upright; all panel sizes below are in these scaled units.
            ps.m_85841_(-scale, -scale, scale);
            
            // Эффект глитча (временное дрожание)
            boolean glitching = Math.sin(glitchTime * 2.3) > 0.85;
            if (glitching) {
                // Jitter is random each frame while glitching: up to ±1 unit horizontally and ±0.5
                // vertically, applied after scaling so it is measured in panel units.
                float glitchX = (float) (Math.random() - 0.5) * 2.0f;
                float glitchY = (float) (Math.random() - 0.5) * 1.0f;
                ps.m_252880_(glitchX, glitchY, 0);
            }
            
            // Прозрачность в зависимости от расстояния
            float alpha = (float) Math.max(0.3, Math.min(1.0, (80.0 - dist) / 80.0));
            // Glitch frames also dim the whole panel, e.g. 0.5 becomes 0.35.
            if (glitching) alpha *= 0.7f;
            
            renderHologramLabel(ps, buffers, font, label, alpha);
            ps.m_85849_();
        }

        // Called once after the loop, so every label's outline and panel geometry goes through the
        // same buffer source before this final call.
        buffers.m_109911_();
    }

    /**
     * Lays out the panel around the origin of the given pose; every element is positioned relative
     * to the wider of the two text lines.
     */
    private static void renderHologramLabel(PoseStack ps, MultiBufferSource buffers, Font font, ClientZones.Label label, float alpha) {
        int primaryColor = getHologramColor(label.status);
        // The status line uses the primary colour blended 60% toward white, e.g. HOLO_GREEN
        // (0,255,102) becomes 0xFF99FFC1.
        int secondaryColor = mixColors(primaryColor, HOLO_WHITE, 0.6f);
        
        // Формируем тексты
        String zoneText = "[ ЗОНА " + label.id + " ]";
        String statusText = formatHologramStatus(label.status);
        int zoneWidth = font.m_92895_(zoneText);
        int statusWidth = font.m_92895_(statusText);
        // Example: zone text 60 wide and status text 80 wide give maxWidth 80, left −40 and a
        // panel from x −50 to 50.
        int maxWidth = Math.max(zoneWidth, statusWidth);
        
        float left = -maxWidth * 0.5f;
        
        // Рисуем фоновую подложку (создает эффект экрана)
        drawHologramBackdrop(ps, buffers, left - 10, -20, maxWidth + 20, 36, primaryColor, alpha);
        
        // Рамка с уголками
        drawHologramFrameQuad(ps, buffers, left - 10, -20, maxWidth + 20, 36, primaryColor, alpha);
        
        // Эффект сканирующих линий
        drawScanlines(ps, buffers, left - 10, -20, maxWidth + 20, 36, primaryColor, alpha);
        
        // Рисуем зону с пульсацией
        float titlePulse = (float) (0.7 + 0.3 * Math.sin(pulseTime * 2.5));
        int titleColor = applyAlpha(primaryColor, (int)(255 * alpha * titlePulse));
        // Title and status are each centred on x = 0 by their own width, at y −12 and −2 inside
        // the panel.
        drawHologramText(font, ps, buffers, zoneText, -zoneWidth * 0.5f, -12, titleColor, true);
        
        // Статус с пульсацией
        float statusPulse = (float) (0.8 + 0.2 * Math.sin(pulseTime * 1.8 + 1.0));
        int statusColor = applyAlpha(secondaryColor, (int)(255 * alpha * statusPulse));
        drawHologramText(font, ps, buffers, statusText, -statusWidth * 0.5f, -2, statusColor, false);
        
        // Рисуем полосу прогресса (если есть)
        if ((label.progress > 0.01f) && shouldShowProgress(label.status)) {
            drawHologramProgressBar(ps, buffers, left, 8, maxWidth, label.progress, primaryColor, alpha);
        }
        
        // Добавляем анимированные индикаторы
        drawStatusIndicator(ps, buffers, 0, -25, primaryColor, alpha, label.status);
    }

    /**
     * Maps a status string to an opaque ARGB colour; matching is case-insensitive, and null maps
     * to cyan.
     */
    private static int getHologramColor(String status) {
        if (status == null) return HOLO_CYAN;
        String s = status.trim();
        String sl = s.toLowerCase();
        String teamName = null;
        // The prefixes are matched in lower case, but cut by the length of the capitalised form;
        // both forms have the same length, so the cut lands right after the colon.
        if (sl.startsWith("захватывается:")) teamName = s.substring("Захватывается:".length()).trim();
        else if (sl.startsWith("захвачена:")) teamName = s.substring("Захвачена:".length()).trim();
        if (teamName != null && !teamName.isBlank()) {
            // Example: "Захвачена: red" yields team "red"; a scoreboard colour comes back with
            // alpha forced opaque, so even a black team colour is non-zero and wins here.
            int argb = teamColorARGBFromScoreboard(teamName, 0);
            if (argb != 0) return argb | 0xFF000000; // ensure alpha
        }
        // Reached when the status has no team prefix or the team has no colour; a prefixed status
        // with an unknown team matches none of these words and ends as green.
        if (sl.contains("нейтрализ")) return HOLO_ORANGE;
        if (sl.contains("спорная")) return HOLO_PURPLE;
        if (sl.contains("нейтральная")) return HOLO_WHITE;
        return HOLO_GREEN;
    }

    /**
     * Builds the upper-case status line; unlike the colour lookup, the prefixes here must match
     * exactly, including case.
     */
    private static String formatHologramStatus(String status) {
        if (status == null) return ">> НЕИЗВЕСТНО <<";
        
        String s = status.trim();
        if (s.startsWith("Нейтрализуется:")) {
            return ">> НЕЙТРАЛИЗАЦИЯ ТОЧКИ <<";
        }
        if (s.startsWith("Захватывается:")) {
            // The team name serves as its own fallback, so a failed scoreboard lookup still shows
            // the raw name, e.g. ">> ЗАХВАТ RED <<".
            String team = s.substring("Захватывается:".length()).trim();
            String teamDisplay = teamDisplayNameFromScoreboard(team, team);
            return ">> ЗАХВАТ " + teamDisplay.toUpperCase() + " <<";
        }
        if (s.startsWith("Захвачена:")) {
            String team = s.substring("Захвачена:".length()).trim();
            String teamDisplay = teamDisplayNameFromScoreboard(team, team);
            return ">> КОНТРОЛЬ " + teamDisplay.toUpperCase() + " <<";
        }
        if (s.equalsIgnoreCase("Нейтральная")) {
            return ">> НЕЙТРАЛЬНАЯ ЗОНА <<";
        }
        if (s.equalsIgnoreCase("Спорная")) {
            return ">> СПОРНАЯ ЗОНА <<";
        }
        
        // Any other status is shown upper-cased between the same markers.
        return ">> " + s.toUpperCase() + " <<";
    }

    /**
     * Builds an outline from four-vertex quads: four edge strips one unit thick inside the
     * rectangle, then white corner accents outside it.
     */
    private static void drawHologramFrame(PoseStack ps, MultiBufferSource buffers, float x, float y, 
                                        float width, float height, int color, float alpha) {
        Matrix4f m = ps.m_85850_().m_252922_();
        VertexConsumer vc = buffers.m_6299_(RenderType.m_285907_());
        
        // Alpha is held in 0.35–1, so at the 0.3 distance floor the frame is still drawn at about
        // 89/255.
        float a = Math.max(0.35f, Math.min(1f, alpha));
        int frameColor = applyAlpha(color, (int)(255 * a));
        int accentColor = applyAlpha(HOLO_WHITE, (int)(255 * a));
        
        // 1. Внешний контур
        float fr = ((frameColor >> 16) & 0xFF) / 255f;
        float fg = ((frameColor >> 8) & 0xFF) / 255f;
        float fb = (frameColor & 0xFF) / 255f;
        float fa = ((frameColor >> 24) & 0xFF) / 255f;
        
        // Верхняя линия
        vc.m_252986_(m, x, y + 1, 0).m_85950_(fr, fg, fb, fa).m_5752_();
        vc.m_252986_(m, x + width, y + 1, 0).m_85950_(fr, fg, fb, fa).m_5752_();
        vc.m_252986_(m, x + width, y, 0).m_85950_(fr, fg, fb, fa).m_5752_();
        vc.m_252986_(m, x, y, 0).m_85950_(fr, fg, fb, fa).m_5752_();
        
        // Нижняя линия
        vc.m_252986_(m, x, y + height, 0).m_85950_(fr, fg, fb, fa).m_5752_();
        vc.m_252986_(m, x + width, y + height, 0).m_85950_(fr, fg, fb, fa).m_5752_();
        vc.m_252986_(m, x + width, y + height - 1, 0).m_85950_(fr, fg, fb, fa).m_5752_();
        vc.m_252986_(m, x, y + height - 1, 0).m_85950_(fr, fg, fb, fa).m_5752_();
        
        // Левая линия
        vc.m_252986_(m, x + 1, y + height, 0).m_85950_(fr, fg, fb, fa).m_5752_();
        vc.m_252986_(m, x + 1, y, 0).m_85950_(fr, fg, fb, fa).m_5752_();
        vc.m_252986_(m, x, y, 0).m_85950_(fr, fg, fb, fa).m_5752_();
        vc.m_252986_(m, x, y + height, 0).m_85950_(fr, fg, fb, fa).m_5752_();
        
        // Правая линия
        vc.m_252986_(m, x + width, y + height, 0).m_85950_(fr, fg, fb, fa).m_5752_();
        vc.m_252986_(m, x + width, y, 0).m_85950_(fr, fg, fb, fa).m_5752_();
        vc.m_252986_(m, x + width - 1, y, 0).m_85950_(fr, fg, fb, fa).m_5752_();
        vc.m_252986_(m, x + width - 1, y + height, 0).m_85950_(fr, fg, fb, fa).m_5752_();
        
        // 2. Декоративные уголки
        float ar = ((accentColor >> 16) & 0xFF) / 255f;
        float ag = ((accentColor >> 8) & 0xFF) / 255f;
        float ab = (accentColor & 0xFF) / 255f;
        float aa = ((accentColor >> 24) & 0xFF) / 255f;
        // Each corner accent is an L of two strips, one unit thick and running 5 units along the
        // edges from just outside the corner.
        float c = 5f; // размер уголка
        
        // Левый-верхний угол
        vc.m_252986_(m, x + c, y - 1, 0).m_85950_(ar, ag, ab, aa).m_5752_();
        vc.m_252986_(m, x - 2, y - 1, 0).m_85950_(ar, ag, ab, aa).m_5752_();
        vc.m_252986_(m, x - 2, y - 2, 0).m_85950_(ar, ag, ab, aa).m_5752_();
        vc.m_252986_(m, x + c, y - 2, 0).m_85950_(ar, ag, ab, aa).m_5752_();
        
        vc.m_252986_(m, x - 1, y + c, 0).m_85950_(ar, ag, ab, aa).m_5752_();
        vc.m_252986_(m, x - 1, y - 2, 0).m_85950_(ar, ag, ab, aa).m_5752_();
        vc.m_252986_(m, x - 2, y - 2, 0).m_85950_(ar, ag, ab, aa).m_5752_();
        vc.m_252986_(m, x - 2, y + c, 0).m_85950_(ar, ag, ab, aa).m_5752_();

        // Правый-верхний угол
        vc.m_252986_(m, x + width + 2, y - 1, 0).m_85950_(ar, ag, ab, aa).m_5752_();
        vc.m_252986_(m, x + width - c, y - 1, 0).m_85950_(ar, ag, ab, aa).m_5752_();
        vc.m_252986_(m, x + width - c, y - 2, 0).m_85950_(ar, ag, ab, aa).m_5752_();
        vc.m_252986_(m, x + width + 2, y - 2, 0).m_85950_(ar, ag, ab, aa).m_5752_();
        
        vc.m_252986_(m, x + width + 2, y + c, 0).m_85950_(ar, ag, ab, aa).m_5752_();
        vc.m_252986_(m, x + width + 2, y - 2, 0).m_85950_(ar, ag, ab, aa).m_5752_();
        vc.m_252986_(m, x + width + 1, y - 2, 0).m_85950_(ar, ag, ab, aa).m_5752_();
        vc.m_252986_(m, x + width + 1, y + c, 0).m_85950_(ar, ag, ab, aa).m_5752_();

        // Левый-нижний угол
        vc.m_252986_(m, x + c, y + height + 2, 0).m_85950_(ar, ag, ab, aa).m_5752_();
        vc.m_252986_(m, x - 2, y + height + 2, 0).m_85950_(ar, ag, ab, aa).m_5752_();
        vc.m_252986_(m, x - 2, y + height + 1, 0).m_85950_(ar, ag, ab, aa).m_5752_();
        vc.m_252986_(m, x + c, y + height + 1, 0).m_85950_(ar, ag, ab, aa).m_5752_();
        
        vc.m_252986_(m, x - 1, y + height + 2, 0).m_85950_(ar, ag, ab, aa).m_5752_();
        vc.m_252986_(m, x - 1, y + height - c, 0).m_85950_(ar, ag, ab, aa).m_5752_();
        vc.m_252986_(m, x - 2, y + height - c, 0).m_85950_(ar, ag, ab, aa).m_5752_();
        vc.m_252986_(m, x - 2, y + height + 2, 0).m_85950_(ar, ag, ab, aa).m_5752_();

        // Правый-нижний угол
        vc.m_252986_(m, x + width + 2, y + height + 2, 0).m_85950_(ar, ag, ab, aa).m_5752_();
        vc.m_252986_(m, x + width - c, y + height + 2, 0).m_85950_(ar, ag, ab, aa).m_5752_();
        vc.m_252986_(m, x + width - c, y + height + 1, 0).m_85950_(ar, ag, ab, aa).m_5752_();
        vc.m_252986_(m, x + width + 2, y + height + 1, 0).m_85950_(ar, ag, ab, aa).m_5752_();
        
        vc.m_252986_(m, x + width + 2, y + height + 2, 0).m_85950_(ar, ag, ab, aa).m_5752_();
        vc.m_252986_(m, x + width + 2, y + height - c, 0).m_85950_(ar, ag, ab, aa).m_5752_();
        vc.m_252986_(m, x + width + 1, y + height - c, 0).m_85950_(ar, ag, ab, aa).m_5752_();
        vc.m_252986_(m, x + width + 1, y + height + 2, 0).m_85950_(ar, ag, ab, aa).m_5752_();
    }

    /**
     * Draws one moving line plus six fixed lines across the panel, all in the line render type.
     */
    private static void drawScanlines(PoseStack ps, MultiBufferSource buffers, float x, float y, 
                                    float width, float height, int color, float alpha) {
        Matrix4f matrix = ps.m_85850_().m_252922_();
        VertexConsumer buffer = buffers.m_6299_(RenderType.m_110504_());
        
        // Движущаяся линия сканирования
        float scanPos = (float) (Math.sin(scanlineTime) * 0.5 + 0.5) * height;
        int scanColor = applyAlpha(color, (int)(255 * alpha * 0.4f));
        drawHologramLine(buffer, matrix, x, y + scanPos, x + width, y + scanPos, scanColor);
        
        // Статичные тонкие линии
        for (int i = 0; i < 6; i++) {
            // Lines sit at height/6 steps starting at the top edge; with height 36 they are at
            // offsets 0, 6, …, 30, so none falls on the bottom edge.
            float lineY = y + (height / 6) * i;
            // Alpha is on a 0–80 scale, e.g. 80 at full distance alpha and 24 at the 0.3 floor.
            int lineAlpha = (int)(alpha * 80);
            int lineColor = applyAlpha(color, lineAlpha);
            drawHologramLine(buffer, matrix, x + 2, lineY, x + width - 2, lineY, lineColor);
        }
    }

    /**
     * Draws one line of panel text into the shared buffers; titles are drawn a second time as a
     * faint glow.
     */
    private static void drawHologramText(Font font, PoseStack ps, MultiBufferSource buffers, 
                                       String text, float x, float y, int color, boolean isTitle) {
        // Добавляем редкое мерцание текста
        boolean flicker = Math.random() > 0.95;
        if (flicker) {
            color = applyAlpha(color, 100);
        }
        
        font.m_271703_(text, x, y, color, false, ps.m_85850_().m_252922_(), buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
        
        // Добавляем свечение для заголовков
        if (isTitle) {
            // The glow pass reuses the possibly flickered colour at alpha 60 and passes that
            // colour as the argument where the first pass passes 0.
            int glowColor = applyAlpha(color, 60);
            font.m_271703_(text, x, y, glowColor, false, ps.m_85850_().m_252922_(), buffers, Font.DisplayMode.NORMAL, glowColor, 0xF000F0);
        }
    }

    /**
     * Draws a 3-unit-high bar: dark background, pulsing fill proportional to progress, a white
     * moving pixel inside the fill, then a line outline.
     */
    private static void drawHologramProgressBar(PoseStack ps, MultiBufferSource buffers, 
                                              float x, float y, float width, float progress, int color, float alpha) {
        Matrix4f matrix = ps.m_85850_().m_252922_();
        VertexConsumer buffer = buffers.m_6299_(RenderType.m_285907_());
        float height = 3;
        
        // Фон
        int bgColor = applyAlpha(0x333333, (int)(255 * alpha * 0.6f));
        fillHologramQuad(buffer, matrix, x, y, x + width, y + height, bgColor);
        
        // Заполнение
        if (progress > 0) {
            // Progress is taken as a fraction of the full width: 0.5 on an 80-wide bar fills 40
            // units.
            float fillWidth = width * progress;
            
            // Анимированное заполнение
            float pulse = (float) (0.7 + 0.3 * Math.sin(pulseTime * 4.0));
            int fillColor = applyAlpha(color, (int)(255 * alpha * pulse));
            fillHologramQuad(buffer, matrix, x, y, x + fillWidth, y + height, fillColor);
            
            // Добавляем эффект движущихся пикселей
            float pixelPos = (float) (Math.sin(scanlineTime * 2.0) * 0.5 + 0.5) * fillWidth;
            int pixelColor = applyAlpha(HOLO_WHITE, (int)(255 * alpha));
            fillHologramQuad(buffer, matrix, x + pixelPos - 1, y, x + pixelPos + 1, y + height, pixelColor);
        }
        
        // Обводка
        VertexConsumer lineBuffer = buffers.m_6299_(RenderType.m_110504_());
        int frameColor = applyAlpha(color, (int)(255 * alpha * 0.8f));
        drawHologramLine(lineBuffer, matrix, x, y, x + width, y, frameColor);
        drawHologramLine(lineBuffer, matrix, x, y + height, x + width, y + height, frameColor);
        drawHologramLine(lineBuffer, matrix, x, y, x, y + height, frameColor);
        drawHologramLine(lineBuffer, matrix, x + width, y, x + width, y + height, frameColor);
    }

    /**
     * Draws a 3-unit diamond at (x, y) from four lines, plus four rotating dots while a zone is
     * being captured.
     */
    private static void drawStatusIndicator(PoseStack ps, MultiBufferSource buffers, 
                                          float x, float y, int color, float alpha, String status) {
        Matrix4f matrix = ps.m_85850_().m_252922_();
        VertexConsumer buffer = buffers.m_6299_(RenderType.m_110504_());
        
        // Пульсирующий ромб
        float size = 3;
        // Pulse runs 0 to 1, so the diamond alpha goes from 0.6 to 1.0 of the distance alpha.
        float pulse = (float) (0.5 + 0.5 * Math.sin(pulseTime * 3.0));
        int indicatorColor = applyAlpha(color, (int)(255 * alpha * (0.6f + pulse * 0.4f)));
        
        // Рисуем ромб
        drawHologramLine(buffer, matrix, x - size, y, x, y - size, indicatorColor);
        drawHologramLine(buffer, matrix, x, y - size, x + size, y, indicatorColor);
        drawHologramLine(buffer, matrix, x + size, y, x, y + size, indicatorColor);
        drawHologramLine(buffer, matrix, x, y + size, x - size, y, indicatorColor);
        
        // Добавляем особый эффект для определенных статусов
        if (status != null && status.toLowerCase().contains("захватывается")) {
            // Вращающиеся точки
            float angle = glitchTime * 2.0f;
            float radius = 6;
            for (int i = 0; i < 4; i++) {
                float a = angle + i * (float)Math.PI / 2;
                float px = x + (float)Math.cos(a) * radius;
                float py = y + (float)Math.sin(a) * radius;
                int dotColor = applyAlpha(HOLO_ORANGE, (int)(255 * alpha * 0.8f));
                // Each dot is a 1-unit square in orange regardless of the status colour, asking
                // the buffer source for the quad consumer each time.
                fillHologramQuad(buffers.m_6299_(RenderType.m_285907_()), matrix, px - 0.5f, py - 0.5f, px + 0.5f, py + 0.5f, dotColor);
            }
        }
    }

    // Вспомогательные методы
    private static boolean shouldShowProgress(String status) {
        return status != null && (status.toLowerCase().contains("захватывается") || 
                                status.toLowerCase().contains("нейтрализ"));
    }

    /**
     * Blends the RGB channels linearly by factor, truncating to int; input alpha is ignored and
     * the result is always opaque.
     */
    private static int mixColors(int color1, int color2, float factor) {
        int r1 = (color1 >> 16) & 0xFF;
        int g1 = (color1 >> 8) & 0xFF;
        int b1 = color1 & 0xFF;
        
        int r2 = (color2 >> 16) & 0xFF;
        int g2 = (color2 >> 8) & 0xFF;
        int b2 = color2 & 0xFF;
        
        int r = (int)(r1 + (r2 - r1) * factor);
        int g = (int)(g1 + (g2 - g1) * factor);
        int b = (int)(b1 + (b2 - b1) * factor);
        
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /**
     * Emits the two end vertices of one line segment with the unpacked colour.
     */
    private static void drawHologramLine(VertexConsumer buffer, Matrix4f matrix, float x1, float y1, float x2, float y2, int color) {
        float r = ((color >> 16) & 0xFF) / 255f;
        float g = ((color >> 8) & 0xFF) / 255f;
        float b = (color & 0xFF) / 255f;
        float a = ((color >> 24) & 0xFF) / 255f;
        
        // The line render type reads the normal as the line's direction, in the same space as the
        // transformed vertices, and widens the line across it on screen.
        Vector3f n = matrix.transformDirection(new Vector3f(x2 - x1, y2 - y1, 0)).normalize();
        buffer.m_252986_(matrix, x1, y1, 0).m_85950_(r, g, b, a).m_5601_(n.x, n.y, n.z).m_5752_();
        buffer.m_252986_(matrix, x2, y2, 0).m_85950_(r, g, b, a).m_5601_(n.x, n.y, n.z).m_5752_();
    }

    /**
     * Emits one four-vertex quad with corners taken in the order (x1,y2), (x2,y2), (x2,y1),
     * (x1,y1).
     */
    private static void fillHologramQuad(VertexConsumer buffer, Matrix4f matrix, float x1, float y1, float x2, float y2, int color) {
        float r = ((color >> 16) & 0xFF) / 255f;
        float g = ((color >> 8) & 0xFF) / 255f;
        float b = (color & 0xFF) / 255f;
        float a = ((color >> 24) & 0xFF) / 255f;
        
        buffer.m_252986_(matrix, x1, y2, 0).m_85950_(r, g, b, a).m_5752_();
        buffer.m_252986_(matrix, x2, y2, 0).m_85950_(r, g, b, a).m_5752_();
        buffer.m_252986_(matrix, x2, y1, 0).m_85950_(r, g, b, a).m_5752_();
        buffer.m_252986_(matrix, x1, y1, 0).m_85950_(r, g, b, a).m_5752_();
    }

    /**
     * Replaces the top byte of the colour with alpha clamped to 0–255, e.g. (0x333333, 153) gives
     * 0x99333333, and 300 is clamped to 255.
     */
    private static int applyAlpha(int color, int alpha) {
        alpha = Math.max(0, Math.min(255, alpha));
        return (alpha << 24) | (color & 0x00FFFFFF);
    }

    /**
     * Same quad emission as fillHologramQuad, taking the colour as ARGB.
     */
    private static void fillQuad(VertexConsumer vc, Matrix4f m, float x1, float y1, float x2, float y2, int argb) {
        float r = ((argb >> 16) & 0xFF) / 255f;
        float g = ((argb >> 8) & 0xFF) / 255f;
        float b = (argb & 0xFF) / 255f;
        float a = ((argb >> 24) & 0xFF) / 255f;
        vc.m_252986_(m, x1, y2, 0).m_85950_(r, g, b, a).m_5752_();
        vc.m_252986_(m, x2, y2, 0).m_85950_(r, g, b, a).m_5752_();
        vc.m_252986_(m, x2, y1, 0).m_85950_(r, g, b, a).m_5752_();
        vc.m_252986_(m, x1, y1, 0).m_85950_(r, g, b, a).m_5752_();
    }

    /**
     * Each strip is one unit thick and lies inside the rectangle, and the corner units are covered
     * by two strips.
     */
    private static void drawBorder(VertexConsumer vc, Matrix4f m, float x1, float y1, float x2, float y2, int argb) {
        // Упрощённая обводка: 1px рамка по периметру квада
        // Верхняя/нижняя
        fillQuad(vc, m, x1, y1, x2, y1 + 1, argb);
        fillQuad(vc, m, x1, y2 - 1, x2, y2, argb);
        // Левая/правая
        fillQuad(vc, m, x1, y1, x1 + 1, y2, argb);
        fillQuad(vc, m, x2 - 1, y1, x2, y2, argb);
    }
    
    /**
     * Returns the team's RGB from the scoreboard with alpha forced opaque, or fallback on missing
     * world, blank name, unknown team or any thrown error.
     */
    private static int teamColorARGBFromScoreboard(String teamName, int fallback) {
        try {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91073_ == null || teamName == null || teamName.isBlank()) return fallback;
            Scoreboard sb = mc.f_91073_.m_6188_();
            Integer rgb = TeamUtils.getTeamRgb(sb, teamName);
            if (rgb == null) return fallback;
            return 0xFF000000 | rgb.intValue();
        } catch (Throwable t) {
            return fallback;
        }
    }
    
    /**
     * Returns the scoreboard display name for the team, or fallback on missing world, blank name
     * or any thrown error.
     */
    private static String teamDisplayNameFromScoreboard(String teamName, String fallback) {
        try {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91073_ == null || teamName == null || teamName.isBlank()) return fallback;
            Scoreboard sb = mc.f_91073_.m_6188_();
            return TeamUtils.getDisplayName(sb, teamName);
        } catch (Throwable t) {
            return fallback;
        }
    }
    
    // Semi-transparent dark backdrop behind the hologram panel
    private static void drawHologramBackdrop(PoseStack ps, MultiBufferSource buffers, float x, float y, float w, float h, int color, float alpha) {
        Matrix4f m = ps.m_85850_().m_252922_();
        VertexConsumer quad = buffers.m_6299_(RenderType.m_285907_());
        // Backdrop alpha is 220 times distance alpha plus 0.2, capped at 220: alpha 0.3 gives 110,
        // and alpha 0.8 or more gives 220.
        int bg = applyAlpha(0xFF111318, (int)(220 * Math.min(1f, alpha + 0.2f)));
        fillHologramQuad(quad, m, x, y, x + w, y + h, bg);
        // soft glow edge
        int glow = applyAlpha(mixColors(color, HOLO_WHITE, 0.6f), (int)(90 * alpha));
        // Four 2-unit glow strips frame the backdrop from outside; top and bottom span the full
        // width including corners, while the side strips cover only the height, so none overlap.
        fillHologramQuad(quad, m, x - 2, y - 2, x + w + 2, y, glow);
        fillHologramQuad(quad, m, x - 2, y + h, x + w + 2, y + h + 2, glow);
        fillHologramQuad(quad, m, x - 2, y, x, y + h, glow);
        fillHologramQuad(quad, m, x + w, y, x + w + 2, y + h, glow);
    }

    // Colored hologram frame with corners built from filled quads
    private static void drawHologramFrameQuad(PoseStack ps, MultiBufferSource buffers, float x, float y, float w, float h, int color, float alpha) {
        Matrix4f m = ps.m_85850_().m_252922_();
        VertexConsumer quad = buffers.m_6299_(RenderType.m_285907_());
        // Frame alpha is lifted by 0.15 over the distance alpha, so at the 0.3 floor it is about
        // 114.
        int frame = applyAlpha(color, (int)(255 * Math.min(1f, alpha + 0.15f)));
        // Outer border
        fillHologramQuad(quad, m, x, y, x + w, y + 1, frame);
        fillHologramQuad(quad, m, x, y + h - 1, x + w, y + h, frame);
        fillHologramQuad(quad, m, x, y, x + 1, y + h, frame);
        fillHologramQuad(quad, m, x + w - 1, y, x + w, y + h, frame);
        // Corners accent
        int accent = applyAlpha(mixColors(color, HOLO_WHITE, 0.7f), (int)(255 * alpha));
        float c = 5f;
        // top-left
        fillHologramQuad(quad, m, x - 2, y - 2, x + c, y - 1, accent);
        fillHologramQuad(quad, m, x - 2, y - 2, x - 1, y + c, accent);
        // top-right
        fillHologramQuad(quad, m, x + w - c, y - 2, x + w + 2, y - 1, accent);
        fillHologramQuad(quad, m, x + w + 1, y - 2, x + w + 2, y + c, accent);
        // bottom-left
        fillHologramQuad(quad, m, x - 2, y + h + 1, x + c, y + h + 2, accent);
        fillHologramQuad(quad, m, x - 2, y + h - c, x - 1, y + h + 2, accent);
        // bottom-right
        fillHologramQuad(quad, m, x + w - c, y + h + 1, x + w + 2, y + h + 2, accent);
        fillHologramQuad(quad, m, x + w + 1, y + h - c, x + w + 2, y + h + 2, accent);
    }
}
