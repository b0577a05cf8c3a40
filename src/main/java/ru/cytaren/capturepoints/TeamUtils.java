/*
 * Finds scoreboard teams by id or display name and derives their display text, color name and
 * integer color. Each lookup tries sources in turn: a direct getter, team collections reached
 * through reflected methods, then a map field read by reflection. The public lookups other than
 * getColorName catch all exceptions and return null, a default or an empty result. resolveTeam
 * feeds the three getters, and debugDump reports what each source sees.
 */
package ru.cytaren.capturepoints;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

/**
 * Утилиты для поиска команд по id/отображаемому имени.
 * При необходимости использует отражение по внутренней карте команд.
 */
public final class TeamUtils {
    private TeamUtils() {
    }

    /**
     * Returns null for a null scoreboard or a null or blank id. Otherwise it tries an exact
     * getter, then a case-insensitive name scan, then the internal map. So "Axis" can still find a
     * team named "axis" through the later steps.
     */
    public static PlayerTeam getTeamById(Scoreboard sb, String teamId) {
        if (sb == null || teamId == null || teamId.isBlank()) return null;
        try {
            // 1) Быстрый путь: прямой геттер
            try {
                PlayerTeam direct = sb.m_83489_(teamId);
                if (direct != null) return direct;
            } catch (Throwable ignored) {
            }
            // 2) Переберём все команды и сравним по имени
            for (PlayerTeam t : getAllTeams(sb)) {
                if (t != null && teamId.equalsIgnoreCase(t.m_5758_())) return t;
            }
            // 3) Фолбек через внутреннюю Map
            return getTeamFromInternalMap(sb, teamId);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Compares display text case-insensitively and returns the first match in iteration order. A
     * team whose display component throws is skipped rather than ending the search.
     */
    public static PlayerTeam getTeamByDisplayName(Scoreboard sb, String displayName) {
        if (sb == null || displayName == null || displayName.isBlank()) return null;
        try {
            Collection<PlayerTeam> teams = getAllTeams(sb);
            if (teams == null) return null;
            for (PlayerTeam t : teams) {
                try {
                    Component dn = t.m_83364_();
                    if (dn != null && displayName.equalsIgnoreCase(dn.getString())) return t;
                } catch (Throwable ignored) {
                }
            }
            return null;
        } catch (Throwable t) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static Collection<PlayerTeam> getAllTeams(Scoreboard sb) {
        try {
            // Пытаемся через публичные методы, если присутствуют
            try {
                java.lang.reflect.Method m = Scoreboard.class.getMethod("getPlayerTeams");
                Object res = m.invoke(sb);
                if (res instanceof Collection<?> col) {
                    // Coerce to Collection<PlayerTeam>
                    ArrayList<PlayerTeam> list = new ArrayList<>();
                    for (Object o : col) if (o instanceof PlayerTeam pt) list.add(pt);
                    return list;
                }
            } catch (NoSuchMethodException ignored) {
            }
            try {
                java.lang.reflect.Method m2 = Scoreboard.class.getMethod("getTeams");
                Object res2 = m2.invoke(sb);
                if (res2 instanceof Collection<?> col2) {
                    ArrayList<PlayerTeam> list = new ArrayList<>();
                    for (Object o : col2) if (o instanceof PlayerTeam pt) list.add(pt);
                    return list;
                }
            } catch (NoSuchMethodException ignored) {
            }
            // Фолбек через внутреннюю карту
            Map<String, PlayerTeam> map = getInternalTeamsMap(sb);
            // The map fallback returns the map's values view, not a copy like the two branches
            // above.
            return map != null ? map.values() : List.of();
        } catch (Throwable t) {
            return List.of();
        }
    }

    /**
     * Tries an exact key first, then a case-insensitive scan. If several keys differ only in case,
     * the first one iterated wins.
     */
    private static PlayerTeam getTeamFromInternalMap(Scoreboard sb, String teamId) {
        Map<String, PlayerTeam> map = getInternalTeamsMap(sb);
        if (map == null) return null;
        // Сначала прямое совпадение
        PlayerTeam direct = map.get(teamId);
        if (direct != null) return direct;
        // Затем регистронезависимое
        for (Map.Entry<String, PlayerTeam> e : map.entrySet()) {
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(teamId)) return e.getValue();
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, PlayerTeam> getInternalTeamsMap(Scoreboard sb) {
        try {
            Class<?> c = sb.getClass();
            // Пробуем несколько возможных имён поля по всей иерархии классов
            for (Class<?> cur = c; cur != null; cur = cur.getSuperclass()) {
                for (String fieldName : new String[]{"teamsByName", "teams", "teamMap"}) {
                    try {
                        Field f = cur.getDeclaredField(fieldName);
                        f.setAccessible(true);
                        Object val = f.get(sb);
                        if (val instanceof Map<?, ?> m) {
                            return (Map<String, PlayerTeam>) m;
                        }
                    } catch (NoSuchFieldException ignored) {
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * An id match always beats a display-name match, so input equal to one team's id and another
     * team's display text resolves to the first team.
     */
    public static PlayerTeam resolveTeam(Scoreboard sb, String idOrDisplayName) {
        PlayerTeam t = getTeamById(sb, idOrDisplayName);
        if (t != null) return t;
        return getTeamByDisplayName(sb, idOrDisplayName);
    }

    /**
     * Tries, in order: the integer color of the team's formatting; white (0xFFFFFF) if that
     * formatting is named "reset"; the color of the display component's style. If no team
     * resolves, or none of these gives a value, the raw input is parsed as a formatting name.
     * Returns null when nothing applies.
     */
    public static Integer getTeamRgb(Scoreboard sb, String idOrDisplayName) {
        PlayerTeam t = resolveTeam(sb, idOrDisplayName);
        if (t != null) {
            try {
                ChatFormatting fmt = t.m_7414_();
                if (fmt != null) {
                    Integer rgb = fmt.m_126665_();
                    if (rgb != null) return rgb;
                    String name = fmt.m_126666_();
                    if (name != null && name.equalsIgnoreCase("reset")) return 0xFFFFFF;
                }
            } catch (Throwable ignored) {
            }
            try {
                Component dn = t.m_83364_();
                if (dn != null) {
                    TextColor tc = dn.m_7383_().m_131135_();
                    if (tc != null) return tc.m_131265_();
                }
            } catch (Throwable ignored) {
            }
        }
        try {
            // Trimming and lowercasing make " Red " look up "red". Input that is empty after
            // trimming returns null.
            String s = idOrDisplayName == null ? null : idOrDisplayName.trim().toLowerCase(Locale.ROOT);
            if (s == null || s.isEmpty()) return null;
            ChatFormatting byName = ChatFormatting.m_126657_(s);
            if (byName == null) return null;
            Integer rgb = byName.m_126665_();
            if (rgb != null) return rgb;
            if ("reset".equals(s)) return 0xFFFFFF;
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Falls back to the input string itself, or "" for null, when no team resolves or the team has
     * no display component.
     */
    public static String getDisplayName(Scoreboard sb, String teamIdOrDisplay) {
        PlayerTeam t = resolveTeam(sb, teamIdOrDisplay);
        if (t != null && t.m_83364_() != null) return t.m_83364_().getString();
        return teamIdOrDisplay == null ? "" : teamIdOrDisplay;
    }

    /**
     * Never returns null and always returns lowercase, defaulting to "white". Unlike getTeamRgb,
     * it has no try/catch, so exceptions from these calls reach the caller.
     */
    public static String getColorName(Scoreboard sb, String teamIdOrDisplay) {
        PlayerTeam t = resolveTeam(sb, teamIdOrDisplay);
        if (t != null && t.m_7414_() != null && t.m_7414_().m_126666_() != null) {
            return t.m_7414_().m_126666_().toLowerCase(Locale.ROOT);
        }
        String s = teamIdOrDisplay == null ? null : teamIdOrDisplay.trim().toLowerCase(Locale.ROOT);
        if (s != null) {
            ChatFormatting byName = ChatFormatting.m_126657_(s);
            if (byName != null && byName.m_126666_() != null) return byName.m_126666_().toLowerCase(Locale.ROOT);
        }
        return "white";
    }

    /**
     * Диагностика: выводит в виде текста все известные команды, их displayName, ColorName и RGB.
     */
    public static String debugDump(Scoreboard sb) {
        // Queries all three sources independently so their results can be compared. A failure in
        // one source is written as a line with the exception's simple class name and does not stop
        // the next. Colors print as six hex digits, e.g. 16733525 becomes "#FF5555".
        StringBuilder sbuf = new StringBuilder();
        try {
            // Режим 1: публичное API (если доступно)
            try {
                java.lang.reflect.Method m = Scoreboard.class.getMethod("getPlayerTeams");
                Object res = m.invoke(sb);
                if (res instanceof Collection<?> col) {
                    sbuf.append("getPlayerTeams size=").append(col.size()).append('\n');
                    for (Object o : col) {
                        if (o instanceof PlayerTeam t) {
                            String dn = t.m_83364_() == null ? "" : t.m_83364_().getString();
                            ChatFormatting fmt = t.m_7414_();
                            String cn = fmt == null ? "null" : fmt.m_126666_();
                            Integer rgb = fmt == null ? null : fmt.m_126665_();
                            sbuf.append(" - id=").append(t.m_5758_())
                                    .append(", display=\"").append(dn).append("\"")
                                    .append(", color=").append(cn)
                                    .append(", rgb=").append(rgb == null ? "null" : String.format("#%06X", rgb))
                                    .append('\n');
                        } else {
                            sbuf.append(" - unknown entry class=").append(o == null ? "null" : o.getClass().getName()).append('\n');
                        }
                    }
                } else {
                    sbuf.append("getPlayerTeams returned ").append(res == null ? "null" : res.getClass().getName()).append('\n');
                }
            } catch (Throwable ex) {
                sbuf.append("getPlayerTeams failed: ").append(ex.getClass().getSimpleName()).append('\n');
            }

            // Режим 2: публичный getTeams (если доступен)
            try {
                java.lang.reflect.Method m2 = Scoreboard.class.getMethod("getTeams");
                Object res2 = m2.invoke(sb);
                if (res2 instanceof Collection<?> col2) {
                    sbuf.append("getTeams size=").append(col2.size()).append('\n');
                    for (Object o : col2) {
                        if (o instanceof PlayerTeam t) {
                            String dn = t.m_83364_() == null ? "" : t.m_83364_().getString();
                            ChatFormatting fmt = t.m_7414_();
                            String cn = fmt == null ? "null" : fmt.m_126666_();
                            Integer rgb = fmt == null ? null : fmt.m_126665_();
                            sbuf.append(" - id=").append(t.m_5758_())
                                    .append(", display=\"").append(dn).append("\"")
                                    .append(", color=").append(cn)
                                    .append(", rgb=").append(rgb == null ? "null" : String.format("#%06X", rgb))
                                    .append('\n');
                        } else {
                            sbuf.append(" - unknown entry class=").append(o == null ? "null" : o.getClass().getName()).append('\n');
                        }
                    }
                } else {
                    sbuf.append("getTeams returned ").append(res2 == null ? "null" : res2.getClass().getName()).append('\n');
                }
            } catch (Throwable ex) {
                sbuf.append("getTeams failed: ").append(ex.getClass().getSimpleName()).append('\n');
            }

            // Режим 3: перечисление внутренней карты напрямую
            Map<String, PlayerTeam> map = getInternalTeamsMap(sb);
            if (map != null) {
                sbuf.append("internalMap size=").append(map.size()).append('\n');
                for (Map.Entry<String, PlayerTeam> e : map.entrySet()) {
                    PlayerTeam t = e.getValue();
                    String dn = t.m_83364_() == null ? "" : t.m_83364_().getString();
                    ChatFormatting fmt = t.m_7414_();
                    String cn = fmt == null ? "null" : fmt.m_126666_();
                    Integer rgb = fmt == null ? null : fmt.m_126665_();
                    sbuf.append(" * id=").append(e.getKey())
                            .append(" -> display=\"").append(dn).append("\"")
                            .append(", color=").append(cn)
                            .append(", rgb=").append(rgb == null ? "null" : String.format("#%06X", rgb))
                            .append('\n');
                }
            } else {
                sbuf.append("internalMap failed\n");
            }
        } catch (Throwable t) {
            // Whatever was already appended is kept, so a partial dump still comes back.
            sbuf.append("debugDump error: ").append(t.getClass().getSimpleName());
        }
        return sbuf.toString();
    }
}
