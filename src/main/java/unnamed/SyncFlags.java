package unnamed;

public final class SyncFlags {
    /** Set once a reported error has been shown; DataStore.writeRecord waits for it. */
    public static boolean errorHandled = true;
}
