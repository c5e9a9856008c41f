package unnamed;

/**
 * One step of a route: its turn, the streets it runs on and the per-mode audio rules.
 */
public class RouteStep {
    public int turnCode;
    public int audioFlag;
    public int startId;
    public int endId;
    public int[] streetIds;
    public String streetName;
    public ValueList audioModeOne;
    public ValueList audioModeTwo;
    public ValueList audioModeMore;
}
