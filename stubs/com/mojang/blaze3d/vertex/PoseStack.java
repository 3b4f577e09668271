// Stand-in for Minecraft 1.21.1's PoseStack: not the real class. A real stack of joml matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Matrix4f> stack = new ArrayDeque<>();

    public PoseStack() { stack.push(new Matrix4f()); }

    public void pushPose() { stack.push(new Matrix4f(stack.peek())); }
    public void popPose() { stack.pop(); }
    public void translate(double x, double y, double z) { stack.peek().translate((float) x, (float) y, (float) z); }
    /**
     * Only this matrix is rotated; the real PoseStack also rotates its normal matrix.
     */
    public void mulPose(Quaternionf rotation) { stack.peek().rotate(rotation); }

    // host: the top matrix and the depth, so a render can be checked
    public Matrix4f last() { return stack.peek(); }
    public int depth() { return stack.size(); }
}
