// Stand-in for the host (Minecraft 1.20.1), not the host: only the members this mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.phys.AABB;

import org.joml.Matrix4f;

public class LevelRenderer {
    /**
     * The box's 12 edges as 24 line vertices in the current pose; a recording buffer also keeps
     * the box.
     */
    public static void m_109646_(PoseStack ps, VertexConsumer vc, AABB box, float r, float g, float b, float a) {
        Matrix4f m = ps.m_85850_().m_252922_();
        float[] xs = { (float) box.minX, (float) box.maxX };
        float[] ys = { (float) box.minY, (float) box.maxY };
        float[] zs = { (float) box.minZ, (float) box.maxZ };
        for (int i = 0; i < 4; i++) {
            int lo = i & 1, hi = i >> 1;
            edge(vc, m, xs[0], ys[lo], zs[hi], xs[1], ys[lo], zs[hi], 1, 0, 0, r, g, b, a);
            edge(vc, m, xs[lo], ys[0], zs[hi], xs[lo], ys[1], zs[hi], 0, 1, 0, r, g, b, a);
            edge(vc, m, xs[lo], ys[hi], zs[0], xs[lo], ys[hi], zs[1], 0, 0, 1, r, g, b, a);
        }
        if (vc instanceof MultiBufferSource.Recorder rec) rec.boxes.add(box);
    }

    private static void edge(VertexConsumer vc, Matrix4f m, float x1, float y1, float z1, float x2, float y2, float z2,
                             float nx, float ny, float nz, float r, float g, float b, float a) {
        vc.m_252986_(m, x1, y1, z1).m_85950_(r, g, b, a).m_5601_(nx, ny, nz).m_5752_();
        vc.m_252986_(m, x2, y2, z2).m_85950_(r, g, b, a).m_5601_(nx, ny, nz).m_5752_();
    }
}
