package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * One exchange with the server. A request is [type, flags] with the strings value and detail and
 * the items as children; an answer is [code, state] with its lines as strings, the answered items
 * under child 0 and the messages under child 1.
 */
public class ServerSettings {
    public interface Listener {
        void onComplete(int status);
    }

    public DataRecord record;
    public DateFormatter formatter;
    public Listener listener;
    public String cityName;
    public ValueList cityData;
    public String[][] cityTable;

    public ServerSettings(DataRecord record, DateFormatter formatter) {
        this.record = record;
        this.formatter = formatter;
    }

    /** Posts the request on its own thread to the stored server address. */
    public void send(int type, String value, ValueList[] items, String detail, int flags) {
        final ValueList request = new ValueList();
        request.addLong(type);
        request.addLong(flags);
        request.addString(value);
        request.addString(detail);
        for (int i = 0; items != null && i < items.length; ++i) {
            request.add(items[i]);
        }
        new Thread(new Runnable() {
            public void run() {
                exchange(request);
            }
        }).start();
    }

    private void exchange(ValueList request) {
        ValueList answer = null;
        int status = -1;
        HttpConnection connection = null;
        try {
            String address = DataStore.getServerAddress();
            connection = (HttpConnection) Connector.open(address != null ? address : DataStore.trafficServerUrls[0]);
            connection.setRequestMethod(HttpConnection.POST);
            byte[] body = ValueList.toBytes(request);
            OutputStream out = connection.openOutputStream();
            out.write(body);
            out.close();
            status = connection.getResponseCode();
            byte[] bytes = readAll(connection.openInputStream());
            if (status == HttpConnection.HTTP_OK) {
                answer = ValueList.fromBytes(bytes, 0);
            }
        } catch (Exception e) {
            ErrorLogger.instance.log(e);
        } finally {
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception ignored) {
            }
        }
        try {
            if (answer != null) {
                onSent(request, answer, status);
            } else {
                onSentFlagged(request, null, status, true);
            }
        } catch (Exception e) {
            ErrorLogger.instance.log(e);
        }
    }

    /** Reads the stream to its end and closes it. */
    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }

    /**
     * Keeps the answer's messages in record and its items as the results of the request's type,
     * and hands the answered items on.
     */
    public void onSent(ValueList request, ValueList response, int status) throws Exception {
        Vector messages = new Vector();
        ValueList list = response.getList(1);
        for (int i = 0; list != null && i < list.listCount(); ++i) {
            messages.addElement(list.getList(i));
        }
        record.put(DataRecord.messageField, messages);
        ValueList items = response.getList(0);
        Vector results = new Vector();
        for (int i = 0; items != null && i < items.listCount(); ++i) {
            SearchResult result = new SearchResult();
            result.item = items.getList(i);
            results.addElement(result);
        }
        QueryManager.instance.results.put(new Integer((int) request.getLong(0)), results);
        sendAndAck(items != null ? items : new ValueList(), response);
    }

    /** A flagged call is a failed exchange, which has no answer. */
    public void onSentFlagged(ValueList request, ValueList response, int status, boolean flagged) throws Exception {
        if (!flagged) {
            onSent(request, response, status);
        }
    }

    public int sendAndAck(ValueList request, ValueList response) throws Exception {
        if (listener != null) {
            listener.onComplete(0);
        }
        return 0;
    }
}
