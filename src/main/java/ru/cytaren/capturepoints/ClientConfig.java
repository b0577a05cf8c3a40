/*
 * Builds the client-side Forge config spec in a static initializer, grouping settings into the
 * "hud", "outline" and "teams" sections through matched push and pop calls on one shared builder.
 * Each public field keeps the handle returned by its define call, and that handle reads the
 * setting later. SPEC is built only after every value is defined, so it describes all of them.
 */
package ru.cytaren.capturepoints;

import net.minecraftforge.common.ForgeConfigSpec;

public final class ClientConfig {
    /**
     * Shared by the whole static initializer; its current push/pop nesting decides the section
     * path of every key defined next.
     */
    private static final ForgeConfigSpec.Builder B = new ForgeConfigSpec.Builder();

    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.BooleanValue HUD_ENABLED;
    public static final ForgeConfigSpec.IntValue HUD_OFFSET_X;
    public static final ForgeConfigSpec.IntValue HUD_OFFSET_Y;
    public static final ForgeConfigSpec.BooleanValue HUD_HOLOGRAMS_ENABLED;
    public static final ForgeConfigSpec.IntValue HUD_PANEL_FADE_TICKS;
    public static final ForgeConfigSpec.IntValue HUD_BANNER_TICKS;
    public static final ForgeConfigSpec.IntValue HUD_STALE_TIMEOUT_TICKS;

    // Modern world-space holograms
    public static final ForgeConfigSpec.BooleanValue MODERN_HOLOGRAMS_ENABLED;
    public static final ForgeConfigSpec.IntValue HOLO_MAX_DISTANCE;
    public static final ForgeConfigSpec.IntValue HOLO_LOD_NEAR;
    public static final ForgeConfigSpec.IntValue HOLO_LOD_FAR;
    public static final ForgeConfigSpec.DoubleValue HOLO_BASE_SCALE;
    public static final ForgeConfigSpec.BooleanValue HOLO_TEXTURED;
    public static final ForgeConfigSpec.ConfigValue<String> HOLO_TEXTURE_PANEL;
    public static final ForgeConfigSpec.BooleanValue HOLO_SHOW_BOUNDS;

    public static final ForgeConfigSpec.BooleanValue ZONE_OUTLINE_ENABLED;
    public static final ForgeConfigSpec.IntValue ZONE_OUTLINE_COLOR;

    public static final ForgeConfigSpec.ConfigValue<String> TEAM_AXIS_NAME;
    public static final ForgeConfigSpec.ConfigValue<String> TEAM_ALLIES_NAME;


