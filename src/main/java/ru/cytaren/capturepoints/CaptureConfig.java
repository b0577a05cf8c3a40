/*
 * Declares the mod's server-side settings as one Forge config spec. A single builder is walked
 * through four sections (general, tickets, teams, hud) in the static initializer, and every value
 * handle is assigned there before the builder is frozen into SPEC. Other code reads each setting
 * through its public handle. SPEC is the object registered with Forge, and the handles report
 * values from the config file once Forge has loaded it.
 */
package ru.cytaren.capturepoints;

import net.minecraftforge.common.ForgeConfigSpec;

public final class CaptureConfig {
    /**
     * Used only inside the static initializer: every push, define and pop call builds on it, and
     * nothing touches it after build.
     */
    private static final ForgeConfigSpec.Builder B = new ForgeConfigSpec.Builder();
    /**
     * Assigned last in the static initializer, after every define, so the built spec contains all
     * the values declared below.
     */
    public static final ForgeConfigSpec SPEC;

    static {
        // Each push opens a section that prefixes the keys defined after it, for example
        // general.captureTimeSeconds. Every push here is matched by a pop before the next section
        // or build; without that, later keys would nest under this section.
        B.push("general");
        START_DISABLED = B.comment("RU: Если true, система захвата выключена до выполнения /cp start.",
                "EN: If true, the capture system starts disabled until /cp start is executed.")
                .define("startDisabled", true);

        // defineInRange takes key, default, min and max. Here the default is 25 and the bounds are
        // 1..600, so a stored value outside that range is treated as invalid by the spec instead
        // of reaching gameplay code.
        CAPTURE_TIME_SECONDS = B.comment("RU: Базовое время полного захвата одной точки (секунды).",
                        "EN: Base time to fully capture a single point (seconds).")
                .defineInRange("captureTimeSeconds", 25, 1, 600);

        CONTESTED_STOPS_PROGRESS = B.comment("RU: При равном количестве игроков обеих команд прогресс останавливается.",
                        "EN: When both teams have equal presence, capture progress pauses.")
                .define("contestedStopsProgress", true);

        PACKET_INTERVAL_TICKS = B.comment("RU: Интервал (в тиках) отправки пакетов статуса на клиент (HUD/лейблы).",
                        "EN: Packet update interval (ticks) for client HUD/labels.")
                .defineInRange("packetIntervalTicks", 10, 1, 200);

        // The default and the minimum are both 1, so with shipped settings a single player from
        // one team is enough to start a capture.
        MIN_PLAYERS_TO_CAPTURE = B.comment("RU: Минимум игроков одной команды, чтобы начать захват.",
                        "EN: Minimum players from a team required to start capture.")
                .defineInRange("minPlayersToCapture", 1, 1, 100);

        ROUND_SECONDS = B.comment("RU: Длительность раунда (секунды). 0 — раундовая система выключена.",
                        "EN: Round duration in seconds. 0 disables round system.")
                .defineInRange("roundSeconds", 180, 0, 7200);

        CHAIN_ENABLED = B.comment("RU: Устаревшая опция совместимости. Включает старый режим цепочек A*/B* (используйте режим CHAIN_AB).",
                        "EN: Legacy compatibility flag. Enables old A*/B* chain mode (use CHAIN_AB game mode instead).")
                .define("chainEnabled", false);

        LOCKOUT_SECONDS = B.comment("RU: Блокировка после полной доминации (секунды), чтобы сразу не перезахватили.",
                        "EN: Lockout duration after full domination (seconds) to prevent instant counter-capture.")
                .defineInRange("lockoutSeconds", 0, 0, 7200);

        CHAT_ANNOUNCE_ENABLED = B.comment("RU: Объявлять в чате события точек (начало захвата, нейтрализация, захват).",
                        "EN: Announce point events in chat (capturing start, neutralized, captured).")
                .define("chatAnnounceEnabled", true);

        // The three command settings default to an empty string. These define calls accept any
        // string, so the placeholder syntax is not checked here.
        CMD_ON_START = B.comment("RU: Команда при старте захвата. Плейсхолдеры: {id},{team},{owner},{dim},{x},{y},{z}",
                        "EN: Server command on capture start. Placeholders: {id},{team},{owner},{dim},{x},{y},{z}")
                .define("onCaptureStartCommand", "");
        CMD_ON_NEUTRALIZE = B.comment("RU: Команда при нейтрализации точки.",
                "EN: Command when a point is neutralized.").define("onNeutralizedCommand", "");
        CMD_ON_CAPTURED = B.comment("RU: Команда при полном захвате точки.",
                "EN: Command when a point is fully captured.").define("onCapturedCommand", "");

        // Stored as a free string rather than an enum value, so a misspelt mode is still accepted
        // by this spec. The four names are only listed in the comment text.
        GAME_MODE = B.comment("RU: Режим игрового потока: FREE, CHAIN_AB, LINEAR, ALTERNATING.",
                        "EN: Game flow mode: FREE, CHAIN_AB, LINEAR, ALTERNATING.")
                .define("gameMode", "FREE");
        LINEAR_ORDER = B.comment("RU: Явный порядок зон для LINEAR/ALTERNATING (id через запятую). Пусто — сортировка по числовому суффиксу.",
                        "EN: Explicit zone order for LINEAR/ALTERNATING (comma-separated ids). Empty falls back to numeric suffix sorting.")
                .define("linearOrder", "");

        ALT_START_AXIS = B.comment("RU: В ALTERNATING — какая команда начинает на первом индексе (true = team1, false = team2).",
                        "EN: In ALTERNATING — which team starts on the first index (true = team1, false = team2).")
                .define("alternatingFirstAxis", true);

        // The range is 0.2..1.0 and the default sits on the upper bound, so the exponent can keep
        // growth linear or make it sub-linear but never super-linear.
        CAPTURE_GROWTH_EXPONENT = B.comment("RU: Экспонента роста прогресса захвата (1.0 линейно, <1.0 — сублинейно).",
                        "EN: Capture growth exponent (1.0 linear, <1.0 sub-linear).")
                .defineInRange("captureGrowthExponent", 1.0, 0.2, 1.0);
        DEFENDER_SLOW_COEFF = B.comment("RU: Коэффициент замедления прогресса при присутствии защитников.",
                        "EN: Slowdown coefficient when defenders are present.")
                .defineInRange("defenderSlowCoeff", 0.5, 0.0, 5.0);

        B.pop();

        // The tickets and hud sections each define a key named enabled. They stay distinct because
        // the section prefix differs (tickets.enabled vs hud.enabled).
        B.push("tickets");
        TICKETS_ENABLED = B.comment("RU: Включить систему тикетов/билетов (истощение приводит к поражению).",
                        "EN: Enable ticket system (draining to zero results in defeat).")
                .define("enabled", true);
        // The minimum is 1, so a team can never be configured to start with zero tickets.
        TICKETS_INITIAL = B.comment("RU: Стартовое количество тикетов у каждой команды.",
                        "EN: Initial tickets for each team.")
                .defineInRange("initial", 300, 1, 100000);
        // The default is 0.0, so the base drain adds nothing until it is raised.
        TICKET_DRAIN_BASE_PER_SEC = B.comment("RU: Базовая скорость потери тикетов (в сек.), всегда.",
                        "EN: Base ticket drain per second (always applied).")
                .defineInRange("drainBasePerSec", 0.0, 0.0, 1000.0);
        TICKET_DRAIN_PER_POINT_PER_SEC = B.comment("RU: Доп. потеря тикетов за каждую точку под контролем противника (в сек.).",
                        "EN: Extra drain per enemy-controlled point (per second).")
                .defineInRange("drainPerPointPerSec", 1.0, 0.0, 1000.0);
        B.pop();

        B.push("teams");
        // The field is named after an axis but holds the team1 key, and ALT_START_AXIS = true
        // likewise refers to team1.
        TEAM_AXIS_NAME = B.comment("RU: Техническое имя команды 1 (совпадает с /team <id>).",
                        "EN: Technical name of team 1 (matches /team <id>).")
                .define("team1", "team1");
        TEAM_ALLIES_NAME = B.comment("RU: Техническое имя команды 2 (совпадает с /team <id>).",
                        "EN: Technical name of team 2 (matches /team <id>).")
                .define("team2", "team2");
        B.pop();

        B.push("hud");
        HUD_ENABLED = B.comment("RU: Включить клиентскую HUD-панель статуса зоны.",
                        "EN: Enable client HUD panel for zone status.")
                .define("enabled", true);
        HUD_OFFSET_X = B.comment("RU: Горизонтальный сдвиг HUD (пиксели).",
                        "EN: HUD horizontal offset (pixels).")
                .defineInRange("offsetX", 0, -10000, 10000);
        HUD_OFFSET_Y = B.comment("RU: Вертикальный сдвиг HUD (пиксели).",
                        "EN: HUD vertical offset (pixels).")
                .defineInRange("offsetY", 0, -10000, 10000);
        HUD_HOLOGRAMS_ENABLED = B.comment("RU: Включить старые 3D-лейблы/голограммы над точками (клиент).",
                        "EN: Enable legacy 3D labels/holograms above points (client).")
                .define("hologramsEnabled", true);
        // The lower bounds of 6 fade ticks and 20 banner ticks keep these animations from being
        // set to zero length.
        HUD_PANEL_FADE_TICKS = B.comment("RU: Длительность плавного появления/скрытия панели (тики).",
                        "EN: Panel fade-in/out duration (ticks).")
                .defineInRange("panelFadeTicks", 24, 6, 200);
        HUD_BANNER_TICKS = B.comment("RU: Длительность баннера о завершении захвата (тики).",
                        "EN: Duration of capture-complete banner (ticks).")
                .defineInRange("bannerTicks", 70, 20, 400);
        // With defaults, the 15-tick window is longer than the 10-tick packetIntervalTicks, so an
        // update is normally due before the data counts as stale.
        HUD_STALE_TIMEOUT_TICKS = B.comment("RU: Считать данные устаревшими через N тиков (для скрытия HUD при отсутствии обновлений).",
                        "EN: Mark data as stale after N ticks (to hide HUD if no updates).")
                .defineInRange("staleTimeoutTicks", 15, 1, 200);
        B.pop();

        SPEC = B.build();
    }

