/*
 * Checks how PacketQueue batches requests, sends one exchange at a time and turns answers into
 * tiles. Requests go in through addAll. After each finished exchange the listener copies sentTypes
 * and sentPackets, so entry b of types and packets describes batch b. The Stand records every
 * exchange and can hold answers back, to show that a second batch waits. setUp points DataStore at
 * a fresh server per test; tearDown releases any hold before stopping it and restores the
 * ErrorLogger.
 */
package unnamed;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpExchange;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Vector;
import org.junit.*;
import stub.StubServer;

public class PacketQueueTest {
    // Stand-in that records each request and, while held, keeps its answer back.
    static class Stand extends StubServer {
        Vector arrived = new Vector();
        boolean held;

        public void handle(HttpExchange x) {
            // The lock covers recording and waiting; wait releases it, so hold(false) can wake the
            // handler, which then answers outside the lock. A hold lasts at most 100 waits of 50
            // ms.
            synchronized (this) {
                arrived.addElement(x);
                for (int i = 0; held && i < 100; ++i) {
                    try {
                        wait(50);
                    } catch (InterruptedException e) {
                    }
                }
            }
            super.handle(x);
        }

        synchronized void hold(boolean on) {
            held = on;
            notifyAll();
        }
    }

    static final ErrorLogger LOG = ErrorLogger.instance;
    Stand stand;
    int port;
    PacketQueue queue;
    Vector types = new Vector(), packets = new Vector();

    @Before
    public void setUp() throws Exception {
        Emu.resetRms();
        stand = new Stand();
        port = stand.start(0);
        point(port);
        queue = new PacketQueue(new DataRecord(), new DateFormatter());
        queue.listener = new ServerSettings.Listener() {
            public void onComplete(int status) {
                // Copied at each completion, so an entry keeps that batch's contents whatever the
                // queue later does with these vectors.
                types.addElement(queue.sentTypes.clone());
                packets.addElement(queue.sentPackets.clone());
            }
        };
    }

    @After
    public void tearDown() {
        ErrorLogger.instance = LOG;
        stand.hold(false);
        stand.stop();
    }

    static void point(int p) {
        DataStore.saveServerAddress("http://127.0.0.1:" + p + "/");
    }

    static ValueList req(long type, long a, long b) {
        ValueList v = new ValueList();
        v.addLong(type);
        v.addLong(a);
        v.addLong(b);
        return v;
    }

    static ValueList tile(long type, long x, long y, long level) {
        ValueList v = req(type, x, y);
        v.addLong(level);
        return v;
    }

    static Vector one(ValueList v) {
        Vector r = new Vector();
        r.addElement(v);
        return r;
    }

    static void await(Vector v, int n) throws Exception {
        for (int i = 0; i < 250 && v.size() < n; ++i) {
            Thread.sleep(20);
        }
        assertEquals(n, v.size());
    }

    Vector batch(int b) {
        return (Vector) packets.elementAt(b);
    }

    long id(int b, int i) {
        Object p = batch(b).elementAt(i);
        return p instanceof MapTile ? ((MapTile) p).id : ((TileRequest) p).id;
    }

    @Test(timeout = 10000)
    public void sendsBatchesOfThirtyNewestFirstTilesApart() throws Exception {
        Vector all = new Vector();
        for (int i = 0; i < 40; ++i) {
            // 32 requests of type 1234 with ids 0 to 31, then 8 alternating ones: for even i a
            // level 0 tile of type 1239, for odd i a 1301 request.
            all.addElement(i < 32 ? req(1234, i, 0) : i % 2 == 0 ? tile(1239, i, 0, 0) : req(1301, i, 0));
        }
        queue.addAll(all);
        await(packets, 3);
        // The 8 of types 1301 and 1239 travel first, newest first, in a batch of their own: id 39
        // leads, and the tile at column 32 comes last, with id 32 shifted left 36.
        assertEquals("[1301, 1239, 1301, 1239, 1301, 1239, 1301, 1239]", types.elementAt(0).toString());
        assertEquals(39, id(0, 0));
        assertEquals(32L << 36, id(0, 7));
        // The 32 of type 1234 split into a batch of 30, newest id 31 first, and a last batch of
        // the 2 oldest, ids 1 then 0.
        assertEquals(30, batch(1).size());
        assertEquals(31, id(1, 0));
        assertEquals("[1234, 1234]", types.elementAt(2).toString());
        assertEquals(1, id(2, 0));
    }

