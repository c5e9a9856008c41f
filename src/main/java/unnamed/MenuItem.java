/*
 * Draws one full-width text row of a scrolling menu. In state 1 it first draws a check box image;
 * while focused it draws a highlighted band with border lines and an arrow at the right edge. The
 * label is drawn last, vertically centred. When the item is selected and its span lies outside the
 * parent's visible range, it scrolls itself into view; the parent must be a ScrollContainer for
 * that cast to work.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuItem extends Widget {
    public String text = null;
    private int state = 0;
    /**
     * These colours are copied from Theme.metrics once, at class initialisation, so later changes
     * to the metrics do not reach them.
     */
    public static final int selectedBackground = Theme.metrics.highlightColor;
    public static final int selectedBorder = Theme.metrics.highlightBorderColor;
    public static final int normalColor = Theme.metrics.textColor;
    public boolean selected = false;

    public MenuItem(String text, int fontId) {
        this.text = text;
        this.fontId = fontId;
        this.setAnchor(18);
        this.width = Theme.metrics.screenWidth;
    }

    public final void setState(int state) {
        this.state = state;
        this.width = Theme.metrics.screenWidth;
    }

    public final void paint(Graphics graphics) {
        // In state 1 the image follows the selected flag; if the image cache returns null, no box
        // is drawn.
        if (this.state == 1) {
            Image image = ImageCache.get(this.selected ? Theme.icons.checkedIcon : Theme.icons.uncheckedIcon);
            if (image != null) {
                graphics.drawImage(image, 0, this.height / 2, Graphics.LEFT | Graphics.VCENTER);
            }
        }

        // Text and highlight both start 10 pixels plus the theme indent from the left edge.
        int left = 10 + Theme.metrics.itemIndent;
        graphics.setFont(Theme.font(this.fontId));
        if (this.isFocused()) {
            graphics.setColor(selectedBackground);
            int offset = 0;
            Widget node = this;

            // sum the x offsets of all enclosing widgets
            while (node.parent != null) {
                offset += node.parent.x;
                node = node.parent;
            }

            graphics.fillRect(left, 0, Theme.metrics.screenWidth, this.height);
            graphics.setColor(selectedBorder);
            graphics.drawLine(left, 0, Theme.metrics.screenWidth, 0);
            graphics.drawLine(left, this.height - 1, Theme.metrics.screenWidth, this.height - 1);
            // The summed parent offsets are subtracted from the x.
            graphics.drawString(">", Theme.metrics.screenWidth - 11 - offset, (this.height - Theme.font(this.fontId).getHeight()) / 2, Graphics.RIGHT | Graphics.TOP);
        } else {
            graphics.setColor(normalColor);
        }

        // The label is centred in the row by height: a row of 30 with a 16-pixel font gives y = 7.
        graphics.drawString(this.text, left, (this.height - Theme.font(this.fontId).getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
    }

    public final void onSelected() {
        // isInView is asked with this item's own y and height; the item scrolls only when that
        // check returns false.
        if (!this.hitTest(this.y, this.height)) {
            this.scrollIntoView();
        }

    }

    private boolean hitTest(int top, int size) {
        return ((ScrollContainer) this.parent).isInView(top, size);
    }
}
