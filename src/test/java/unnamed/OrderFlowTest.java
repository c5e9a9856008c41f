/*
 * Runs the ordering flow end to end against a StubServer subclass on a free local port. startApp
 * fetches the menu, then tests walk rows and dialog buttons with key codes and check dialog texts,
 * button command ids and statics such as QueryManager.loginRequired. setUp empties the record
 * store, the screen stack and QueryManager state, and tearDown stops the server and restores
 * statics the flow rewrites. Helpers poll every 10 ms up to 500 times, about 5 s, and then assert.
 */
package unnamed;

import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.util.Vector;

import javax.microedition.lcdui.Command;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;

import stub.StubServer;

public class OrderFlowTest {
    // Test-only stand-in: may answer paid, and may hold answers back.
    static class Stand extends StubServer {
        /**
         * Returned by charge, so true makes each BUY succeed and records the product as ordered.
         */
        boolean paid;
        /**
         * Volatile because the server's handler thread reads it while the test thread sets it.
         */
        volatile boolean hold;

        protected boolean charge(String product) {
            return paid;
        }

        public void handle(HttpExchange exchange) {
            // Holds for at most 500 pauses, about 5 s, and then answers anyway.
            for (int i = 0; hold && i < 500; ++i) {
                pause();
            }
            super.handle(exchange);
        }
    }

    /**
     * JUnit creates a new test object for each test, so every test starts with a server that has
     * no orders.
     */
    Stand stand = new Stand();
    String address;
    OrderNavigator nav;

    @Before
    public void setUp() throws Exception {
        // Comes before initDevice, which registers an emulator only when none is, so this test's
        // empty store is the one in use.
        Emu.resetRms();
        Emu.initDevice();
        while (ScreenStack.size() > 0) {
            ScreenStack.pop();
        }
        QueryManager.activeHandler = null;
        QueryManager.loginRequired = false;
        address = "http://127.0.0.1:" + stand.start(0) + "/";
    }

    @After
    public void tearDown() {
        stand.stop();
        // shared statics the flow changes
        ScreenStack.display = null;
        // The choices dialog writes its pair labels into these two entries, as
        // choicesSubmitTheSecondPairsValue checks.
        Labels.commandNames[46] = Labels.commandNames[47] = "选择";
    }

