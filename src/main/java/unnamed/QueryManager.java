package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The queries in progress: the handler that gets dialog commands first, and the results held per
 * query type.
 */
public class QueryManager {
    public static QueryManager instance = new QueryManager();
    public static boolean loginRequired = false;
    public static NavigatorCallback activeHandler = null;
    Hashtable results = new Hashtable();

    /** The SearchResults held for a query type, or null. */
    public Vector getResults(int type) {
        return (Vector) results.get(new Integer(type));
    }
}
