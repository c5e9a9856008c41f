package unnamed;

/**
 * Clip ids of the distance prompts, one per speed class. No other prompt uses 700 to 705.
 */
public final class AudioIds {
    public static final int[] UNIT_IDS = {700, 701};
    public static final int[] NEAR_IDS = {702, 703};
    public static final int[] FAR_IDS = {704, 705};
}
