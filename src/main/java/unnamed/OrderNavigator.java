/*
 * Drives an order flow over a single list screen whose item commands start at 100. List picks,
 * dialog buttons and service results become submissions, dialogs or screen pops. onPaint reads the
 * service's responseLines and, depending on the result code, stores values in the service under
 * command ids 46, 47 and 51 before showing a dialog with those buttons. handleCommand later looks
 * those values up and submits them. pendingText keeps input captured from a code 5 frame and is
 * shown again when command 4 finds work pending.
 */
package unnamed;

import javax.microedition.lcdui.Displayable;

public final class OrderNavigator extends ScreenNavigator {
    private OrderService handler;
    public AppScreen currentScreen;
    private String pendingText = "";

    public OrderNavigator(ScreenNavigator parent) {
        super(parent);
        this.handler = new OrderService(this);
    }

    public final Displayable createScreen(int screenId) {
        switch (screenId) {
            case 1:
                // Only id 1 builds a screen; any other id returns whatever screen was built last,
                // or null if none was.
                this.currentScreen = new ListScreen(screenId, this.handler.menuItems, 100);
                this.currentScreen.navigator = this;
                break;
            default:
                break;
        }
        return this.currentScreen;
    }

    public final boolean handleCommand(AppScreen screen, int command) {
        switch (command) {
            case 46:
            case 47:
            case 51:
                // Ids 46, 47 and 51 are keys into the service map, filled by onPaint before the
                // matching dialog appears; the stored string is submitted and a processing message
                // is shown.
                this.handler.submit((String) this.handler.get(new Integer(command)));
                showMessage("处理中...");
                return true;
            case 48:
                // The confirmation dialog's button 51 submits the value stored under 51, and
                // button 52 just closes the dialog.
                String prompt = "确认退订?";
                int[] buttons = new int[]{51, 52};
                showDialog(prompt, buttons, buttons, false);
                return true;
            case 49:
            case 50:
            case 52:
                // Buttons 49, 50 and 52 only close the dialog.
                screen.closeDialog();
                return true;
            default:
                return false;
        }
    }

    public final void onCommand(AppScreen screen, int command) {
        // Command 2 pops this navigator's screen and flushes the stack; command 3 dismisses the
        // top frame and reloads the service.
        if (command == 2) {
            this.popScreen();
            clearAllScreens();
        } else if (command == 3) {
            refreshFrame();
            this.handler.reload();
        } else if (command >= 100) {
            if (screen instanceof ListScreen) {
                String value = ((ListScreen) screen).itemValue(command);
                if (value != null && value.length() > 0) {
                    this.handler.submit(value);
                    showMessage("处理中...");
                    return;
                }

                this.popScreen();
                clearAllScreens();
            }
        } else if (command == 4) {
            // With work pending, one screen is popped, the saved input text is shown as a message
            // and the service resumes; otherwise the screen just closes.
            if (this.handler.hasPending()) {
                this.popScreens(1);
                clearAllScreens();
                showMessage(this.pendingText);
                this.handler.resume();
            } else {
                this.popScreen();
                clearAllScreens();
            }
        }

    }

    public final void onPaint(ValueList response, int code) {
        String text;
        int[] buttons;
        switch (code) {
            case 0:
                text = (String) this.handler.responseLines.elementAt(0);
                int size = this.handler.responseLines.size();
                buttons = new int[size / 2 + 1];
                buttons[size / 2] = 49;

                for (int index = 1; index < size; index += 2) {
                    String label = (String) this.handler.responseLines.elementAt(index);
                    if (index == 1) {
                        // The pair's label is written into the global Labels.commandNames entry
                        // for command 46.
                        Labels.commandNames[46] = label;
                        this.handler.put(new Integer(46), this.handler.responseLines.elementAt(index + 1));
                        buttons[0] = 46;
                    } else {
                        if (index != 3) {
                            continue;
                        }

                        Labels.commandNames[47] = label;
                        this.handler.put(new Integer(47), this.handler.responseLines.elementAt(index + 1));
                        buttons[1] = 47;
                    }
                }

                showDialog(text, buttons, buttons, false);
                break;
            case 1:
                text = (String) this.handler.responseLines.elementAt(0);
                this.handler.put(new Integer(51), this.handler.responseLines.elementAt(1));
                buttons = new int[]{51, 52};
                showDialog(text, buttons, buttons, false);
                break;
            case 2:
                text = (String) this.handler.responseLines.elementAt(0) + this.handler.responseLines.elementAt(1);
                if (this.handler.state != OrderService.stateNone) {
                    this.handler.put(new Integer(51), this.handler.responseLines.elementAt(2));
                    buttons = new int[]{48, 49};
                    showDialog(text, buttons, buttons, false);
                } else {
                    buttons = new int[]{50};
                    showDialog(text, buttons, buttons, false);
                }
                break;
            case 3:
                text = (String) this.handler.responseLines.elementAt(0);
                buttons = new int[]{50};
                showDialog(text, buttons, buttons, false);
                break;
            case 5:
                // Under code 5, the frame on top decides: resultCode 1 pops one screen, otherwise
                // its input text is kept for command 4. Either way the frame is dismissed and list
                // screen 1 is pushed again.
                AppScreen frame = (AppScreen) ScreenStack.current();
                if (frame.resultCode == 1) {
                    this.popScreens(1);
                } else {
                    this.pendingText = frame.getInputText();
                }

                frame.dismiss();
                this.pushTempScreen(1);
                clearAllScreens();
                break;
            default:
                // Any other code shows a generic "processing failed, try later" message with the
                // single closing button 50.
                text = "处理未成功, 请稍后再试";
                buttons = new int[]{50};
                showDialog(text, buttons, buttons, false);
        }

    }
}
