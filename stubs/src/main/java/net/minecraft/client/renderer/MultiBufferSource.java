// Stand-in for the host (Minecraft 1.20.1), not the host: only the members this mod calls.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.phys.AABB;

import org.joml.Matrix4f;
import org.joml.Vector4f;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    /**
     * Records instead of drawing: each render type's buffer keeps its vertices, transformed by
     * their matrix, with their colour; endBatch moves the buffers to drawn.
     */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, Recorder> pending = new LinkedHashMap<>();
        public final List<Recorder> drawn = new ArrayList<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            return pending.computeIfAbsent(type, Recorder::new);
        }

        public void m_109911_() {
            drawn.addAll(pending.values());
            pending.clear();
        }
    }

    final class Recorder implements VertexConsumer {
        public final RenderType type;
        /** x, y, z, r, g, b, a, then the normal's x, y, z, of each finished vertex. */
        public final List<float[]> vertices = new ArrayList<>();
        /** The boxes LevelRenderer outlined into this buffer. */
        public final List<AABB> boxes = new ArrayList<>();
        private float[] current;

        Recorder(RenderType type) {
            this.type = type;
        }

        @Override
        public VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
            Vector4f p = matrix.transform(new Vector4f(x, y, z, 1f));
            current = new float[] { p.x, p.y, p.z, 1f, 1f, 1f, 1f, 0f, 0f, 0f };
            return this;
        }

        @Override
        public VertexConsumer m_85950_(float r, float g, float b, float a) {
            current[3] = r;
            current[4] = g;
            current[5] = b;
            current[6] = a;
            return this;
        }

        @Override
        public VertexConsumer m_5601_(float x, float y, float z) {
            current[7] = x;
            current[8] = y;
            current[9] = z;
            return this;
        }

        @Override
        public void m_5752_() {
            vertices.add(current);
        }
    }
}
