/*
 * Tests the screen layer directly, with no server. Nav builds ten-row ListScreens, or a plain
 * AppScreen for id 9, and appends every command, action and show to a log that tests compare as
 * text. Drawing is checked either through Rec, which keeps the strings and images drawn, or by
 * painting a 176 by 176 Image and sampling pixels against the theme's highlight and background
 * colors. setUp installs the headless device, sets a current MIDlet, empties the stack and resets
 * navigator statics; clear also runs after each test.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.*;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class ScreenTest {
    static class Nav extends RootNavigator {
        StringBuffer log = new StringBuffer();

        Nav(ScreenNavigator parent) {
            super(parent);
        }

        public Displayable createScreen(int id) {
            AppScreen s = id == 9 ? new AppScreen() : new ListScreen(id, rows(10), 100);
            s.navigator = this;
            return s;
        }

        public void onCommand(AppScreen s, int c) {
            log.append(c).append(' ');
        }

        public void onAction(int a) {
            log.append("a").append(a).append(' ');
        }

        public void onShow() {
            log.append("show ");
        }

        public boolean handleCommand(AppScreen s, int c) {
            return false;
        }
    }

    // Records the text and images drawn.
    static class Rec extends Graphics {
        StringBuffer s = new StringBuffer();
        Vector images = new Vector();

        public void setColor(int c) { }
        public void setFont(Font f) { }
        public void fillRect(int x, int y, int w, int h) { }
        public void drawRect(int x, int y, int w, int h) { }
        public void drawLine(int x, int y, int w, int h) { }
        /**
         * Each string is followed by '|', so tests can match the order of what was drawn.
         */
        public void drawString(String t, int x, int y, int a) { s.append(t).append('|'); }
        public void drawImage(Image i, int x, int y, int a) { images.addElement(i); }
    }

    Nav nav;
    int rowH;

    static Vector rows(int n) {
        Vector v = new Vector();
        for (int i = 0; i < n; ++i) {
            v.addElement(new String[] {"r" + i, "v" + i});
        }
        return v;
    }

    @Before
    public void setUp() throws Exception {
        Emu.initDevice();
        // images load through the current MIDlet's class
        MIDletBridge.setCurrentMIDlet(new AppMIDlet());
        clear();
        QueryManager.activeHandler = null;
        ScreenNavigator.menuMode = 1;
        nav = new Nav(null);
        ScreenNavigator.instance = nav;
        rowH = Theme.font(0).getHeight() + Theme.metrics.rowPadding;
    }

    @After
    public void clear() {
        while (ScreenStack.size() > 0) {
            ScreenStack.pop();
        }
        ScreenStack.display = null;
    }

    ListScreen list() {
        return (ListScreen) nav.createScreen(1);
    }

    static String drawn(AppScreen s) {
        Rec g = new Rec();
        s.paint(g);
        return g.s.toString();
    }

    static Image paint(AppScreen s) {
        Image img = Image.createImage(176, 176);
        s.paint(img.getGraphics());
        return img;
    }

    static boolean lit(Image img, int y) {
        int[] px = new int[1];
        // Samples the pixel at x 120 and masks off alpha before comparing.
        img.getRGB(px, 0, 1, 120, y, 1, 1);
        return (px[0] & 0xffffff) == Theme.metrics.highlightColor;
    }

    // Pixels of text: neither background nor highlight, in a row's inner lines.
    static int ink(Image img, int x, int y, int w, int h) {
        // Leaves two pixel lines off the top and the bottom of the region, so for height 20 it
        // reads 16 lines starting at y + 2.
        int[] px = new int[w * (h - 4)];
        img.getRGB(px, 0, w, x, y + 2, w, h - 4);
        int n = 0;
        for (int i = 0; i < px.length; ++i) {
            int c = px[i] & 0xffffff;
            n += c != Theme.metrics.backgroundColor && c != Theme.metrics.highlightColor ? 1 : 0;
        }
        return n;
    }

    static void keys(AppScreen s, int[] codes) {
        for (int i = 0; i < codes.length; ++i) {
            s.keyPressed(codes[i]);
        }
    }

    @Test(timeout = 10000)
    public void listRowsFocusScrollAndFire() {
        ListScreen s = list();
        Image img = paint(s);
        assertTrue(lit(img, 3));
        assertFalse(lit(img, rowH + 3));
        assertTrue(ink(img, 10, 0, 30, rowH) > 0);
        assertTrue(ink(img, 150, 0, 16, rowH) > 0);
        // Ink at the right-hand side shows only on the focused row.
        assertEquals(0, ink(img, 150, rowH, 16, rowH));
        // Eight downs, one up and one down leave the focus on row 8.
        keys(s, new int[] {-2, -2, -2, -2, -2, -2, -2, -2, -1, -2});
        img = paint(s);
        // After scrolling, the focused row is the last full row of the 176 pixel image.
        int top = 176 - rowH;
        assertTrue(lit(img, top + 3));
        assertTrue(ink(img, 150, top, 16, rowH) > 0);
        assertFalse(lit(img, top - 3));
        keys(s, new int[] {-5});
        // Row ids are 100 plus the row: firing row 8 logs 108, and itemValue(108) is its value v8.
        assertEquals("108 ", nav.log.toString());
        assertEquals("v8", s.itemValue(108));
    }

    @Test(timeout = 10000)
    public void checkBoxFollowsSelected() {
        MenuItem row = (MenuItem) list().list.children.elementAt(0);
        Rec g = new Rec();
        row.paint(g);
        assertEquals(0, g.images.size());
        // No icon is drawn until setState(1); after it, an unselected row draws the unchecked icon
        // and a selected row the checked one, both the cached images.
        row.setState(1);
        row.paint(g);
        row.selected = true;
        row.paint(g);
        assertNotNull(g.images.elementAt(0));
        assertSame(ImageCache.get(Theme.icons.uncheckedIcon), g.images.elementAt(0));
        assertSame(ImageCache.get(Theme.icons.checkedIcon), g.images.elementAt(1));
    }

    @Test(timeout = 10000)
    public void dialogsMessagesTextAndFrame() {
        ListScreen s = list();
        s.showDialog("Q?", new int[] {7, 8}, new int[] {50, 52}, true);
        // The buttons are drawn after the question, with the labels of commands 50 and 52.
        assertTrue(drawn(s).endsWith("Q?|确定|取消|"));
        s.commandAction(new Command("x", Command.SCREEN, 3), s);
        keys(s, new int[] {-4, -4, -5, -3, -5});
        // Both buttons fire, logging 7 then 8, while the dialog stays open; screen command 3, sent
        // while the dialog was open, is not logged.
        assertEquals("7 8 ", nav.log.toString());
        s.closeDialog();
        s.commandAction(new Command("x", Command.SCREEN, 3), s);
        keys(s, new int[] {-5});
        // With the dialog closed, command 3 is logged and fire reaches row 0, id 100.
        assertEquals("7 8 3 100 ", nav.log.toString());
        Image icon = Image.createImage(4, 4);
        s.showMessage(0, "hi", icon);
        s.showText("tx");
        Rec g = new Rec();
        s.paint(g);
        // The text is drawn before the message, and the message's icon is drawn as well.
        assertTrue(g.s.toString().endsWith("tx|hi|"));
        assertTrue(g.images.contains(icon));
        s.dismiss();
        assertEquals(-1, drawn(s).indexOf("hi|"));
        s.showDialog("Q?", new int[] {7}, new int[] {50}, false);
        s.showText("tx");
        s.showFrame(3);
        // After showFrame(3) the list ends the drawing, with r9 last and row 3 highlighted.
        assertTrue(drawn(s).endsWith("r9|"));
        assertTrue(lit(paint(s), 3 * rowH + 3));
    }

    @Test(timeout = 10000)
    public void mapMenuForEachMode() {
        String[] want = {"235 209 237 -211 ", "235 209 237 239 -211 ", "236 209 237 -211 ",
            "210 209 237 -211 ", "233 209 237 -211 ", "207 209 237 -211 ",
            "238 209 237 239 -211 ", "209 237 239 211 "};
        for (int mode = 0; mode < want.length; ++mode) {
            ScreenNavigator.menuMode = (byte) (mode == 0 ? 9 : mode);
            ListScreen s = list();
            ScreenNavigator.showMapMenu(s);
            StringBuffer ids = new StringBuffer();
            for (int i = 1; i < s.popup.children.size(); ++i) {
                ids.append(((OptionItem) s.popup.children.elementAt(i)).id).append(' ');
            }
            assertEquals(want[mode], ids.toString());
            assertTrue(drawn(s).indexOf("查看地图|") > 0);
            nav.log.setLength(0);
            keys(s, new int[] {-2, -1, -5, -5});
            // Down then up returns to the first option. The first fire logs -101 and that option's
            // id, which is the first four characters of the expected text. The second fire reaches
            // row 0 of the list, id 100.
            assertEquals("-101 " + want[mode].substring(0, 4) + "100 ", nav.log.toString());
        }
    }

    @Test(timeout = 10000)
    public void optionMenuSizeWrapAndSelect() {
        ListScreen s = list();
        int smallH = Theme.font(1).getHeight() + 4;
        int titleH = Theme.font(2).getHeight();
        OptionMenu m = new OptionMenu("T", null);
        m.addOptions(new String[] {"a", "b"}, new int[] {5, 6});
        assertEquals(132, m.width);
        // Short options give a width of 132, centred: (176 - 132) / 2 = 22; y centres the height
        // and then lifts it by 10.
        assertEquals(22, m.x);
        assertEquals(titleH + 4 + 2 * smallH + 6, m.height);
        assertEquals((176 - m.height) / 2 - 10, m.y);
        m.selectedIndex = 1;
        assertEquals("b", m.previousOption());
        assertEquals("a", m.nextOption());
        assertEquals("b", m.nextOption());
        m.screen = s;
        m.select(6);
        // select hides the menu and logs -101 followed by the id, here 6.
        assertFalse(m.visible);
        String wide = "WWWWWWWWWWWWWWWWWWWWWWWWWW";
        m = new OptionMenu("T", null);
        m.addOptions(new String[] {"a", wide}, new int[] {5, 6});
        // A wide option sets the width to its text plus 8 plus 6, and its row is 6 narrower than
        // the menu.
        int w = Theme.font(1).stringWidth(wide) + 8 + 6;
        assertEquals(w, m.width);
        assertEquals(w - 6, ((Widget) m.children.elementAt(1)).width);
        m = new OptionMenu(wide, null);
        m.setOptions(new String[] {"x"});
        assertEquals(Theme.font(2).stringWidth(wide) + 12, m.width);
        m.screen = s;
        m.select(0);
        // select(0) on a menu filled through setOptions adds only -101.
        assertEquals("-101 6 -101 ", nav.log.toString());
    }

    @Test(timeout = 10000)
    public void stackPushPopAndReset() throws Exception {
        Nav other = new Nav(null);
        Nav root = new Nav(other);
        ScreenNavigator.instance = root;
        root.pendingQuery = "q";
        other.pushScreen(5);
        root.pushScreen(1);
        root.pushTempScreen(9);
        root.pushScreen(2);
        assertEquals(2, ScreenStack.size());
        assertEquals(2, ((ListScreen) ScreenStack.current()).screenId);
        root.pushTempScreen(9);
        root.popScreen();
        assertEquals(1, ScreenStack.size());
        // Popping the temporary screen keeps pendingQuery; popping the last screen clears it and
        // sends action -2 to the parent navigator.
        assertEquals("q", root.pendingQuery);
        root.popScreen();
        assertEquals(0, ScreenStack.size());
        assertNull(root.pendingQuery);
        assertEquals("a-2 ", other.log.toString());
        other.pushScreen(5);
        root.pushScreen(1);
        root.pushTempScreen(2);
        root.clearStack();
        assertEquals(1, ScreenStack.size());
        root.pushScreen(1);
        root.popScreens(5);
        // Asking popScreens for more screens than remain empties the stack and resets stackDepth.
        assertEquals(0, ScreenStack.size());
        assertEquals(0, root.stackDepth);

        // From here a real Display is attached, so the screens pushed also become what it shows.
        ScreenStack.display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        other.pushScreen(5);
        root.pushScreen(1);
        ListScreen s = (ListScreen) ScreenStack.current();
        ScreenNavigator.showMapMenu(s);
        keys(s, new int[] {-1, -5});
        // Choosing from the map menu logs -101, shows the navigator again and pushes screen -111.
        assertEquals("-101 show ", root.log.toString());
        assertEquals(-111, ((ListScreen) ScreenStack.current()).screenId);
        assertEquals(2, ScreenStack.size());
        // The Display may switch after this thread moves on, so this polls up to 300 times at 10
        // ms.
        for (int i = 0; i < 300 && ScreenStack.display.getCurrent() != ScreenStack.current(); ++i) {
            Thread.sleep(10);
        }
        assertSame(ScreenStack.current(), ScreenStack.display.getCurrent());
    }

    @Test
    public void textPainterDrawsEachChar() {
        Image img = Image.createImage(176, 176);
        TextPainter p = new TextPainter(176, 176, (byte) 0);
        p.graphics = img.getGraphics();
        TextLayout t = new TextLayout();
        t.text = "AB";
        t.positions = new Vector();
        t.positions.addElement(new int[] {10, 10, 0});
        t.positions.addElement(new int[] {40, 10, 0});
        p.drawText(t);
        p.drawText(null);
        assertTrue(ink(img, 10, 8, 12, 20) > 0);
        assertTrue(ink(img, 40, 8, 12, 20) > 0);
        // Ink at both positions and none in the gap between them shows each character drawn at its
        // own place.
        assertEquals(0, ink(img, 24, 8, 12, 20));
    }
}
