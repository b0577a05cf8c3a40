// Stand-in for the host (Minecraft 1.20.1), not the host: only the members this mod calls.
package net.minecraft.client;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

/**
 * Sits at the eyes of the player the client plays as, facing straight ahead.
 */
public class Camera {
    private static final double EYE_HEIGHT = 1.62;

    public Vec3 m_90583_() {
        Player p = Minecraft.m_91087_().f_91074_;
        return p == null ? new Vec3(0, 0, 0) : new Vec3(p.position().x, p.position().y + EYE_HEIGHT, p.position().z);
    }

    public Quaternionf m_253121_() {
        // Always identity here, while the game's camera rotates with the view.
        return new Quaternionf();
    }
}
