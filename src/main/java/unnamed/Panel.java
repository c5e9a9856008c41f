/*
 * Holds child widgets and paints each at its own position, with padding fields, visibility, an
 * enabled flag and the screen to repaint on close.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A widget holding other widgets; selectedIndex is the focused child.
 */
public class Panel extends Widget {
    public Vector children = new Vector();
    public int selectedIndex = 0;
    public int horizontalPadding = 6;
    public int verticalPadding = 6;
    public int topPadding = 6;
    public int titleSpacing = 4;
    public int rightMargin = 6;
    public AppScreen screen;
    public boolean visible = true;
    public boolean enabled = true;
    public int flags;

    public void add(Widget child) {
        // The child's parent becomes this panel; adding the same child twice lists it twice.
        child.parent = this;
        children.addElement(child);
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void paintFrame(Graphics graphics) {
        graphics.setColor(Theme.metrics.backgroundColor);
        graphics.fillRect(0, 0, width, height);
        graphics.setColor(Theme.metrics.frameColor);
        // The border is drawn at width - 1 and height - 1 so it stays inside the filled area.
        graphics.drawRect(0, 0, width - 1, height - 1);
    }

    public void close() {
        visible = false;
        if (screen != null) {
            screen.repaint();
        }
    }

    public void paint(Graphics graphics) {
        for (int i = 0; i < children.size(); ++i) {
            Widget child = (Widget) children.elementAt(i);
            // Translating to the child's position and back lets each child draw from its own
            // origin and leaves the Graphics as it was for the next child.
            graphics.translate(child.x, child.y);
            child.paint(graphics);
            graphics.translate(-child.x, -child.y);
        }
    }
}
