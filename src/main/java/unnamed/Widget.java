package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Something drawn inside a Panel, at x, y of its parent. paint draws at the widget's own origin.
 */
public class Widget {
    public int x;
    public int y;
    public int width;
    public int height;
    public int fontId;
    public int anchor;
    public Panel parent;

    public void setAnchor(int anchor) {
        this.anchor = anchor;
    }

    public boolean isFocused() {
        return parent != null && parent.selectedIndex == parent.children.indexOf(this);
    }

    /** Scrolls the enclosing ScrollContainer so that the whole widget shows. */
    public void scrollIntoView() {
        if (parent instanceof ScrollContainer) {
            ScrollContainer container = (ScrollContainer) parent;
            if (!container.isInView(y, height)) {
                container.scrollY = y < container.scrollY ? y : y + height - container.height;
            }
        }
    }

    public void paint(Graphics graphics) {
    }
}
