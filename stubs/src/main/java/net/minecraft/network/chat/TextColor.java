// Stand-in for the host (Minecraft 1.20.1), not the host: only the members this mod calls.
package net.minecraft.network.chat;

public class TextColor {
    private final int value;

    public TextColor(int value) {
        this.value = value;
    }

    public int m_131265_() {
        return value;
    }
}
