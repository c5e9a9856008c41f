/*
 * Runs a worker thread, started in the constructor, that takes queued requests in batches and
 * sends each batch as one message of type 199. Producers call addAll, which appends under
 * queueLock, drops the oldest entries beyond maxQueued and wakes the worker; drainQueue empties
 * the queue at once. After each send the worker blocks on waitLock until onSent, or an
 * onSentFlagged call with the flag set, marks the batch answered, so one batch is in flight at a
 * time. Dropped, drained and answered requests are passed to TileRequestTracker.release.
 * sendAndAck turns a request's items into MapTile or TileRequest records, reports completion, then
 * clears them.
 */
package unnamed;

import java.util.Vector;

public final class PacketQueue extends ServerSettings implements Runnable {
    public Vector sentPackets = new Vector();
    public Vector sentTypes = new Vector();
    private Vector pending = new Vector();
    /**
     * batchSize caps how many requests one pass takes. batchLimit is checked before each further
     * tile, so a tile batch stops at 30 tiles, which batchSize 30 already allows.
     */
    public static int batchSize = 30;
    public static int batchLimit = 29;
    private Object queueLock = new Object();
    private Object waitLock = new Object();
    private Object sendLock = new Object();
    /**
     * When the queue grows past this length, enqueue drops requests from the front.
     */
    public static int maxQueued = 40;
    private boolean running = false;
    // Set by onSent/onSentFlagged under waitLock, so an answer that comes before the wait is kept.
    private boolean answered = false;

    public PacketQueue(DataRecord record, DateFormatter formatter) {
        super(record, formatter);
        this.running = true;
        new Thread(this).start();
    }

