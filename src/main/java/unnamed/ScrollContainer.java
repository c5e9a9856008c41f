package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A panel of height rows that shows its children from scrollY down.
 */
public class ScrollContainer extends Panel {
    public int scrollY = 0;

    public boolean isInView(int top, int size) {
        return top >= scrollY && top + size <= scrollY + height;
    }

    public void paint(Graphics graphics) {
        graphics.translate(0, -scrollY);
        super.paint(graphics);
        graphics.translate(0, scrollY);
    }
}
