// Stand-in for the host (Minecraft 1.20.1), not the host: only the members this mod calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;

import org.joml.Matrix4f;

/**
 * Every glyph is 6 units wide. Records each text drawn, with its colour, instead of drawing it.
 */
public class Font {
    public record Drawn(String text, float x, float y, int color) {}

    public final List<Drawn> drawn = new ArrayList<>();

    public int m_92895_(String text) {
        return text.length() * 6;
    }

    public int m_271703_(String text, float x, float y, int color, boolean shadow, Matrix4f matrix,
                         MultiBufferSource buffers, DisplayMode mode, int background, int light) {
        drawn.add(new Drawn(text, x, y, color));
        return (int) x + m_92895_(text);
    }

    public enum DisplayMode { NORMAL }
}
