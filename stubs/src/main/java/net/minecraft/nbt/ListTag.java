// Stand-in for the host (Minecraft 1.20.1), not the host: only the members this mod calls.
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
    public CompoundTag m_128728_(int index) {
        // An index out of range throws here, while the game returns an empty compound.
        return get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }
}
