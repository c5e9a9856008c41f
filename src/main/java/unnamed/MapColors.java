/*
 * Holds the map colour tables and base colour as shared statics.
 */
package unnamed;

import java.util.Hashtable;

/**
 * The colour tables the map is drawn with, keyed by feature type.
 */
public final class MapColors {
    public static Hashtable roadColors = new Hashtable();
    public static Hashtable polygonColors = new Hashtable();
    public static Hashtable otherColors = new Hashtable();
    public static int baseColor;
    public static int baseAlpha;

    public static void setRoadColors(Hashtable table) {
        // The setters keep the given table itself, so later changes to it by the caller show in
        // the map colours.
        roadColors = table;
    }

    public static void setPolygonColors(Hashtable table) {
        polygonColors = table;
    }

    public static void setOtherColors(Hashtable table) {
        otherColors = table;
    }

    public static void setBaseColor(int color, int alpha) {
        baseColor = color;
        baseAlpha = alpha;
    }
}
