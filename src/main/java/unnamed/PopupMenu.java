package unnamed;

import java.util.Vector;

/**
 * The items of a screen's popup menu; AppScreen.showMenu shows them.
 */
public class PopupMenu {
    public int menuId;
    public Vector labels = new Vector();
    public Vector commands = new Vector();

    public void clear() {
        labels.removeAllElements();
        commands.removeAllElements();
    }

    public void addItem(String label, int command) {
        labels.addElement(label);
        commands.addElement(new Integer(command));
    }
}