    static {
        // Keys defined before the matching pop live under "hud", so this "enabled" is hud.enabled
        // and does not clash with outline.enabled below.
        B.push("hud");
        HUD_ENABLED = B
            .comment(
                "RU: Включить клиентскую HUD-панель статуса точки.",
                "EN: Enable client HUD panel for zone status."
            )
            .define("enabled", true);
        HUD_OFFSET_X = B
            .comment(
                "RU: Горизонтальный сдвиг HUD (пиксели).",
                "EN: HUD horizontal offset (pixels)."
            )
            .defineInRange("offsetX", 0, -10000, 10000);
        HUD_OFFSET_Y = B
            .comment(
                "RU: Вертикальный сдвиг HUD (пиксели).",
                "EN: HUD vertical offset (pixels)."
            )
            .defineInRange("offsetY", 0, -10000, 10000);
        HUD_HOLOGRAMS_ENABLED = B
            .comment(
                "RU: Включить старые 3D-лейблы/голограммы над точками.",
                "EN: Enable legacy 3D labels/holograms above points."
            )
            .define("hologramsEnabled", true);
        // Default 24 ticks is 1.2 seconds at 20 ticks per second; the range keeps a fade between 6
        // and 200 ticks.
        HUD_PANEL_FADE_TICKS = B
            .comment(
                "RU: Длительность плавного появления/скрытия панели (тики).",
                "EN: Panel fade-in/out duration (ticks)."
            )
            .defineInRange("panelFadeTicks", 24, 6, 200);
        // Default 70 ticks is 3.5 seconds at 20 ticks per second.
        HUD_BANNER_TICKS = B
            .comment(
                "RU: Длительность баннера о завершении захвата (тики).",
                "EN: Duration of capture-complete banner (ticks)."
            )
            .defineInRange("bannerTicks", 70, 20, 400);
        // Fits the timeoutTicks argument of ClientData.isFresh: with the default 15, an update at
        // tick 1000 still counts as fresh at tick 1015 and is stale at 1016.
        HUD_STALE_TIMEOUT_TICKS = B
            .comment(
                "RU: Считать данные устаревшими через N тиков (скрывать HUD при отсутствии обновлений).",
                "EN: Mark data as stale after N ticks (hide HUD if no updates)."
            )
            .defineInRange("staleTimeoutTicks", 15, 1, 200);
        // Still inside the "hud" section, so the full key is hud.modernHologramsEnabled. Nothing
        // here enforces the note's rule, and both this and hologramsEnabled default to true.
        MODERN_HOLOGRAMS_ENABLED = B
            .comment(
                "RU: Включить современный рендер голограмм (не конфликтуя со старыми).",
                "EN: Enable modern hologram renderer (won't double-render with legacy).",
                "NOTE: Works only when hud.hologramsEnabled=false and modernHologramsEnabled=true."
            )
            .define("modernHologramsEnabled", true);
        HOLO_MAX_DISTANCE = B
            .comment(
                "RU: Максимальная дистанция рендера голограмм (блоки).",
                "EN: Maximum hologram render distance (blocks)."
            )
            .defineInRange("hologramMaxDistance", 96, 16, 512);
        // Near and far limits are range-checked separately, so a near value larger than the far
        // value (for example 100 and 50) is accepted here.
        HOLO_LOD_NEAR = B
            .comment(
                "RU: Дистанция, ближе которой используется полный уровень детализации.",
                "EN: Distance for full-detail LOD."
            )
            .defineInRange("hologramLodNear", 16, 4, 128);
        HOLO_LOD_FAR = B
            .comment(
                "RU: Дистанция, дальше которой используется упрощенный вид.",
                "EN: Distance to start simplified LOD."
            )
            .defineInRange("hologramLodFar", 48, 8, 256);
        // Small world-space scale, from 0.005 to 0.1 with default 0.025.
        HOLO_BASE_SCALE = B
            .comment(
                "RU: Базовый масштаб голограммы в мире.",
                "EN: Base scale of the label in world."
            )
            .defineInRange("hologramBaseScale", 0.025D, 0.005D, 0.1D);
        HOLO_TEXTURED = B
            .comment(
                "RU: Использовать текстурированную панель для голограмм.",
                "EN: Use textured panel for holograms."
            )
            .define("hologramTextured", true);
        // Kept as a plain string; the spec itself does not check that it names an existing
        // resource.
        HOLO_TEXTURE_PANEL = B
            .comment(
                "RU: Путь к текстуре панели голограммы.",
                "EN: Texture path for hologram panel."
            )
            .define("hologramTexturePanel", "capturepoints:textures/ui/holo_panel.png");
        HOLO_SHOW_BOUNDS = B
            .comment(
                "RU: Показывать минимальную рамку/контур.",
                "EN: Show minimal border/box."
            )
            .define("hologramShowBounds", true);
        B.pop();

        B.push("outline");
        ZONE_OUTLINE_ENABLED = B
            .comment(
                "RU: Показывать красивую обводку зоны в мире (вместо партиклов).",
                "EN: Render a nice world-space outline of the zone (non-particle)."
            )
            .define("enabled", true);
        // The range covers every int because ARGB colours with alpha at 0x80 or above are negative
        // ints: the default 0xA0FFCC00 has alpha 160 and the int value -1593848832.
        ZONE_OUTLINE_COLOR = B
            .comment(
                "RU: Цвет линии обводки (ARGB, например 0xA0FFCC00).",
                "EN: Outline line color (ARGB, e.g. 0xA0FFCC00)."
            )
            .defineInRange("color", 0xA0FFCC00, Integer.MIN_VALUE, Integer.MAX_VALUE);
        B.pop();

        // Both defaults equal their key names, "team1" and "team2".
        B.push("teams");
        TEAM_AXIS_NAME = B
            .comment(
                "RU: Техническое имя команды 1 (влияет на отображение клиента).",
                "EN: Technical name of team 1 (client display only)."
            )
            .define("team1", "team1");
        TEAM_ALLIES_NAME = B
            .comment(
                "RU: Техническое имя команды 2 (влияет на отображение клиента).",
                "EN: Technical name of team 2 (client display only)."
            )
            .define("team2", "team2");
        B.pop();

        // Must run after the last define and after the pops have returned the builder to the root,
        // or later values would be left out of the spec.
        SPEC = B.build();
    }

    /**
     * Private so the class stays a static holder that is never instantiated.
     */
    private ClientConfig() {}
}
