package unnamed;

public class ErrorLogger {
    public static ErrorLogger instance = new ErrorLogger();

    public void log(Throwable error) {
        error.printStackTrace();
    }

    /** Shows the error on the current screen, then lets a waiting writer go on. */
    public void report(Throwable error) {
        log(error);
        ScreenNavigator.sendText(error.toString());
        SyncFlags.errorHandled = true;
    }
}
