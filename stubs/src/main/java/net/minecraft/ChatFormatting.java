// Stand-in for the host (Minecraft 1.20.1), not the host: only the members this mod calls.
package net.minecraft;

import java.util.Locale;

/**
 * The sixteen chat colours and RESET, which has no colour of its own.
 */
public enum ChatFormatting {
    BLACK(0x000000), DARK_BLUE(0x0000AA), DARK_GREEN(0x00AA00), DARK_AQUA(0x00AAAA),
    DARK_RED(0xAA0000), DARK_PURPLE(0xAA00AA), GOLD(0xFFAA00), GRAY(0xAAAAAA),
    DARK_GRAY(0x555555), BLUE(0x5555FF), GREEN(0x55FF55), AQUA(0x55FFFF),
    RED(0xFF5555), LIGHT_PURPLE(0xFF55FF), YELLOW(0xFFFF55), WHITE(0xFFFFFF),
    RESET(null);

    private final Integer color;

    ChatFormatting(Integer color) {
        this.color = color;
    }

    public Integer m_126665_() {
        return color;
    }

    public String m_126666_() {
        return name().toLowerCase(Locale.ROOT);
    }

    public static ChatFormatting m_126657_(String name) {
        if (name == null) return null;
        for (ChatFormatting f : values()) {
            // The game also drops non-letters before matching, so darkred finds DARK_RED there.
            if (f.m_126666_().equals(name.toLowerCase(Locale.ROOT))) return f;
        }
        return null;
    }
}
