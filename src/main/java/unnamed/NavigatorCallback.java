package unnamed;

public interface NavigatorCallback {
    /** answer is the server's answer, null when the exchange failed. */
    void onPaint(ValueList answer, int code);

    /** True when the command was handled. */
    boolean handleCommand(AppScreen screen, int command);
}
