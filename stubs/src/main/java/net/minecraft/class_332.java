// Stand-in for Minecraft's DrawContext: records the text drawn (position after the matrix transform,
// colour) instead of rendering; fills, items and rectangles are dropped.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public final class class_332 {
    private final int width;
    private final int height;
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);
    private final Deque<int[]> scissors = new ArrayDeque<>();
    private final List<class_310.DrawnText> texts = new ArrayList<>();

    public class_332(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public List<class_310.DrawnText> texts() {
        return texts;
    }

    public int method_51421() {
        return width;
    }

    public int method_51443() {
        return height;
    }

    public Matrix3x2fStack method_51448() {
        return matrices;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }

    public void method_25296(int x1, int y1, int x2, int y2, int colorTop, int colorBottom) {
    }

    public void method_73198(int x, int y, int width, int height, int color) {
    }

    /** Clips to the screen rectangle (x1, y1)-(x2, y2) after the transform, inside any enclosing clip. */
    public void method_44379(int x1, int y1, int x2, int y2) {
        Vector2f a = matrices.transformPosition(x1, y1, new Vector2f());
        Vector2f b = matrices.transformPosition(x2, y2, new Vector2f());
        int[] clip = {Math.round(Math.min(a.x, b.x)), Math.round(Math.min(a.y, b.y)),
                Math.round(Math.max(a.x, b.x)), Math.round(Math.max(a.y, b.y))};
        int[] outer = scissors.peek();
        if (outer != null) {
            clip = new int[]{Math.max(clip[0], outer[0]), Math.max(clip[1], outer[1]),
                    Math.min(clip[2], outer[2]), Math.min(clip[3], outer[3])};
        }
        scissors.push(clip);
    }

    public void method_44380() {
        scissors.pop();
    }

    public void method_51445(class_1799 stack, int x, int y) {
    }

    /** Returns the x after the text, as the game does. */
    public int method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
        record(text, x, y, color, renderer.width(text), renderer.field_2000);
        return x + renderer.width(text);
    }

    public int method_51439(class_327 renderer, class_2561 text, int x, int y, int color, boolean shadow) {
        return method_51433(renderer, class_327.plain(text), x, y, color, shadow);
    }

    public int method_51430(class_327 renderer, class_5481 text, int x, int y, int color, boolean shadow) {
        return method_51433(renderer, class_327.plain(text), x, y, color, shadow);
    }

    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        String plain = class_327.plain(text);
        method_51433(renderer, plain, centerX - renderer.width(plain) / 2, y, color, true);
    }

    /** A tooltip box beside the mouse: one recorded text per line, 10 px apart, white. */
    public void method_51447(class_327 renderer, List<class_5481> lines, int mouseX, int mouseY) {
        for (int i = 0; i < lines.size(); i++) {
            method_51430(renderer, lines.get(i), mouseX + 12, mouseY - 12 + i * 10, 0xFFFFFFFF, true);
        }
    }

    /** Text with no alpha, or wholly outside the clip, is not visible, so it is not recorded. */
    private void record(String text, int x, int y, int color, int w, int h) {
        if (text.isEmpty() || (color >>> 24) == 0) return;
        Vector2f at = matrices.transformPosition(x, y, new Vector2f());
        Vector2f end = matrices.transformPosition(x + w, y + h, new Vector2f());
        int[] clip = scissors.peek();
        if (clip != null && (Math.max(at.x, end.x) <= clip[0] || Math.min(at.x, end.x) >= clip[2]
                || Math.max(at.y, end.y) <= clip[1] || Math.min(at.y, end.y) >= clip[3])) return;
        texts.add(new class_310.DrawnText(text, Math.round(at.x), Math.round(at.y), color));
    }
}
