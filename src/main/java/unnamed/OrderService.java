package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Runs the order flow against the server. The table holds the values behind dialog commands.
 * Each answer fills responseLines and state, and its code goes to navigator.onPaint.
 */
public class OrderService extends Hashtable {
    public static final int stateNone = 0;
    public static final int TYPE_MENU = 301;
    public static final int TYPE_ORDER = 302;
    public Vector menuItems = new Vector();
    public Vector responseLines = new Vector();
    public int state = stateNone;
    private NavigatorCallback navigator;
    private DataRecord record = new DataRecord();
    private int pendingType = 0;
    private String pendingValue;
    private ServerSettings server;

    public OrderService(NavigatorCallback navigator) {
        this.navigator = navigator;
        this.server = new ServerSettings(record, new DateFormatter()) {
            public void onSent(ValueList request, ValueList response, int status) throws Exception {
                super.onSent(request, response, status);
                answered(response);
            }

            public void onSentFlagged(ValueList request, ValueList response, int status, boolean flagged) throws Exception {
                answered(null);
            }
        };
    }

    /** Asks for the order menu. */
    public void reload() {
        send(TYPE_MENU, null);
    }

    public void submit(String value) {
        send(TYPE_ORDER, value);
    }

    /** True from a send until its answer arrives; a failed exchange stays pending. */
    public boolean hasPending() {
        return pendingType != 0;
    }

    public void resume() {
        if (hasPending()) {
            send(pendingType, pendingValue);
        }
    }

    private void send(int type, String value) {
        pendingType = type;
        pendingValue = value;
        QueryManager.activeHandler = navigator;
        server.send(type, value, null, null, 0);
    }

    /** A code 5 answer's lines are the menu's label/value pairs. */
    private void answered(ValueList answer) {
        int code = -1;
        if (answer != null) {
            pendingType = 0;
            code = (int) answer.getLong(0);
            state = (int) answer.getLong(1);
            responseLines.removeAllElements();
            for (int i = 0; i < answer.stringCount(); ++i) {
                responseLines.addElement(answer.getString(i));
            }
            if (code == 5) {
                menuItems.removeAllElements();
                for (int i = 0; i + 1 < answer.stringCount(); i += 2) {
                    menuItems.addElement(new String[]{answer.getString(i), answer.getString(i + 1)});
                }
            }
            ScreenNavigator.handleMessages(record);
        }
        navigator.onPaint(answer, code);
    }
}
