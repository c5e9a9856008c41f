package unnamed;

/**
 * Frees the tile bytes of requests that have left the queue.
 */
public class TileRequestTracker {
    public static TileRequestTracker instance = new TileRequestTracker();

    /** The requests are the children of the wrapper's child 0. */
    public void release(ValueList wrapper) {
        ValueList requests = wrapper.getList(0);
        for (int i = 0; requests != null && i < requests.listCount(); ++i) {
            if (requests.getList(i) != null) {
                requests.getList(i).data = null;
            }
        }
    }
}
