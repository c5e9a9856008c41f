package unnamed;

import java.util.Hashtable;

/**
 * What an answer brought; its messages ([type, text] lists) are under messageField.
 */
public class DataRecord extends Hashtable {
    public static String messageField = "messages";
}
