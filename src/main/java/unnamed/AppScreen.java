/*
 * Draws a full-screen widget list and layers on it a bottom status line, a popup option menu, a
 * centred message box and a centred dialog with buttons. A key goes to a visible popup first, else
 * to an open dialog, else to onKey, which subclasses override. A MIDP Command carries its command
 * id as its priority and goes to the navigator unless a modal dialog is open.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A screen of widgets with one overlay at a time: a dialog, a message or a popup menu. Keys and
 * MIDP Commands go to navigator.handleKey as command ids.
 */
public class AppScreen extends Canvas implements MenuOwner, CommandListener {
    public ScreenNavigator navigator;
    public int resultCode;
    public ScrollContainer list = new ScrollContainer();
    public String text;
    public String dialogText;
    public int[] dialogCommands;
    public int[] dialogLabels;
    public boolean dialogModal;
    public int dialogIndex;
    public String messageText;
    public Image messageImage;
    public int messageId;
    public OptionMenu popup;
    private PopupMenu menu;

    public AppScreen() {
        // Every new screen writes its size into the shared Theme metrics, so the last screen built
        // sets them.
        Theme.metrics.screenWidth = getWidth();
        Theme.metrics.screenHeight = getHeight();
        list.width = getWidth();
        list.height = getHeight();
        setCommandListener(this);
    }

    /** The command id is the Command's priority. */
    protected void addCommandId(int id) {
        // Labels.commandNames is indexed by id, so id must lie within that array; only id 2
        // becomes a BACK command, and commandAction reads the id back from getPriority.
        addCommand(new Command(Labels.commandNames[id], id == 2 ? Command.BACK : Command.SCREEN, id));
    }

    public void commandAction(Command command, Displayable displayable) {
        // A non-modal dialog still lets Commands through; a modal one leaves only the dialog's own
        // buttons, chosen by keys.
        if (dialogText == null || !dialogModal) {
            navigator.handleKey(this, command.getPriority());
        }
    }

    public void showText(String text) {
        this.text = text;
        repaint();
    }

    public void showDialog(String text, int[] commands, int[] labelIds, boolean modal) {
        // Clearing the message keeps the message box from being painted under the dialog; focus
        // starts on the first button.
        messageText = null;
        messageImage = null;
        dialogText = text;
        dialogCommands = commands;
        dialogLabels = labelIds;
        dialogModal = modal;
        dialogIndex = 0;
        repaint();
    }

    public void closeDialog() {
        dialogText = null;
        dialogCommands = null;
        repaint();
    }

    public void showMessage(int id, String text, Image image) {
        closeDialog();
        messageId = id;
        messageText = text;
        messageImage = image;
    }

    public void dismiss() {
        messageText = null;
        messageImage = null;
        text = null;
        repaint();
    }

    /** Closes every overlay and focuses row frame. */
    public void showFrame(int frame) {
        closeDialog();
        dismiss();
        popup = null;
        // An out-of-range frame, such as -1, only closes the overlays and leaves the focus where
        // it was.
        if (frame >= 0 && frame < list.children.size()) {
            list.selectedIndex = frame;
            ((Widget) list.children.elementAt(frame)).scrollIntoView();
        }
    }

    public PopupMenu getMenu(boolean create) {
        // With create false this returns null until a menu exists, so callers can test for one
        // without building it.
        if (menu == null && create) {
            menu = new PopupMenu();
        }
        return menu;
    }

    public void showMenu(int menuId) {
        // A request for a menu id other than the stored one is ignored, so nothing is shown.
        if (menu == null || menu.menuId != menuId) {
            return;
        }
        String[] labels = new String[menu.labels.size()];
        int[] ids = new int[labels.length];
        for (int i = 0; i < labels.length; ++i) {
            labels[i] = (String) menu.labels.elementAt(i);
            ids[i] = ((Integer) menu.commands.elementAt(i)).intValue();
        }
        popup = new OptionMenu("菜单", null);
        popup.addOptions(labels, ids);
        popup.screen = this;
        popup.selectedIndex = 1;
        repaint();
    }

    /** The text of the focused row, or "". */
    public String getInputText() {
        // A focused row that is not a MenuItem, or an index past the end, gives the empty string.
        if (list.selectedIndex < list.children.size() && list.children.elementAt(list.selectedIndex) instanceof MenuItem) {
            return ((MenuItem) list.children.elementAt(list.selectedIndex)).text;
        }
        return "";
    }

    protected void keyPressed(int keyCode) {
        int action = 0;
        try {
            // getGameAction can throw for a key code the device does not know; such keys are
            // dropped without a repaint.
            action = getGameAction(keyCode);
        } catch (Exception e) {
            return;
        }
        if (popup != null && popup.visible) {
            if (action == UP) {
                popup.previousOption();
            } else if (action == DOWN) {
                popup.nextOption();
            } else if (action == FIRE) {
                popup.select(((OptionItem) popup.children.elementAt(popup.selectedIndex)).id);
            }
        } else if (dialogText != null) {
            int count = dialogCommands.length;
            if (action == LEFT) {
                // Adding count before subtracting keeps the index from going negative: with 3
                // buttons, LEFT from 0 gives (0 + 3 - 1) % 3 = 2, and RIGHT from 2 gives 0.
                dialogIndex = (dialogIndex + count - 1) % count;
            } else if (action == RIGHT) {
                dialogIndex = (dialogIndex + 1) % count;
            } else if (action == FIRE) {
                // FIRE sends the focused button's command even when the dialog is modal, since
                // modality only blocks MIDP Commands.
                navigator.handleKey(this, dialogCommands[dialogIndex]);
            }
        } else {
            onKey(action);
        }
        repaint();
    }