    @Test(timeout = 10000)
    public void answersBecomeTilesForTheListener() throws Exception {
        Vector all = new Vector();
        all.addElement(req(1234, 77, 3));
        all.addElement(tile(1241, 1000, 600, 2));
        all.addElement(req(1301, 55, 4));
        all.addElement(tile(1239, 1000, 600, 2));
        queue.addAll(all);
        await(packets, 2);
        // level 2 has scale 4: column 250, row 150
        long tileId = (250L << 36) | (150L << 8) | 2;
        // Types 1239 and 1301 form the first batch, newest first, and come back as TileRequests
        // whose data echoes the longs sent; the 1301 request keeps 55 as its id and 4 as its
        // level.
        assertEquals("[1239, 1301]", types.elementAt(0).toString());
        TileRequest t = (TileRequest) batch(0).elementAt(0);
        assertEquals(tileId, t.id);
        assertEquals(2, t.level);
        assertEquals("tile 1239 1000 600 2", new String(t.data));
        t = (TileRequest) batch(0).elementAt(1);
        assertEquals(55, t.id);
        assertEquals(4, t.level);
        // 1241 and 1234 form the next batch and come back as MapTiles: the 1241 tile gets the same
        // id as the 1239 tile, and the 1234 request keeps 77 as its id and 3 as its level.
        assertEquals("[1241, 1234]", types.elementAt(1).toString());
        assertEquals(tileId, id(1, 0));
        MapTile m = (MapTile) batch(1).elementAt(1);
        assertEquals(77, m.id);
        assertEquals(3, m.level);
        assertEquals("tile 1234 77 3", new String(m.data));
    }

    @Test(timeout = 10000)
    public void oneBatchInFlightAndDrainEmptiesQueue() throws Exception {
        stand.hold(true);
        queue.addAll(one(tile(1239, 1, 1, 0)));
        await(stand.arrived, 1);
        Vector rest = new Vector();
        rest.addElement(req(1301, 2, 0));
        rest.addElement(req(1301, 3, 0));
        queue.addAll(rest);
        Thread.sleep(200); // a worker that did not wait for the answer would take them now
        // Drain hands back the two waiting requests as the same objects; a second drain finds the
        // queue empty and gives null.
        ValueList drained = queue.drainQueue().getList(0);
        assertEquals(2, drained.listCount());
        assertSame(rest.elementAt(0), drained.getList(0));
        assertNull(queue.drainQueue());
        stand.hold(false);
        // Only the held batch is answered; the drained requests are never sent.
        await(packets, 1);
        queue.addAll(one(req(1301, 4, 0)));
        await(packets, 2);
        assertEquals(1, batch(1).size());
        assertEquals(4, id(1, 0));
    }

    @Test(timeout = 10000)
    public void overFortyDropsOldestToTracker() throws Exception {
        Vector all = new Vector();
        for (int i = 0; i < 45; ++i) {
            ValueList r = req(1301, i, 0);
            r.data = new byte[1];
            all.addElement(r);
        }
        queue.addAll(all);
        // Over 40, the 5 oldest are dropped and their data set to null; the 40 kept go out as 30
        // from id 44 down, then 10 ending with id 5.
        for (int i = 0; i < 45; ++i) {
            assertEquals("request " + i, i >= 5, ((ValueList) all.elementAt(i)).data != null);
        }
        await(packets, 2);
        assertEquals(44, id(0, 0));
        assertEquals(10, batch(1).size());
        assertEquals(5, id(1, 9));
    }

    @Test(timeout = 10000)
    public void failedExchangeDoesNotStopWorker() throws Exception {
        final Vector errors = new Vector();
        ErrorLogger.instance = new ErrorLogger() {
            public void log(Throwable e) {
                errors.addElement(e);
            }
        };
        // Closing the bound loopback socket leaves a port that refuses connections, so the first
        // exchange fails and is logged.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        point(closed.getLocalPort());
        closed.close();
        queue.addAll(one(req(1301, 1, 0)));
        await(errors, 1);
        point(port);
        queue.addAll(one(req(1301, 2, 0)));
        await(packets, 1);
        // The worker survived the failure: request 1 is not resent, and the first answered batch
        // starts with request 2.
        assertEquals(2, id(0, 0));
    }
}
