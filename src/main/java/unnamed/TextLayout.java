package unnamed;

import java.util.Vector;

/**
 * Text with one int[] position (x, y, colour) per character.
 */
public class TextLayout {
    public String text;
    public Vector positions;
}