    /** A game action no overlay took. */
    protected void onKey(int action) {
    }

    protected void paint(Graphics graphics) {
        int width = getWidth();
        int height = getHeight();
        // Layers are painted bottom to top, so a dialog covers a message, which covers the popup
        // and the status line.
        graphics.setColor(Theme.metrics.backgroundColor);
        graphics.fillRect(0, 0, width, height);
        list.paint(graphics);
        Font font = Theme.font(0);
        if (text != null) {
            graphics.setColor(Theme.metrics.highlightColor);
            graphics.fillRect(0, height - font.getHeight(), width, font.getHeight());
            graphics.setColor(Theme.metrics.textColor);
            graphics.setFont(font);
            graphics.drawString(text, 2, height - font.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
        if (popup != null && popup.visible) {
            popup.paint(graphics);
        }
        if (messageText != null || messageImage != null) {
            // With no image, a 320-pixel-high screen, a 20-pixel font and two lines, boxHeight is
            // 52 and top is (320 - 52) / 2 = 134.
            int imageHeight = messageImage == null ? 0 : messageImage.getHeight() + 4;
            Vector lines = wrap(messageText, font, width - 24);
            int boxHeight = imageHeight + lines.size() * font.getHeight() + 12;
            int top = (height - boxHeight) / 2;
            paintBox(graphics, top, boxHeight);
            if (messageImage != null) {
                graphics.drawImage(messageImage, width / 2, top + 6, Graphics.TOP | Graphics.HCENTER);
            }
            paintLines(graphics, lines, top + 6 + imageHeight);
        }
        if (dialogText != null) {
            Vector lines = wrap(dialogText, font, width - 24);
            int buttonHeight = font.getHeight() + 6;
            int boxHeight = lines.size() * font.getHeight() + buttonHeight + 18;
            int top = (height - boxHeight) / 2;
            paintBox(graphics, top, boxHeight);
            paintLines(graphics, lines, top + 6);
            // The width minus 24 pixels of margin is split evenly: on a 240-wide screen with 3
            // commands each button is 72 wide, at left 12, 84 and 156, with a 2-pixel gap.
            int buttonWidth = (width - 24) / dialogCommands.length;
            int buttonTop = top + boxHeight - buttonHeight - 6;
            for (int i = 0; i < dialogCommands.length; ++i) {
                int left = 12 + i * buttonWidth;
                graphics.setColor(i == dialogIndex ? Theme.metrics.highlightColor : Theme.metrics.backgroundColor);
                graphics.fillRect(left, buttonTop, buttonWidth - 2, buttonHeight);
                graphics.setColor(Theme.metrics.frameColor);
                graphics.drawRect(left, buttonTop, buttonWidth - 2, buttonHeight);
                graphics.setColor(Theme.metrics.textColor);
                // dialogLabels gives each button's index into Labels.commandNames, which need not
                // equal the command the button sends.
                graphics.drawString(Labels.commandNames[dialogLabels[i]], left + buttonWidth / 2, buttonTop + 3, Graphics.TOP | Graphics.HCENTER);
            }
        }
    }

    private void paintBox(Graphics graphics, int top, int boxHeight) {
        graphics.setColor(Theme.metrics.backgroundColor);
        graphics.fillRect(8, top, getWidth() - 16, boxHeight);
        graphics.setColor(Theme.metrics.frameColor);
        graphics.drawRect(8, top, getWidth() - 16, boxHeight);
    }

    private void paintLines(Graphics graphics, Vector lines, int top) {
        Font font = Theme.font(0);
        graphics.setFont(font);
        graphics.setColor(Theme.metrics.textColor);
        for (int i = 0; i < lines.size(); ++i) {
            graphics.drawString((String) lines.elementAt(i), 12, top + i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
    }

    /** Breaks text into lines no wider than width, between any two characters. */
    private static Vector wrap(String text, Font font, int width) {
        Vector lines = new Vector();
        if (text == null) {
            return lines;
        }
        int start = 0;
        for (int end = 1; end <= text.length(); ++end) {
            // Greedy per character: once start..end is wider than width, the line ends before the
            // last character. At 10 pixels a character and width 30, "abcdefg" gives "abc", "def",
            // "g". The end > start + 1 test puts a single too-wide character on its own line
            // instead of an empty one.
            if (end > start + 1 && font.substringWidth(text, start, end - start) > width) {
                lines.addElement(text.substring(start, end - 1));
                start = end - 1;
            }
        }
        // Adds the remainder; an empty text ends with no lines.
        if (start < text.length()) {
            lines.addElement(text.substring(start));
        }
        return lines;
    }
}
