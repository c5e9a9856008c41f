package unnamed;

/**
 * The user's preference values, indexed by pref id, and the ids the stored prefs define.
 */
public final class PrefConfig {
    public static int[] values;
    public static int[] ids;
}
