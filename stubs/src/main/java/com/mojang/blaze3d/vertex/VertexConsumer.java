// Stand-in for Mojang's VertexConsumer.
package com.mojang.blaze3d.vertex;

import org.joml.Vector3f;

public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);

    VertexConsumer setColor(int color);

    default VertexConsumer addVertex(PoseStack.Pose pose, Vector3f position) {
        Vector3f transformed = pose.pose().transformPosition(position, new Vector3f());
        return addVertex(transformed.x, transformed.y, transformed.z);
    }
}
