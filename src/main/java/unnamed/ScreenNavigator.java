/*
 * Base for navigators that share one global ScreenStack. Each navigator counts in stackDepth the
 * screens it has pushed, and its push and pop methods change the stack and that count under a
 * static stackLock. Subclasses supply createScreen and onCommand. handleKey offers a command first
 * to QueryManager.activeHandler and then to onCommand, with -211 sending the shared instance home.
 * Static helpers forward text, dialogs, messages, frames and a context menu to the screen on top
 * of the stack, and handleMessages shows server messages from a DataRecord.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public abstract class ScreenNavigator implements NavigatorCallback {
    public static ScreenNavigator instance = null;
    /**
     * Selects the first entry of showMapMenu; values outside 1 to 7 get the same first entry as 1.
     */
    public static byte menuMode = 1;
    /**
     * Screens pushed by this navigator and not yet popped; popScreen and popScreens never take it
     * below 0.
     */
    public int stackDepth = 0;
    private static Object stackLock = new Object();
    public ScreenNavigator parent;

    public ScreenNavigator(ScreenNavigator parent) {
        this.parent = parent;
    }

    public static void clearAllScreens() {
        ScreenStack.flush();
    }

    public static Displayable currentScreen() {
        return ScreenStack.current();
    }

    public final void pushScreen(int screenId) {
        // pushScreen first pops stackDepth screens off the top, so the navigator keeps only the
        // new one; pushTempScreen skips this step.
        this.clearStack();
        synchronized (stackLock) {
            Displayable screen = this.createScreen(screenId);
            // A null from createScreen leaves both the stack and the depth unchanged.
            if (screen != null) {
                ScreenStack.push(screen);
                ++this.stackDepth;
            }

        }
    }

    public final void clearStack() {
        synchronized (stackLock) {
            while (this.stackDepth > 0) {
                ScreenStack.pop();
                --this.stackDepth;
            }

        }
    }

    public final void popScreen() {
        synchronized (stackLock) {
            if (this.stackDepth > 0) {
                ScreenStack.pop();
                --this.stackDepth;
                // a list screen left on top is popped together with its owner
                if (ScreenStack.size() > 0 && ScreenStack.current() instanceof ListScreen) {
                    ScreenStack.pop();
                }

                // When a RootNavigator pops its last owned screen, its pendingQuery is cleared and
                // its parent, if any, receives action -2.
                if (this.stackDepth == 0 && this instanceof RootNavigator) {
                    RootNavigator root = (RootNavigator) this;
                    root.pendingQuery = null;
                    if (this.parent != null) {
                        this.parent.onAction(-2);
                    }
                }
            }

        }
    }

    public final void popScreens(int count) {
        synchronized (stackLock) {
            // Stops early once the stack is empty. The depth is decremented only while positive,
            // so asking for more pops than this navigator owns removes other screens too.
            for (int index = 0; index < count && ScreenStack.size() > 0; ++index) {
                ScreenStack.pop();
                if (this.stackDepth > 0) {
                    --this.stackDepth;
                }
            }

        }
    }

    public final void pushTempScreen(int screenId) {
        synchronized (stackLock) {
            Displayable screen = this.createScreen(screenId);
            if (screen != null) {
                ScreenStack.push(screen);
                ++this.stackDepth;
            }

        }
    }

    public static boolean handleMessages(DataRecord record) {
        // A null record counts as failure.
        if (record == null) {
            return false;
        } else {
            boolean success = true;

            try {
                // An exception, including one from a null messages vector, stops the loop but
                // keeps the result reached so far.
                Vector messages = (Vector) record.get(DataRecord.messageField);

                for (int index = 0; index < messages.size(); ++index) {
                    ValueList message = (ValueList) messages.elementAt(index);
                    // Once a type 47 or 58 message has been seen the result stays false, and type
                    // 58 also sets loginRequired; every message's text is still shown.
                    success = success && message.getType() != 47 && message.getType() != 58;
                    String text = message.getString(0);
                    if (message.getType() == 58) {
                        QueryManager.loginRequired = true;
                    }

                    sendText(text);
                }
            } catch (Exception ignored) {
            }

            return success;
        }
    }

    public static void sendText(String text) {
        Displayable screen = ScreenStack.current();
        if (screen instanceof AppScreen) {
            ((AppScreen) screen).showText(text);
        }

    }

    public static void showDialog(String text, int[] commands, int[] keys, boolean modal) {
        Displayable screen = ScreenStack.current();
        if (screen instanceof AppScreen) {
            ((AppScreen) screen).showDialog(text, commands, keys, modal);
        }

    }

    public void onPaint(ValueList response, int code) {
    }

    public void onAction(int action) {
    }

    public abstract Displayable createScreen(int screenId);

    public static void showHome() {
        showFrame(0);
    }

    public static void showFrame(int frame) {
        AppScreen screen = (AppScreen) currentScreen();
        if (screen != null) {
            screen.showFrame(frame);
        }

    }

    public static void showMessage(String text) {
        // Uses id 0 and no image.
        showMessageWithImage(0, text, null);
    }

    public static void showImage(Image image) {
        showImageWithId(0, image);
    }

    public static void showMessageWithImage(int id, String text, Image image) {
        AppScreen screen = (AppScreen) currentScreen();
        if (screen != null) {
            screen.showMessage(id, text, image);
        }

    }

    public static void showImageWithId(int id, Image image) {
        AppScreen screen = (AppScreen) currentScreen();
        if (screen != null) {
            screen.showMessage(id, null, image);
        }

    }

    public static void refreshFrame() {
        AppScreen frame = (AppScreen) ScreenStack.current();
        if (frame != null) {
            frame.dismiss();
        }
    }

    public final void handleKey(AppScreen screen, int command) {
        // -211 bypasses any active handler: onShow runs, the shared instance pushes screen -111
        // and the stack is flushed.
        if (command == -211) {
            this.onShow();
            instance.pushScreen(-111);
            clearAllScreens();
        } else if (QueryManager.activeHandler == null || !QueryManager.activeHandler.handleCommand(screen, command)) {
            this.onCommand(screen, command);
        }
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public abstract void onCommand(AppScreen screen, int command);


    public static void showMapMenu(MenuOwner owner) {
        PopupMenu menu = owner.getMenu(true);
        menu.clear();
        // Example: menuMode 3 gives set as start (210), view map (209), view details (237) and
        // back home (-211).
        switch (menuMode) {
            case 1:
                menu.addItem("GPS导航", 235);
                break;
            case 2:
                menu.addItem("设为参考点", 236);
                break;
            case 3:
                menu.addItem("设为始发地", 210);
                break;
            case 4:
                menu.addItem("设为途经点", 233);
                break;
            case 5:
                menu.addItem("设为目的地", 207);
                break;
            case 6:
                menu.addItem("设为家", 238);
                break;
            case 7:
                break;
            default:
                menu.addItem("GPS导航", 235);
        }

        menu.addItem("查看地图", 209);
        menu.addItem("查看详情", 237);
        // Modes 1, 6 and 7 also get a set-as-destination entry with command 239, which differs
        // from the 207 used in mode 5.
        if (menuMode == 1 || menuMode == 6 || menuMode == 7) {
            menu.addItem("设为目的地", 239);
        }

        // Mode 7 uses home command 211 instead of the -211 that handleKey treats as go-home.
        if (menuMode == 7) {
            menu.addItem("返回首页", 211);
        } else {
            menu.addItem("返回首页", -211);
        }

        // The menu id and the showMenu argument are both 44.
        menu.menuId = 44;
        ((AppScreen) owner).showMenu(44);
    }
}
