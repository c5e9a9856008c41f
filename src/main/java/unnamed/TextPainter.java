/*
 * Draws a TextLayout one character at a time at positions read from the layout's int arrays. The
 * static index fields choose which array slots hold x and y, and subclasses can replace drawChar.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * drawChar draws with graphics. indexX and indexY select the slots read from each position array.
 */
public class TextPainter {
    public static byte alignment = 0;
    public Graphics graphics;
    public static int indexX = 0;
    public static int indexY = 1;
    public static int indexColor = 2;

    public TextPainter(int width, int height, byte mode) {
    }

    public void drawChar(char character, int x, int y) {
        // The graphics field must be set before drawing, because the constructor leaves it null.
        this.graphics.drawChar(character, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public final void drawText(TextLayout layout) {
        // The layout text must be at least as long as positions, since the character index follows
        // the position index.
        if (layout != null && layout.positions != null) {
            for (int index = 0; index < layout.positions.size(); ++index) {
                int[] position = (int[]) layout.positions.elementAt(index);
                int x = position[indexX];
                int y = position[indexY];
                this.drawChar(layout.text.charAt(index), x, y);
            }

        }
    }
}
