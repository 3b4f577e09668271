// Stand-in for Minecraft 1.21.1's GuiGraphics: not the real class. It records what is filled.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class GuiGraphics {
    private final int width, height;
    /** host: each fill as {x1, y1, x2, y2, argb}. */
    public final List<int[]> fills = new ArrayList<>();

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() { return width; }
    public int guiHeight() { return height; }
    /**
     * Only records the rectangle; the real class draws it.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) { fills.add(new int[] {x1, y1, x2, y2, color}); }
}
