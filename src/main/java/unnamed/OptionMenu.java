/*
 * Builds a centred popup panel whose child 0 is a title label, followed by one OptionItem per
 * label. Width starts at three quarters of the screen and only grows to fit the title or a wider
 * item, and each resize re-centres the panel horizontally. Height is rebuilt as items are
 * appended, and the panel is then re-centred vertically. selectedIndex counts children, so option
 * n is child n+1. select closes the menu and forwards key -101, then the chosen option only when
 * setOptions was not used.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class OptionMenu extends Panel {
    public String[] options;
    private int titleFont;
    private TextLabel titleItem;
    private boolean confirmed;
    private String title;
    private int maxWidth;

    public OptionMenu(String title, OptionListener listener) {
        this.titleFont = Theme.metrics.titleFont;
        this.confirmed = false;
        // The starting width is three quarters of the screen width: a 240-pixel screen gives 180.
        this.maxWidth = Theme.metrics.screenWidth * 3 / 4;
        this.title = title;
        this.titleItem = new TextLabel(title);
        this.titleItem.setFont(this.titleFont);
        this.titleItem.align = 2;
        this.titleItem.color = Theme.metrics.titleColor;
        this.titleItem.x = this.horizontalPadding;
        this.titleItem.y = this.topPadding;
        this.add(this.titleItem);
        this.resizeWidth(this.maxWidth);
        // Height before any items is title font height plus title spacing plus bottom padding;
        // addOptions removes the padding first and adds it back after the items.
        this.height = Theme.font(this.titleFont).getHeight() + this.titleSpacing + this.verticalPadding;
        // The panel is centred vertically and then raised 10 pixels.
        this.y = (Theme.metrics.screenHeight - this.height) / 2 - 10;
        this.setFlags(36);
    }

    public final void paint(Graphics graphics) {
        if (this.visible && this.enabled) {
            graphics.translate(this.x, this.y);
            this.paintFrame(graphics);
            super.paint(graphics);
            graphics.translate(-this.x, -this.y);
        }

    }

    public final void addOptions(String[] labels, int[] ids) {
        this.options = labels;
        this.height -= this.verticalPadding;
        // Title text width plus padding on both sides; the shift left by 1 doubles
        // horizontalPadding.
        int requiredWidth = Theme.font(this.titleFont).stringWidth(this.title) + (this.horizontalPadding << 1);
        if (requiredWidth > this.width) {
            this.resizeWidth(requiredWidth);
        }

        for (int index = 0; index < labels.length; ++index) {
            Widget item = new OptionItem(labels[index], ids[index], 1);
            // Items are inset from the left by fontId, and their right edge stops rightMargin
            // short of the panel edge.
            item.x = this.fontId;
            item.y = this.height;
            this.height += item.height;
            int itemWidth = item.width + this.fontId + this.rightMargin;
            // A wider item widens the panel and every item already added, and this item already
            // matches the new width because itemWidth was computed from it. Otherwise this item is
            // stretched to the current inner width.
            if (itemWidth > this.width) {
                this.resizeWidth(itemWidth);
            } else {
                item.width = this.width - this.fontId - this.rightMargin;
            }

            this.add(item);
        }

        this.height += this.verticalPadding;
        this.y = (Theme.metrics.screenHeight - this.height) / 2 - 10;
    }

    public final void setOptions(String[] labels) {
        int[] ids = new int[labels.length];

        for (int index = 0; index < ids.length; ++index) {
            ids[index] = index;
        }

        this.addOptions(labels, ids);
        // With confirmed set, select forwards only key -101 and not the option id.
        this.confirmed = true;
    }

    private void resizeWidth(int newWidth) {
        this.width = newWidth;
        this.titleItem.width = this.width - (this.horizontalPadding << 1);

        // index 0 is the title, the option items follow
        for (int index = 1; index < this.children.size(); ++index) {
            ((OptionItem) this.children.elementAt(index)).width = this.width - this.fontId - this.rightMargin;
        }

        // Re-centres horizontally after every resize, so a panel 180 wide on a 240-pixel screen
        // sits at x = 30.
        this.x = (Theme.metrics.screenWidth - this.width) / 2;
    }

    public final String currentOption() {
        // selectedIndex is a child index, so child 1 maps to options[0].
        return this.options[this.selectedIndex - 1];
    }

    public final void select(int option) {
        this.close();
        if (this.screen != null) {
            // Key -101 always goes to the navigator when a screen exists; the option id follows
            // only for menus filled through addOptions directly.
            this.screen.navigator.handleKey(this.screen, -101);
            if (!this.confirmed) {
                this.screen.navigator.handleKey(this.screen, option);
            }
        }

    }

    public final String nextOption() {
        ++this.selectedIndex;
        if (this.selectedIndex >= this.children.size()) {
            // Stepping past the last child wraps back to child 1, the first option.
            this.selectedIndex = 1;
        }

        return this.currentOption();
    }

    public final String previousOption() {
        --this.selectedIndex;
        if (this.selectedIndex < 1) {
            // Stepping below 1 wraps to options.length, which is the child index of the last
            // option.
            this.selectedIndex = this.options.length;
        }

        return this.currentOption();
    }
}
