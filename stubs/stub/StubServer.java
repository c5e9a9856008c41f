// Stand-in for the navigation/order server, which cannot be had here. It answers the client's
// requests (the project's ValueList form, POSTed over HTTP) on 127.0.0.1: the order menu from its
// own product list, orders through a billing stand-in that never takes a payment (nothing is ever
// ordered), searches (type 1) from its own list of places, and tile batches (type 199) with
// placeholder tile bytes made from each item; no map renderer stands behind it.
package stub;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Vector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import unnamed.ValueList;

public class StubServer implements HttpHandler {
    // label, value, price
    private static final String[][] PRODUCTS = {
        {"包月导航", "P1", "5元/月"},
        {"单次导航", "P2", "1元/次"},
        {"订购查询", "Q", null},
        {"资费说明", "H", null},
    };
    private static final String[] PLACES = {"人民广场", "中山公园", "中山路", "火车站"};
    private Vector orders = new Vector();
    private HttpServer server;

    /** Starts on 127.0.0.1 at port (0 picks a free one); gives the port. */
    public int start(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The billing stand-in: no payment goes through. */
    protected boolean charge(String product) {
        return false;
    }

    public void handle(HttpExchange exchange) {
        try {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            ValueList request = ValueList.fromBytes(body.toByteArray(), 0);
            byte[] out = request == null ? null : ValueList.toBytes(answer(request));
            exchange.sendResponseHeaders(out == null ? 400 : 200, out == null ? -1 : out.length);
            if (out != null) {
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    /** [code, state] with the lines as strings, items under child 0, messages under child 1. */
    ValueList answer(ValueList request) {
        int type = (int) request.getLong(0);
        String value = request.getString(0);
        ValueList answer = new ValueList();
        ValueList items = new ValueList();
        ValueList messages = new ValueList();
        String[] lines;
        int code = 3;
        if (type == 199) {
            code = 0;
            lines = new String[0];
            for (int i = 0; i < request.listCount(); ++i) {
                ValueList item = request.getList(i);
                ValueList tile = new ValueList();
                StringBuffer text = new StringBuffer("tile");
                for (int j = 0; j < item.longCount(); ++j) {
                    tile.addLong(item.getLong(j));
                    text.append(' ').append(item.getLong(j));
                }
                tile.data = text.toString().getBytes();
                items.add(tile);
            }
        } else if (type == 301) {
            code = 5;
            lines = new String[PRODUCTS.length * 2];
            for (int i = 0; i < PRODUCTS.length; ++i) {
                lines[2 * i] = PRODUCTS[i][0];
                lines[2 * i + 1] = PRODUCTS[i][1];
            }
        } else if (type == 1 && value != null) {
            code = 0;
            lines = new String[0];
            for (int i = 0; i < PLACES.length; ++i) {
                if (PLACES[i].indexOf(value) >= 0) {
                    ValueList place = new ValueList();
                    place.addString(PLACES[i]);
                    items.add(place);
                }
            }
        } else if (type != 302 || value == null) {
            code = 9;
            lines = new String[]{"未知请求"};
        } else if (value.equals("P1")) {
            code = 1;
            lines = new String[]{"订购包月导航, 5元/月?", "BUY:P1"};
        } else if (value.equals("P2")) {
            code = 0;
            lines = new String[]{"请选择计费方式", "按次 1元", "BUY:P2", "按天 2元", "BUY:P3"};
        } else if (value.equals("Q")) {
            code = 2;
            lines = orders.isEmpty() ? new String[]{"当前订购: ", "无"}
                    : new String[]{"当前订购: ", (String) orders.lastElement(), "UNSUB:" + orders.lastElement()};
        } else if (value.equals("H")) {
            lines = new String[]{"包月导航5元/月, 单次导航1元/次"};
        } else if (value.startsWith("BUY:")) {
            String product = value.substring(4);
            if (charge(product)) {
                orders.addElement(product);
                lines = new String[]{"订购成功"};
            } else {
                lines = new String[]{"支付未完成, 未订购"};
                messages.add(message(58, "请先登录计费账户"));
            }
        } else if (value.startsWith("UNSUB:") && orders.removeElement(value.substring(6))) {
            lines = new String[]{"已退订"};
        } else {
            code = 9;
            lines = new String[]{"无此项"};
        }
        answer.addLong(code);
        answer.addLong(orders.isEmpty() ? 0 : 1);
        for (int i = 0; i < lines.length; ++i) {
            answer.addString(lines[i]);
        }
        answer.add(items);
        answer.add(messages);
        return answer;
    }

    private static ValueList message(int type, String text) {
        ValueList message = new ValueList();
        message.addLong(type);
        message.addString(text);
        return message;
    }

    public static void main(String[] args) throws Exception {
        int port = new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("stub server on http://127.0.0.1:" + port + "/");
    }
}