    /**
     * A private constructor, because the class only holds static handles and is never
     * instantiated.
     */
    private CaptureConfig() {}

    // General
    public static final ForgeConfigSpec.BooleanValue START_DISABLED;
    /**
     * These fields are declared after the static block that assigns them. Java allows a blank
     * static final to be assigned before its declaration, and each one is assigned exactly once
     * there.
     */
    public static final ForgeConfigSpec.IntValue CAPTURE_TIME_SECONDS;
    public static final ForgeConfigSpec.BooleanValue CONTESTED_STOPS_PROGRESS;
    public static final ForgeConfigSpec.IntValue PACKET_INTERVAL_TICKS;
    public static final ForgeConfigSpec.IntValue MIN_PLAYERS_TO_CAPTURE;
    public static final ForgeConfigSpec.IntValue ROUND_SECONDS;
    public static final ForgeConfigSpec.BooleanValue CHAIN_ENABLED;
    public static final ForgeConfigSpec.IntValue LOCKOUT_SECONDS;
    public static final ForgeConfigSpec.BooleanValue CHAT_ANNOUNCE_ENABLED;
    public static final ForgeConfigSpec.ConfigValue<String> CMD_ON_START;
    public static final ForgeConfigSpec.ConfigValue<String> CMD_ON_NEUTRALIZE;
    public static final ForgeConfigSpec.ConfigValue<String> CMD_ON_CAPTURED;
    public static final ForgeConfigSpec.ConfigValue<String> GAME_MODE;
    public static final ForgeConfigSpec.ConfigValue<String> LINEAR_ORDER;
    public static final ForgeConfigSpec.BooleanValue ALT_START_AXIS;
    public static final ForgeConfigSpec.DoubleValue CAPTURE_GROWTH_EXPONENT;
    public static final ForgeConfigSpec.DoubleValue DEFENDER_SLOW_COEFF;

    // Tickets
    public static final ForgeConfigSpec.BooleanValue TICKETS_ENABLED;
    public static final ForgeConfigSpec.IntValue TICKETS_INITIAL;
    public static final ForgeConfigSpec.DoubleValue TICKET_DRAIN_BASE_PER_SEC;
    public static final ForgeConfigSpec.DoubleValue TICKET_DRAIN_PER_POINT_PER_SEC;

    // Teams
    public static final ForgeConfigSpec.ConfigValue<String> TEAM_AXIS_NAME;
    public static final ForgeConfigSpec.ConfigValue<String> TEAM_ALLIES_NAME;

    // HUD
    public static final ForgeConfigSpec.BooleanValue HUD_ENABLED;
    public static final ForgeConfigSpec.IntValue HUD_OFFSET_X;
    public static final ForgeConfigSpec.IntValue HUD_OFFSET_Y;
    public static final ForgeConfigSpec.BooleanValue HUD_HOLOGRAMS_ENABLED;
    public static final ForgeConfigSpec.IntValue HUD_PANEL_FADE_TICKS;
    public static final ForgeConfigSpec.IntValue HUD_BANNER_TICKS;
    public static final ForgeConfigSpec.IntValue HUD_STALE_TIMEOUT_TICKS;
}
