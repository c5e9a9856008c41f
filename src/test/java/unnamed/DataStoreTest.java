/*
 * Exercises DataStore's records on emulated RMS: stop lists and the default stop, login details,
 * preference config, map colours, cities, and several smaller values, plus MapPoint parsing and
 * ValueList's stored form. Each test starts from reset RMS and an empty decode cache. restart
 * clears DataStore's private "cache" Hashtable by reflection, so the next read must decode what
 * was written instead of returning the object it saved. Helpers build ValueLists and CityEntry
 * values and render a stop list as one compact string for comparison.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.DataStore.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.rms.RecordStore;
import org.junit.Before;
import org.junit.Test;

public class DataStoreTest {
    @Before
    public void setUp() throws Exception {
        Emu.resetRms();
        restart();
    }

    // Drops DataStore's cache of decoded values, as a new start would, so reads go to RMS.
    static void restart() throws Exception {
        // getDeclaredField throws if DataStore has no field of this name, which fails every test
        // in setUp.
        Field f = DataStore.class.getDeclaredField("cache");
        f.setAccessible(true);
        ((Hashtable) f.get(null)).clear();
    }

    static ValueList vl(String strs, long... longs) {
        ValueList v = new ValueList();
        for (int i = 0; i < longs.length; i++) {
            v.addLong(longs[i]);
        }
        // The -1 limit keeps trailing empty strings; e.g. "0,0,11,," yields five strings, and null
        // yields none.
        String[] s = strs == null ? new String[0] : strs.split(",", -1);
        for (int i = 0; i < s.length; i++) {
            v.addString(s[i]);
        }
        return v;
    }

    static CityEntry stop(String l, int id, String sid, int t) {
        CityEntry e = new CityEntry();
        e.label = l;
        e.cityName = "c";
        e.districtName = "d";
        e.districtId = id;
        e.serverId = sid;
        e.type = t;
        return e;
    }

    static CityEntry at(boolean fav, int i) {
        return (CityEntry) getStopList(fav).elementAt(i);
    }

    // label, status and type of each stop
    static String stops(boolean fav) throws Exception {
        // Reloading first makes the rendering show what RMS holds; e.g. "A10" is label A, status
        // 1, type 0.
        restart();
        Vector v = getStopList(fav);
        String s = "";
        for (int i = 0; i < v.size(); i++) {
            s += at(fav, i).label + at(fav, i).status + at(fav, i).type + " ";
        }
        return s.trim();
    }

    static void saveStops(CityEntry a, CityEntry b) {
        Vector s = new Vector();
        s.addElement(a);
        s.addElement(b);
        // Writing the favourite list directly gives stops status 0, unlike addStop, which sets 1.
        saveStopList(s, true);
    }

    @Test
    public void stopsAddRenameRemoveNamed() throws Exception {
        CityEntry a = stop("A", 1, null, 0);
        addStop(a, true);
        addStop(stop("B", 2, null, 0), true);
        // Re-adding the same stop leaves one copy.
        addStop(a, true);
        assertEquals("A10 B10", stops(true));
        updateStopName(at(true, 1), "Home");
        // Removal matches a new object with equal fields, not the same instance.
        removeStop(stop("A", 1, null, 0), true);
        assertEquals("Home10", stops(true));
        // The name lookup ignores case, as "HOME" finds "Home".
        assertTrue(isStopNamed("HOME"));
        // stops the server knows are only marked deleted (2) or changed (3)
        saveStops(stop("S", 3, "7", 0), stop("T", 4, "8", 0));
        removeStop(stop("S", 3, null, 0), true);
        updateStopName(at(true, 1), "U");
        assertEquals("U30 S20", stops(true));
        // A stop marked deleted no longer counts as named.
        assertFalse(isStopNamed("s"));
        // a live duplicate is dropped; a server copy marked deleted is not a duplicate
        saveStops(stop("P", 5, "50", 0), stop("P", 5, "50", 0));
        assertEquals("P00", stops(true));
        addStop(stop("P", 5, null, 0), true);
        assertEquals("P10 P20", stops(true));
        // The deleted copy keeps its serverId while the re-added P gets status 1.
        assertEquals("50", at(true, 1).serverId);
    }

    @Test
    public void defaultStopAndFull() throws Exception {
        saveStops(stop("O", 1, "5", 7), stop("P", 3, "6", 0));
        // false targets the other list, so favourites still hold O and P.
        addStop(stop("N", 2, null, 7), false);
        assertEquals("N10", stops(false));
        assertEquals("O", findDefaultStop().label);
        setDefaultStop(stop("N", 2, null, 0));
        // N moves into favourites with type 7, O loses that type and is marked changed, P is
        // untouched.
        assertEquals("N17 O30 P00", stops(true));
        assertEquals("N", findDefaultStop().label);
        // Three stops plus 96 make 99, not yet full; one more makes 100 and full, and adding G
        // still leaves 100 with G first and O last.
        for (int i = 0; i < 96; i++) {
            addStop(stop("F", 10 + i, null, 0), true);
        }
        assertFalse(isStopListFull(true));
        addStop(stop("F", 200, null, 0), true);
        assertTrue(isStopListFull(true));
        addStop(stop("G", 300, null, 0), true);
        assertEquals(100, getStopList(true).size());
        assertEquals("G", at(true, 0).label);
        assertEquals("O", at(true, 99).label);
    }

    @Test
    public void loginInfo() throws Exception {
        saveLoginInfo("as", "u", "p", "g");
        String ts = (String) getLoginInfo().elementAt(3);
        // The pause would give a fresh timestamp if one were taken again; the expected string
        // shows the first one kept at index 3.
        Thread.sleep(5);
        saveLoginInfo("as", "u2", "p2", "g2");
        restart();
        assertEquals("[as, u2, p2, " + ts + ", g2]", getLoginInfo().toString());
        DateFormatter.loginKey = "k";
        // Clearing also empties DateFormatter.loginKey.
        clearLoginInfo();
        assertNull(getLoginInfo());
        assertEquals("", DateFormatter.loginKey);
    }

    @Test
    public void preferences() throws Exception {
        ValueList p = new ValueList();
        // Longs are id then option values, strings are name then option labels: Sound has id 3 and
        // options 1 "On" and 2 "Off".
        p.add(vl("Sound,On,Off", 3, 1, 2));
        p.add(vl("Zoom,S,M,L", 5, 0, 1, 2));
        saveConfig(p);
        assertArrayEquals(new int[] {3, 5}, PrefConfig.ids);
        // values is indexed by id, sized max id plus one, and starts at each preference's first
        // option: values[3] is 1 and values[5] is 0.
        assertArrayEquals(new int[] {0, 0, 0, 1, 0, 0}, PrefConfig.values);
        PrefConfig.values[3] = 2;
        savePrefConfig();
        saveConfig(p); // the user's choice is kept
        restart();
        // Nulling forces loadPrefConfig to rebuild from RMS rather than keep the array.
        PrefConfig.values = null;
        loadPrefConfig();
        assertEquals(2, PrefConfig.values[3]);
        assertEquals(2, getPrefValue(3));
        assertEquals(0, getPrefValue(5));
        assertEquals("Zoom", getPrefName(5));
        assertArrayEquals(new int[] {0, 1, 2}, getPrefValues(5));
        assertArrayEquals(new String[] {"On", "Off"}, getPrefNames(3));
        assertEquals("Off", getPrefLabel(3, 2));
        // An option value not in the list yields an empty label.
        assertEquals("", getPrefLabel(3, 9));
    }

    static ValueList colors(String name, long... c) {
        ValueList v = vl(name);
        v.add(vl(null, c));
        return v;
    }

    static String shown() {
        // Road colours are a long array per Integer id; polygon and other colours map to a single
        // value.
        long[] r = (long[]) MapColors.roadColors.get(new Integer(12));
        return r[0] + " " + r[1] + " " + MapColors.polygonColors.get(new Integer(4)) + " "
                + MapColors.otherColors.get(new Integer(6)) + " " + MapColors.baseColor;
    }

    @Test
    public void mapColours() throws Exception {
        applyColorMode(false);
        saveRoadColorSet("r", colors("r", 12, 1, 2, 3));
        savePolygonColorSet("p", colors("p", 4, 4, 0, 5));
        saveOtherColorSet("o", colors("o", 6, 7));
        MapColors.setBaseColor(0, 0);
        assertEquals("1 2 4 7 0", shown());
        restart();
        applyColorMode(true);
        // With mode true, road 12's first value becomes 3 and polygon 4 becomes 5, and the base
        // colour reads 16777215 here and after switching back.
        assertEquals("3 2 5 7 16777215", shown());
        applyColorMode(false);
        assertEquals("1 2 4 7 16777215", shown());
    }

    static void field(DataOutputStream o, String s) throws Exception {
        byte[] b = s.getBytes("UTF-8");
        // The field length is a single byte written before the UTF-8 bytes.
        o.writeByte(b.length);
        o.write(b);
    }

    /**
     * City record layout: "py", city name, "cpy", city id, district id, district name.
     */
    static void city(DataOutputStream o, String c, String d, int cid, int did) throws Exception {
        field(o, "py");
        field(o, c);
        field(o, "cpy");
        o.writeInt(cid);
        o.writeInt(did);
        field(o, d);
    }

    @Test
    public void cities() throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        city(o, "北京", "朝阳", 1, 11);
        city(o, "北京", "海淀", 1, 12);
        city(o, "上海", "上海", 258, 21);
        saveCities(b.toByteArray());
        // City names appear once each, in order of first appearance.
        assertEquals("[北京, 上海]", getCityNames().toString());
        assertEquals("[朝阳, 海淀]", getDistrictNames("北京").toString());
        // An empty city argument matches a district in any city, while "上海" excludes 海淀.
        assertEquals(12, findCity("海淀", "").districtId);
        assertNull(findCity("海淀", "上海"));
        // Before a default is saved the label is the first city's "city,district"; for 上海, whose
        // district has the same name, it is the name alone.
        assertEquals("北京,朝阳", getDefaultCityLabel());
        CityEntry sh = findCity("上海", null);
        assertEquals(258, sh.cityId);
        saveDefaultCity(sh);
        assertEquals("上海", getDefaultCityLabel());
        addRecentCity(findCity("朝阳", null));
        addRecentCity(findCity("朝阳", null));
        addRecentCity(sh);
        restart();
        // The repeated 朝阳 is stored once, leaving two entries with 上海 second.
        assertEquals(2, getRecentCities().size());
        assertEquals(21, ((CityEntry) getRecentCities().elementAt(1)).districtId);

        ServerSettings s = new ServerSettings(null, null);
        s.cityData = vl("北京");
        s.cityData.add(vl("x"));
        s.cityTable = new String[][] {{"北京", "1"}, {"上海", "2"}};
        applyCitySettings(s);
        restart();
        // The statics are nulled so loadCachedSettings must restore them from RMS.
        cityData = null;
        currentCity = null;
        loadCachedSettings();
        assertEquals("北京", currentCity);
        // The reloaded cityData is expected to carry the table's second row name at child 1,
        // string 1.
        assertEquals("上海", cityData.getList(1).getString(1));
        s.cityData = vl("广州");
        s.cityTable = null;
        // A null cityTable still updates currentCity.
        applyCitySettings(s);
        loadCachedSettings();
        assertEquals("广州", currentCity);

        b.reset();
        city(o, "广州", "天河", 3, 31);
        // Saving new city bytes replaces the whole previous set.
        saveCities(b.toByteArray());
        assertEquals("[广州]", getCityNames().toString());
    }

    @Test
    public void searchWords() {
        addSearchWord(" a ");
        addSearchWord("b");
        addSearchWord("A");
        addSearchWord("a");
        addSearchWord("  ");
        // Words are trimmed, blanks skipped and duplicates compared case-sensitively; re-adding
        // "a" moves it ahead of "A" and "b".
        assertEquals("[a, A, b]", getSearchWords().toString());
    }

    @Test
    public void updateInfo() {
        applyUpdate(vl("1,0,12,http://u,new"));
        // Clearing the fields makes loadUpdate restore them from RMS.
        updateVersion = null;
        updateUrl = "";
        updateNote = "";
        loadUpdate();
        assertTrue(isUpdateAvailable());
        assertEquals("http://u new", getUpdateUrl() + " " + getUpdateNote());
        applyUpdate(vl("0,0,11,,"));
        assertFalse(isUpdateAvailable());
        assertEquals("http://u", getUpdateUrl());
    }

    @Test
    public void serverResourceAndParams() throws Exception {
        saveServerResource(vl("r1,a,x,b,y"));
        saveServerParam(vl("p1,k"));
        restart();
        assertEquals("r1 p1", getServerResourceVersion() + " " + getServerParamVersion());
        // String 0 is the version and the rest are key/value pairs; key lookup ignores case, and a
        // value used as a key gives "".
        assertEquals("y", getServerResourceValue("B"));
        assertEquals("", getServerResourceValue("y"));
    }

    @Test
    public void versionsAndInventories() throws Exception {
        saveAudRecordVersion("a");
        saveCatTreeVersion("t");
        saveCityVersion("c");
        saveMenuVersion("m");
        saveAudioInventory("ai");
        saveImageInventory("ii");
        restart();
        assertEquals("atcmaiii", getAudRecordVersion() + getCatTreeVersion() + getCityVersion()
                + getMenuVersion() + getAudioInventory() + getImageInventory());
    }

    @Test
    public void rules() throws Exception {
        Vector r = new Vector();
        r.addElement("n");
        r.addElement(new int[] {1, -2});
        r.addElement(new int[] {3});
        r.addElement(new byte[] {4, 5});
        r.addElement(new int[][] {{6}, {7, 8}});
        saveRules(r);
        restart();
        // assertArrayEquals compares nested arrays deeply, so String, int[], byte[] and int[][]
        // elements must all round-trip.
        assertArrayEquals(r.toArray(), getRules().toArray());
    }

    @Test
    public void time() {
        assertEquals(-1, getTime(true));
        // Eight distinct bytes check every byte of the long survives, while a saved -5 still reads
        // back as -1.
        saveTime(0x0102030405060708L, true);
        saveTime(-5, false);
        assertEquals(0x0102030405060708L, getTime(true));
        assertEquals(-1, getTime(false));
    }

    @Test
    public void timeBaseAndDateKey() {
        Calendar c = Calendar.getInstance();
        String today = String.format("%d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH));
        loadDateKey();
        // With no stored base the sequence starts at 1; a base for today is reused with its
        // sequence, and a base from another day resets to today and 1.
        assertEquals(today + "-1", dateKey + "-" + dateSequence);
        saveTimeBase(today + "-4");
        loadDateKey();
        assertEquals(today + "-4", dateKey + "-" + dateSequence);
        saveTimeBase("2001-02-03-9");
        loadDateKey();
        assertEquals(today + "-1", dateKey + "-" + dateSequence);
    }

    @Test
    public void helpCounters() {
        loadHelpCounters();
        // Unsaved counters load as eleven zeros.
        assertArrayEquals(new byte[11], helpCounters);
        helpCounters[10] = 3;
        saveHelpCounters();
        helpCounters = null;
        loadHelpCounters();
        assertEquals(3, helpCounters[10]);
    }

    @Test
    public void gpsMode() {
        assertEquals(-1, getGpsMode());
        saveGpsMode((byte) 2);
        assertEquals(2, getGpsMode());
    }

    @Test
    public void roadRule() throws Exception {
        ValueList r = vl("rr");
        // The child's longs are indexed by the road rule argument: index 2 gives 80, and after
        // appending 90 and saving again, index 3 gives 90.
        r.add(vl(null, 0, 60, 80));
        saveTrafficRule("rr", r);
        restart();
        trafficRuleData = null;
        assertEquals(80, getRoadRule((byte) 2));
        r.getList(0).addLong(90);
        saveTrafficRule("rr", r);
        assertEquals(90, getRoadRule((byte) 3));
    }

    @Test
    public void clearAll() {
        saveGpsMode((byte) 1);
        clearAllStores();
        assertEquals(-1, getGpsMode());
        // RecordStore.listRecordStores returns null when no store exists, so every store is gone.
        assertNull(RecordStore.listRecordStores());
    }

    @Test
    public void mapPointParse() {
        assertNull(MapPoint.parse(null));
        // A list tagged 53 gives null; 54 parses.
        assertNull(MapPoint.parse(vl(null, 53)));
        ValueList g = vl(null, 54, 1, 2, 3, 4, 5, 6, 7);
        ValueList c0 = vl("c0");
        g.add(c0);
        assertNull(MapPoint.parse(g).payloadA);
        g.add(vl("c1"));
        MapPoint p = MapPoint.parse(g);
        assertSame(c0, p.payloadB);
        assertSame(g.getList(1), p.payloadA);
        // With two children payloadB is child 0 and payloadA child 1; typeA, typeB and timestamp
        // come from longs at indexes 1, 3 and 7.
        assertEquals("1 3 7", p.typeA + " " + p.typeB + " " + p.timestamp);
    }

    @Test
    public void valueListStoredForm() {
        ValueList v = vl("é", Long.MIN_VALUE);
        v.addString(null);
        v.add(null);
        v.add(vl("c"));
        v.getList(1).data = new byte[] {9, 8};
        byte[] b = ValueList.toBytes(v);
        byte[] p = new byte[b.length + 2];
        // Two bytes of padding check that fromBytes honours the offset.
        System.arraycopy(b, 0, p, 2, b.length);
        ValueList r = ValueList.fromBytes(p, 2);
        assertEquals("é", r.getString(0));
        assertArrayEquals(new byte[] {9, 8}, r.getList(1).data);
        // Re-serialising the parsed list reproduces identical bytes, covering the multi-byte
        // string, Long.MIN_VALUE, the null string and the null child.
        assertArrayEquals(b, ValueList.toBytes(r));
        assertNull(ValueList.fromBytes(new byte[] {0, 0, 0, 1}, 0));
    }
}
