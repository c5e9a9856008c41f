/*
 * Holds a stop or city entry, turns it into a ValueList and back, and compares entries by label,
 * city and district names and ids, and deleted state. serverId and type are carried but left out
 * of both matches and computeHash, so matching entries get equal hashes.
 */
package unnamed;

/**
 * A stop or a city. Two entries are the same stop when label, names and ids agree and both or
 * neither are marked deleted (status 2); hash is built from the same fields.
 */
public class CityEntry {
    public String label;
    public String serverId;
    public int status;
    public int type;
    public int hash;
    public String cityName;
    public String districtName;
    public int cityId;
    public int districtId;

    public ValueList toList() {
        ValueList list = new ValueList();
        list.addString(label);
        list.addString(serverId);
        list.addString(cityName);
        list.addString(districtName);
        list.addLong(status);
        list.addLong(type);
        list.addLong(hash);
        list.addLong(cityId);
        list.addLong(districtId);
        return list;
    }

    public static CityEntry fromList(ValueList list) {
        CityEntry entry = new CityEntry();
        // Strings and longs are each read by their own index, in the order toList added them, so
        // both methods must change together.
        entry.label = list.getString(0);
        entry.serverId = list.getString(1);
        entry.cityName = list.getString(2);
        entry.districtName = list.getString(3);
        entry.status = (int) list.getLong(0);
        entry.type = (int) list.getLong(1);
        entry.hash = (int) list.getLong(2);
        entry.cityId = (int) list.getLong(3);
        entry.districtId = (int) list.getLong(4);
        return entry;
    }

    public boolean matches(CityEntry other) {
        return same(label, other.label) && same(cityName, other.cityName) && same(districtName, other.districtName)
                && cityId == other.cityId && districtId == other.districtId && (status == 2) == (other.status == 2);
    }

    public void computeHash() {
        // Built like String.hashCode, with overflow wrapping silently: with null strings, cityId
        // 1, districtId 2 and status 2, this line gives 33 and the next 33 * 31 + 1 = 1024.
        hash = (((hashOf(label) * 31 + hashOf(cityName)) * 31 + hashOf(districtName)) * 31 + cityId) * 31 + districtId;
        hash = hash * 31 + (status == 2 ? 1 : 0);
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private static int hashOf(String s) {
        return s == null ? 0 : s.hashCode();
    }
}
