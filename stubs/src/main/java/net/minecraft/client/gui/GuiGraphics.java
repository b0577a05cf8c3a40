// Stand-in for the host (Minecraft 1.20.1), not the host: only the members this mod calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

/**
 * Records each string and filled rectangle drawn on the screen instead of drawing it.
 */
public class GuiGraphics {
    public record Fill(int x1, int y1, int x2, int y2, int color) {}

    public final List<Font.Drawn> texts = new ArrayList<>();
    public final List<Fill> fills = new ArrayList<>();
    private final int guiWidth;

    public GuiGraphics(int guiWidth) {
        this.guiWidth = guiWidth;
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        texts.add(new Font.Drawn(text, x, y, color));
        return x + font.m_92895_(text);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        fills.add(new Fill(x1, y1, x2, y2, color));
    }
}
