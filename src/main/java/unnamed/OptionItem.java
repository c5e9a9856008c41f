/*
 * Draws one popup option sized to its label, with 4 pixels of padding each side horizontally and 2
 * vertically.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One choice of an OptionMenu; id is the command it sends.
 */
public class OptionItem extends Widget {
    public String label;
    public int id;

    public OptionItem(String label, int id, int fontId) {
        this.label = label;
        this.id = id;
        this.fontId = fontId;
        this.width = Theme.font(fontId).stringWidth(label) + 8;
        this.height = Theme.font(fontId).getHeight() + 4;
    }

    /**
     * Draws at the origin, as Panel.paint has already translated to the item's position; only the
     * focused item gets the highlight.
     */
    public void paint(Graphics graphics) {
        if (isFocused()) {
            graphics.setColor(Theme.metrics.highlightColor);
            graphics.fillRect(0, 0, width, height);
        }
        graphics.setFont(Theme.font(fontId));
        graphics.setColor(Theme.metrics.textColor);
        graphics.drawString(label, 4, 2, Graphics.TOP | Graphics.LEFT);
    }
}
