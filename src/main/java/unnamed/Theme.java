package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Sizes, colours, icons and fonts the screens are drawn with. The screen size is taken from the
 * canvas when a screen is made.
 */
public final class Theme {
    public static final class Metrics {
        public int screenWidth = 176;
        public int screenHeight = 176;
        public int itemIndent = 0;
        public int rowPadding = 8;
        public int titleFont = 2;
        public int titleColor = 0x003366;
        public int textColor = 0x000000;
        public int backgroundColor = 0xffffff;
        public int highlightColor = 0xcce0ff;
        public int highlightBorderColor = 0x3366cc;
        public int frameColor = 0x3366cc;
    }

    public static final class Icons {
        public String checkedIcon = "/checked.png";
        public String uncheckedIcon = "/unchecked.png";
    }

    public static Metrics metrics = new Metrics();
    public static Icons icons = new Icons();

    /** 0 medium, 1 small, 2 bold medium (titles). */
    public static Font font(int id) {
        if (id == 1) {
            return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        }
        return Font.getFont(Font.FACE_SYSTEM, id == 2 ? Font.STYLE_BOLD : Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    }
}
