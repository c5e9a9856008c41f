package unnamed;

/**
 * A navigator that owns a query; popping its last screen drops the query.
 */
public abstract class RootNavigator extends ScreenNavigator {
    public Object pendingQuery;

    public RootNavigator(ScreenNavigator parent) {
        super(parent);
    }
}
