// Stand-in for the host (Blaze3D, as Minecraft 1.20.1 ships it), not the host: only the members this mod calls.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

/**
 * vertex (m_252986_), color (m_85950_), normal (m_5601_), endVertex (m_5752_).
 */
public interface VertexConsumer {
    VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z);

    VertexConsumer m_85950_(float r, float g, float b, float a);

    VertexConsumer m_5601_(float x, float y, float z);

    void m_5752_();
}
