/*
 * Keeps screens in a static stack; push and pop change only the stack, and nothing is shown until
 * flush sets the top screen on the Display.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * The stack of screens; flush shows the top one. The start gives it the Display.
 */
public final class ScreenStack {
    public static Display display;
    private static Vector screens = new Vector();

    public static void push(Displayable screen) {
        screens.addElement(screen);
    }

    public static void pop() {
        // Popping an empty stack does nothing.
        if (screens.size() > 0) {
            screens.removeElementAt(screens.size() - 1);
        }
    }

    public static Displayable current() {
        return screens.size() > 0 ? (Displayable) screens.lastElement() : null;
    }

    public static int size() {
        return screens.size();
    }

    public static void flush() {
        // Without a Display or a screen, flush does nothing.
        if (display != null && current() != null) {
            display.setCurrent(current());
        }
    }
}
