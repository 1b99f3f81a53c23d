// Stand-in for Minecraft's MultiBufferSource: vertices are collected per render type, and each
// batch ended is recorded, nothing drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, List<Vertex>> building = new LinkedHashMap<>();
        private final List<Batch> submitted = new ArrayList<>();

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            List<Vertex> vertices = building.computeIfAbsent(renderType, type -> new ArrayList<>());
            return new VertexConsumer() {
                @Override
                public VertexConsumer addVertex(float x, float y, float z) {
                    vertices.add(new Vertex(x, y, z, 0));
                    return this;
                }

                @Override
                public VertexConsumer setColor(int color) {
                    Vertex last = vertices.remove(vertices.size() - 1);
                    vertices.add(new Vertex(last.x(), last.y(), last.z(), color));
                    return this;
                }
            };
        }

        public void endBatch(RenderType renderType) {
            List<Vertex> vertices = building.remove(renderType);
            if (vertices != null) {
                submitted.add(new Batch(renderType, vertices));
            }
        }

        public void endBatch() {
            List.copyOf(building.keySet()).forEach(this::endBatch);
        }

        public List<Batch> submitted() {
            return submitted;
        }
    }

    record Vertex(float x, float y, float z, int color) {
    }

    record Batch(RenderType renderType, List<Vertex> vertices) {
    }
}