    public final void run() {
        try {
            while (this.running) {
                // This size check runs without the lock, but it is repeated under queueLock before
                // waiting, so a notify from enqueue cannot slip in between the check and the wait.
                while (this.pending.size() == 0 && this.running) {
                    try {
                        synchronized (this.queueLock) {
                            if (this.pending.size() == 0 && this.running) {
                                this.queueLock.wait();
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }

                while (this.pending.size() > 0 && this.running) {
                    Vector batch = new Vector();
                    int tileBatch = 0;
                    int tileCount = 0;
                    synchronized (this.queueLock) {
                        try {
                            int count = this.pending.size() > batchSize ? batchSize : this.pending.size();

                            // take requests from the end; tile requests (1239, 1301) are batched together
                            for (int index = count - 1; index >= 0; --index) {
                                ValueList request = (ValueList) this.pending.lastElement();
                                long type = request.getLong(0);
                                // A batch holds either only tile requests (1239, 1301) or only
                                // other requests; the first request taken decides which, and the
                                // loop stops at the first request of the other kind. For example,
                                // pending [T, A, B] with B newest yields B then A, and T stays
                                // queued.
                                if (type != 1239L && type != 1301L) {
                                    if (tileBatch != 0) {
                                        break;
                                    }
                                } else {
                                    if (index == count - 1) {
                                        tileBatch = 1;
                                    } else if (tileBatch == 0 || tileCount > batchLimit) {
                                        break;
                                    }

                                    ++tileCount;
                                }

                                batch.addElement(request);
                                // Requests are taken from the end, so the batch lists the newest
                                // first.
                                this.pending.removeElementAt(this.pending.size() - 1);
                            }
                        } catch (Exception ignored) {
                        }
                    }

                    if (!this.running) {
                        break;
                    }

                    try {
                        ValueList[] requests = new ValueList[batch.size()];

                        for (int index = 0; index < batch.size(); ++index) {
                            requests[index] = (ValueList) batch.elementAt(index);
                        }

                        // The flag is reset before the send rather than after, so a reply that
                        // arrives while send is still running still ends the wait.
                        this.answered = false;
                        this.send(199, null, requests, null, 0);
                    } catch (Exception ignored) {
                    }

                    if (!this.running) {
                        break;
                    }

                    // Blocks until onSent or a flagged onSentFlagged calls notify.
                    synchronized (this.waitLock) {
                        try {
                            // An exception from wait leaves this loop, and the worker goes on to
                            // the next batch without an answer.
                            while (!this.answered) {
                                this.waitLock.wait();
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Any Throwable ends the worker thread once it has been logged.
            ErrorLogger.instance.log(e);
        }
    }

    private void enqueue(Vector requests) {
        // Null or empty input does nothing, not even a wake-up.
        if (requests != null && requests.size() != 0) {
            ValueList dropped = null;
            synchronized (this.queueLock) {
                for (int index = 0; index < requests.size(); ++index) {
                    this.pending.addElement(requests.elementAt(index));
                }

                int size = this.pending.size();
                // Example: 35 pending plus 10 new makes 45, so the 5 oldest are moved into a
                // nested list and released.
                if (size > maxQueued) {
                    dropped = new ValueList();
                    ValueList droppedItems = new ValueList();
                    dropped.add(droppedItems);

                    // drop the oldest requests beyond the limit
                    for (int index = 0; index < size - maxQueued; ++index) {
                        droppedItems.add(this.pending.elementAt(0));
                        this.pending.removeElementAt(0);
                    }
                }
            }

            // Release is called after queueLock has been left, so the tracker runs without holding
            // the queue lock.
            if (dropped != null) {
                TileRequestTracker.instance.release(dropped);
            }

            synchronized (this.queueLock) {
                this.queueLock.notify();
            }
        }
    }

    public final int sendAndAck(ValueList request, ValueList response) throws Exception {
        // sendLock lets one caller at a time fill and clear the shared sentPackets and sentTypes
        // lists.
        synchronized (this.sendLock) {
            this.sentPackets.removeAllElements();
            this.sentTypes.removeAllElements();

            for (int index = 0; index < request.listCount(); ++index) {
                ValueList item = request.getList(index);
                int type = (int) item.getLong(0);
                // Types 1234 and 1235 become MapTile with id and level from slots 1 and 2, and
                // 1301 becomes TileRequest the same way. Types 1239 and 1241 carry x, y and level,
                // and their id is encoded with that level's scale. All other types are skipped.
                if (type != 1239 && type != 1241) {
                    if (type != 1301) {
                        if (type != 1234 && type != 1235) {
                            continue;
                        }

                        long id = item.getLong(1);
                        int level = (int) item.getLong(2);
                        MapTile tile = new MapTile();
                        tile.id = id;
                        tile.level = level;
                        tile.data = item.data;
                        this.sentPackets.addElement(tile);
                        this.sentTypes.addElement(new Integer(type));
                        continue;
                    }

                    TileRequest tileRequest = new TileRequest();
                    long id = item.getLong(1);
                    int level = (int) item.getLong(2);
                    tileRequest.id = id;
                    tileRequest.level = level;
                    tileRequest.data = item.data;
                    this.sentPackets.addElement(tileRequest);
                    this.sentTypes.addElement(new Integer(type));
                } else {
                    long tileX = item.getLong(1);
                    long tileY = item.getLong(2);
                    int level = (int) item.getLong(3);
                    if (type == 1239 || type == 1241) {
                        TileRequest tileRequest = new TileRequest();
                        tileRequest.id = MapTile.encodeId(tileX, tileY, level, TileRequest.scales[level]);
                        tileRequest.level = level;
                        tileRequest.data = item.data;
                        this.sentPackets.addElement(tileRequest);
                    }

                    // Every kept item adds one type entry, in the same order as sentPackets.
                    this.sentTypes.addElement(new Integer(type));
                }
            }

            // The listener is told of completion while both lists are still filled, and they are
            // cleared right after; the method always returns 0.
            super.listener.onComplete(0);
            this.sentPackets.removeAllElements();
            this.sentTypes.removeAllElements();
        }

        return 0;
    }

    public final void addAll(Vector requests) {
        this.enqueue(requests);
    }

    public final ValueList drainQueue() {
        ValueList drained;
        synchronized (this.queueLock) {
            // An empty queue returns null and releases nothing.
            if (this.pending.size() == 0) {
                return null;
            }

            drained = new ValueList();
            ValueList drainedItems = new ValueList();
            drained.add(drainedItems);
            System.out.println("******************************************remove tile request size =" + this.pending.size());

            for (int index = 0; index < this.pending.size(); ++index) {
                drainedItems.add(this.pending.elementAt(index));
            }

            this.pending.removeAllElements();
        }

        // Drained requests are released outside the lock and also returned, nested one level deep
        // like dropped ones.
        TileRequestTracker.instance.release(drained);
        return drained;
    }

    public final void onSent(ValueList request, ValueList response, int status) throws Exception {
        // The superclass handles the result first; then the response is released and the waiting
        // worker is woken.
        super.onSent(request, response, status);
        if (response != null) {
            TileRequestTracker.instance.release(response);
        }

        synchronized (this.waitLock) {
            this.answered = true;
            this.waitLock.notify();
        }
    }

    public final void onSentFlagged(ValueList request, ValueList response, int status, boolean flagged) throws Exception {
        // Only flagged calls end the worker's wait, and they skip super.onSent; unflagged calls go
        // to super.onSent and leave the worker waiting.
        if (flagged) {
            if (response != null) {
                TileRequestTracker.instance.release(response);
            }

            synchronized (this.waitLock) {
                this.answered = true;
                this.waitLock.notify();
            }
        } else {
            super.onSent(request, response, status);
        }
    }
}