    static void pause() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
        }
    }

    static AppScreen top() {
        return (AppScreen) ScreenStack.current();
    }

    static void waitSize(int size) {
        for (int i = 0; ScreenStack.size() != size && i < 500; ++i) {
            pause();
        }
        assertEquals(size, ScreenStack.size());
    }

    // Waits for a dialog other than the one open now.
    static String dialog(String old) {
        // null accepts any dialog; otherwise it waits for a different text, so a second dialog
        // with the same text would not be seen.
        for (int i = 0; (top().dialogText == null || top().dialogText.equals(old)) && i < 500; ++i) {
            pause();
        }
        assertNotNull(top().dialogText);
        return top().dialogText;
    }

    // The start itself: the frame, with the menu pushed on it once the answer is in.
    void start() {
        // startApp takes the server address from this property, as startShowsMenuFromServer
        // confirms through DataStore; it is cleared in finally so a failed start does not leave it
        // set.
        System.setProperty("server-address", address);
        try {
            new AppMIDlet().startApp();
            waitSize(2);
        } finally {
            System.clearProperty("server-address");
        }
        nav = (OrderNavigator) ScreenNavigator.instance;
    }

    static void choose(int row) {
        // Presses -2 while the focus is above the target row and -1 while it is below, at most 9
        // times, then fires with -5; for row 2 from row 0 that is -2, -2, -5.
        for (int i = 0; top().list.selectedIndex != row && i < 9; ++i) {
            top().keyPressed(top().list.selectedIndex < row ? -2 : -1);
        }
        top().keyPressed(-5);
    }

    // Moves to the dialog button that sends command and fires it.
    static void press(int command) {
        AppScreen s = top();
        // -4 steps to the next button, at most 5 times; the assert fails if the command was not
        // reached.
        for (int i = 0; s.dialogCommands[s.dialogIndex] != command && i < 5; ++i) {
            s.keyPressed(-4);
        }
        assertEquals(command, s.dialogCommands[s.dialogIndex]);
        s.keyPressed(-5);
    }

    static void command(int id) {
        // The id travels as the Command's priority, the third constructor argument; the label is
        // empty.
        top().commandAction(new Command("", Command.SCREEN, id), top());
    }

    static void assertButtons(int[] expected) {
        assertArrayEquals(expected, top().dialogCommands);
    }

    @Test(timeout = 20000)
    public void startShowsMenuFromServer() throws Exception {
        start();
        assertEquals(address, DataStore.getServerAddress());
        ListScreen menu = (ListScreen) top();
        assertEquals(4, menu.list.children.size());
        assertEquals("订购查询", ((MenuItem) menu.list.children.elementAt(2)).text);
        // Item ids are 100 plus the row, so 103 reads the fourth product's value, H.
        assertEquals("H", menu.itemValue(103));
    }

    @Test(timeout = 20000)
    public void confirmThenUnpaidNoticeWithLoginMessage() {
        start();
        // Holding the answer keeps the request pending, so the progress message can be seen.
        stand.hold = true;
        choose(0);
        assertEquals("处理中...", top().messageText);
        stand.hold = false;
        assertEquals("订购包月导航, 5元/月?", dialog(null));
        assertButtons(new int[]{51, 52});
        press(51);
        assertEquals("支付未完成, 未订购", dialog("订购包月导航, 5元/月?"));
        assertButtons(new int[]{50});
        // The default charge fails, and the type 58 message in that answer sets loginRequired and
        // puts its text on the screen.
        assertTrue(QueryManager.loginRequired);
        assertEquals("请先登录计费账户", top().text);
        press(50);
        assertNull(top().dialogText);
    }

    @Test(timeout = 20000)
    public void choicesSubmitTheSecondPairsValue() {
        stand.paid = true;
        start();
        choose(1);
        assertEquals("请选择计费方式", dialog(null));
        // The label and value pairs become buttons 46 and 47, with their labels written into
        // Labels; 49 follows them.
        assertButtons(new int[]{46, 47, 49});
        assertEquals("按次 1元", Labels.commandNames[46]);
        assertEquals("按天 2元", Labels.commandNames[47]);
        // 47 submits the second pair's value, BUY:P3, so the status query afterwards reports P3.
        press(47);
        assertEquals("订购成功", dialog("请选择计费方式"));
        press(50);
        choose(2);
        assertEquals("当前订购: P3", dialog(null));
    }

    @Test(timeout = 20000)
    public void statusWithoutOrderOnlyCloses() {
        start();
        choose(2);
        assertEquals("当前订购: 无", dialog(null));
        assertButtons(new int[]{50});
        press(50);
        assertNull(top().dialogText);
    }

    @Test(timeout = 20000)
    public void unknownValueGivesFailureDialog() {
        start();
        // 46 before any choices answer submits no value; the server answers code 9.
        nav.handleKey(top(), 46);
        assertEquals("处理未成功, 请稍后再试", dialog(null));
        assertButtons(new int[]{50});
    }

    @Test(timeout = 20000)
    public void paidOrderCanBeUnsubscribed() {
        stand.paid = true;
        start();
        choose(0);
        dialog(null);
        press(51);
        assertEquals("订购成功", dialog("订购包月导航, 5元/月?"));
        press(50);
        choose(2);
        assertEquals("当前订购: P1", dialog(null));
        // With an order, the status answer carries an UNSUB line, shown as button 48 beside 49.
        assertButtons(new int[]{48, 49});
        press(48);
        // Read without waiting, so the confirmation is shown within the key press itself.
        assertEquals("确认退订?", top().dialogText);
        assertButtons(new int[]{51, 52});
        press(51);
        assertEquals("已退订", dialog("确认退订?"));
        press(50);
        choose(2);
        assertEquals("当前订购: 无", dialog(null));
    }

    @Test(timeout = 20000)
    public void unreachableServerFailsThenContinueResends() throws Exception {
        start();
        // Bound to loopback with backlog 1, the socket reserves a port that refuses connections
        // once it is closed.
        ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        DataStore.saveServerAddress("http://127.0.0.1:" + closed.getLocalPort() + "/");
        choose(0);
        // closed only now, so the failure cannot come before "处理中..." and be cleared by it
        assertEquals("处理中...", top().messageText);
        closed.close();
        assertEquals("处理未成功, 请稍后再试", dialog(null));
        DataStore.saveServerAddress(address);
        // 4 with the order still pending drops the top screen and sends the order again.
        command(4);
        waitSize(1);
        assertEquals("订购包月导航, 5元/月?", dialog(null));
    }

    @Test(timeout = 20000)
    public void backAndContinueReturnToFrameWhoseRefreshBringsMenu() {
        start();
        command(2);
        AppScreen frame = top();
        assertEquals(1, ScreenStack.size());
        assertFalse(frame instanceof ListScreen);
        command(3);
        waitSize(2);
        // refreshed on the menu: back still comes to the frame
        command(3);
        waitSize(3);
        // From three screens, one back lands on the frame, not on the first menu.
        command(2);
        assertSame(frame, top());
        command(3);
        waitSize(2);
        assertEquals(4, top().list.children.size());
        command(4);
        assertSame(frame, top());
    }

    @Test(timeout = 20000)
    public void searchResultsFromServer() {
        DataStore.saveServerAddress(address);
        ServerSettings server = new ServerSettings(new DataRecord(), new DateFormatter());
        // Type 1 searches; the server returns the places containing the text, in its list order,
        // so the first result is 中山公园.
        server.send(1, "中山", null, null, 0);
        for (int i = 0; DataStore.getFirstResult() == null && i < 500; ++i) {
            pause();
        }
        assertEquals("中山公园", DataStore.getFirstResult().item.getString(0));
        server.send(1, "机场", null, null, 0);
        for (int i = 0; DataStore.getFirstResult() != null && i < 500; ++i) {
            pause();
        }
        assertNull(DataStore.getFirstResult());
    }

    @Test
    public void handleMessagesRules() throws Exception {
        nav = new OrderNavigator(null);
        nav.pushScreen(1);
        assertFalse(ScreenNavigator.handleMessages(null));
        DataRecord record = new DataRecord();
        Vector messages = new Vector();
        record.put(DataRecord.messageField, messages);
        messages.addElement(message(5, "a"));
        // With only type 5 it answers true; once types 47 and 6 follow it answers false, the last
        // text, c, is on the screen, and loginRequired stays false.
        assertTrue(ScreenNavigator.handleMessages(record));
        messages.addElement(message(47, "b"));
        messages.addElement(message(6, "c"));
        assertFalse(ScreenNavigator.handleMessages(record));
        assertFalse(QueryManager.loginRequired);
        assertEquals("c", top().text);
        messages.addElement(message(58, "d"));
        assertFalse(ScreenNavigator.handleMessages(record));
        assertTrue(QueryManager.loginRequired);
    }

    static ValueList message(int type, String text) {
        ValueList m = new ValueList();
        m.addLong(type);
        m.addString(text);
        return m;
    }
}
