/*
 * Builds a point from a grouped value list only when the list's first long is 54. It copies two
 * type bytes and a timestamp from fixed slots and takes up to two nested lists as payloads.
 */
package unnamed;

public final class MapPoint {
    public ValueList payloadA = null;
    public byte typeA;
    public ValueList payloadB = null;
    public byte typeB;
    public int timestamp;

    public MapPoint() {
    }

    public static MapPoint parse(ValueList groupElement) {
        MapPoint point = null;
        // Null input or a first value other than 54 yields null, and the payload step below is
        // then skipped.
        if (groupElement != null && (int) groupElement.getLong(0) == 54) {
            point = new MapPoint();
            point.typeA = (byte) groupElement.getLong(1);
            point.typeB = (byte) groupElement.getLong(3);
            point.timestamp = (int) groupElement.getLong(7);
        }

        if (point != null) {
            // List 0 always goes to payloadB; payloadA is set only when a second list exists and
            // otherwise stays null.
            if (groupElement.listCount() >= 2) {
                point.payloadB = groupElement.getList(0);
                point.payloadA = groupElement.getList(1);
            } else if (groupElement.listCount() == 1) {
                point.payloadB = groupElement.getList(0);
            }
        }

        return point;
    }
}
