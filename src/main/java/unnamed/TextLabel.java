package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One line of text. align 2 centres it in the label's width; anything else is left aligned.
 */
public class TextLabel extends Widget {
    public String text;
    public int align = 0;
    public int color = Theme.metrics.textColor;

    public TextLabel(String text) {
        this.text = text;
        setFont(0);
    }

    public void setFont(int fontId) {
        this.fontId = fontId;
        this.height = Theme.font(fontId).getHeight();
    }

    public void paint(Graphics graphics) {
        graphics.setFont(Theme.font(fontId));
        graphics.setColor(color);
        if (align == 2) {
            graphics.drawString(text, width / 2, 0, Graphics.TOP | Graphics.HCENTER);
        } else {
            graphics.drawString(text, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }
}
