/*
 * Holds ordered longs, strings and child lists, plus an optional byte array, and converts the
 * whole tree to and from bytes. toBytes hands the list to write, which emits each section as an
 * int count followed by its items, nests children depth-first, and ends with the data length (-1
 * for none) and the bytes. fromBytes reads that same shape back from an offset and rejects input
 * with bytes left over. The getters return 0 or null for an index out of range instead of
 * throwing, so callers can probe optional fields.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * A record of longs, strings, child lists and raw bytes. It is stored and sent in the form
 * toBytes writes and fromBytes reads.
 */
public class ValueList {
    /**
     * Values are boxed as Long so the Vector can hold them; getLong unboxes them.
     */
    private Vector longs = new Vector();
    private Vector strings = new Vector();
    private Vector lists = new Vector();
    public byte[] data = null;

    public void addLong(long value) {
        longs.addElement(new Long(value));
    }

    public void addString(String value) {
        strings.addElement(value);
    }

    /**
     * getList and write cast each element to ValueList, so only a ValueList or null belongs here.
     */
    public void add(Object list) {
        lists.addElement(list);
    }

    /**
     * Later lists shift down one index; an index out of range throws from Vector.removeElementAt.
     */
    public void removeList(int index) {
        lists.removeElementAt(index);
    }

    public int listCount() {
        return lists.size();
    }

    public int longCount() {
        return longs.size();
    }

    public int stringCount() {
        return strings.size();
    }

    /** A missing list reads null. */
    public ValueList getList(int index) {
        return index >= 0 && index < lists.size() ? (ValueList) lists.elementAt(index) : null;
    }

    /** A missing long reads 0. */
    public long getLong(int index) {
        return index >= 0 && index < longs.size() ? ((Long) longs.elementAt(index)).longValue() : 0L;
    }

    /** A missing string reads null. */
    public String getString(int index) {
        return index >= 0 && index < strings.size() ? (String) strings.elementAt(index) : null;
    }

    /**
     * The first long serves as the tag; e.g. a list holding longs 33 then -1 reports 33, and one
     * with no longs reports 0.
     */
    public int getType() {
        return (int) getLong(0);
    }

    /**
     * Any exception while writing, such as a null list, makes the result null rather than
     * propagating.
     */
    public static byte[] toBytes(ValueList list) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            write(new DataOutputStream(bytes), list);
            return bytes.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    /** Null for null or unparsable bytes. */
    public static ValueList fromBytes(byte[] bytes, int offset) {
        if (bytes == null || offset < 0 || offset >= bytes.length) {
            return null;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes, offset, bytes.length - offset));
            ValueList list = read(in);
            // ByteArrayInputStream reports exactly the unread bytes, so a nonzero count means
            // trailing data and the parse is rejected; e.g. {0,0,0,1} declares one long, hits end
            // of stream, and returns null through the catch.
            return in.available() == 0 ? list : null;
        } catch (Exception e) {
            return null;
        }
    }

    // each part is a count, then its items; a null string or list is marked by a 0 flag
    private static void write(DataOutputStream out, ValueList list) throws Exception {
        out.writeInt(list.longs.size());
        for (int i = 0; i < list.longs.size(); ++i) {
            out.writeLong(list.getLong(i));
        }
        out.writeInt(list.strings.size());
        for (int i = 0; i < list.strings.size(); ++i) {
            String s = list.getString(i);
            // The flag byte lets a null string round-trip; writeUTF stores a two-byte length, so a
            // string over 65535 encoded bytes throws and toBytes returns null.
            out.writeBoolean(s != null);
            if (s != null) {
                out.writeUTF(s);
            }
        }
        out.writeInt(list.lists.size());
        for (int i = 0; i < list.lists.size(); ++i) {
            ValueList child = list.getList(i);
            out.writeBoolean(child != null);
            if (child != null) {
                write(out, child);
            }
        }
        // -1 keeps a null array distinct from an empty one, which writes 0 and reads back as a
        // zero-length array.
        out.writeInt(list.data == null ? -1 : list.data.length);
        if (list.data != null) {
            out.write(list.data);
        }
    }

    private static ValueList read(DataInputStream in) throws Exception {
        ValueList list = new ValueList();
        // A negative count reads as zero items rather than failing.
        for (int n = in.readInt(); n > 0; --n) {
            list.addLong(in.readLong());
        }
        for (int n = in.readInt(); n > 0; --n) {
            list.addString(in.readBoolean() ? in.readUTF() : null);
        }
        for (int n = in.readInt(); n > 0; --n) {
            // A false flag restores a null slot, so later children keep their indexes.
            list.add(in.readBoolean() ? read(in) : null);
        }
        int size = in.readInt();
        if (size >= 0) {
            list.data = new byte[size];
            // Fewer bytes than the declared size make readFully throw EOFException, which
            // fromBytes turns into null.
            in.readFully(list.data);
        }
        return list;
    }
}
