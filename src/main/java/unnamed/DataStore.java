/*
 * Persists the application's state in MIDP record stores and mirrors much of it in static fields.
 * Each named store holds one record, read from and written to the first enumerated record. A
 * shared Hashtable caches the decoded form of a store: a Vector, a String, a byte array or a
 * ValueList. Reads check that cache first, then load and decode the record while holding the cache
 * lock. Writes serialize data, usually with ValueList.toBytes, and then refresh the cache entry.
 * Stop lists, preferences, color sets, rules, city data and update details each follow this same
 * read-decode-cache or encode-write-cache path.
 */
package unnamed;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;

public final class DataStore
{
	/**
	 * Maps a store name to the object last read from or saved to that store. Its monitor also
	 * serializes record-store access for the cached paths, so its contents must be replaced
	 * whenever the record changes.
	 */
	private static Hashtable cache = new Hashtable();
	public static String[] serviceNumbers = { "10086", "5550100123" };
	public static String blankText = "";
	public static String currentCity = null;
	public static ValueList cityData = null;
	public static String[][] cityTable = null;
	public static String[] cityNames = null;
	public static String airportCode = "";
	public static String roadColor = null;
	public static String polygonColor = null;
	public static String otherColor = null;
	public static String dateKey = null; // current date string
	/**
	 * Set together with dateKey by loadDateKey.
	 */
	public static int dateSequence = 0; // the current datestring index
	public static String trafficRule = null;
	public static ValueList trafficRuleData = null;
	public static byte[] helpCounters = null;
	public static String[] menuNames = null;
	public static int[] menuIds = null;
	public static String updateVersion = null;
	public static String updateUrl          = "";
	public static String updateNote         = "";
	/**
	 * Compared by string equality with updateVersion in isUpdateAvailable; any difference counts
	 * as an update.
	 */
	public static String localVersion       = "11";
	/**
	 * Picks the long index read from color entries that have more than three longs: 1 is used by
	 * day and 3 by night, as set in applyColorMode.
	 */
	public static int colorMode             = 1;
    /**
     * Holds the parsed cities record; saveCities clears it so the next loadCities call parses the
     * new bytes.
     */
    private static Vector cachedCities = null;
	public static String[] trafficServerUrls = {
		"http://portal.example/svc5x/tv?flag=1",
		"http://portaltest.example/svc5x/tv?flag=1",
		"http://stage.example/svc5x/tv?flag=1",
		"http://gateway.example:9026/svc5x/tv?flag=1",
		"http://203.0.113.38:8080/svc5x/tv?flag=1",
		"http://gateway.example:9088/svc5x/tv?flag=1"
	};

	/**
	 * Returns the first record of the store, or null when the store is missing, has no records or
	 * fails to open. The enumeration and the store are always released in the finally block.
	 */
	private static byte[] readRecord(String storeName)
	{
		RecordStore store                  = null;
		byte[] bytes                           = null;
		RecordEnumeration enumerator         = null;
		try
		{
			// The false argument means a missing store raises a RecordStoreException, which the
			// catch below turns into a null result instead of creating an empty store.
			store       = RecordStore.openRecordStore(storeName, false);
			enumerator = store.enumerateRecords(null, null, false);
			if (enumerator.hasNextElement() != false)
			{
				bytes = enumerator.nextRecord();
			} else
			{
				bytes = null;
			}
		} catch (RecordStoreException exception)
		{
			return null;
		} finally
		{
			if (enumerator != null)
			{
				enumerator.destroy();
			}
			if (store != null)
			{
				try
				{
					store.closeRecordStore();
				} catch (RecordStoreException exception)
				{
				}
			}
		}
		return bytes;
	}

	/**
	 * Keeps each store to a single record: it overwrites the first existing record or adds one
	 * when the store is empty. A null name or null data writes nothing.
	 */
	private static void writeRecord(String storeName, byte[] data)
	{
		if ((storeName == null) || (data == null))
		{
			return;
		}
		RecordStore store                  = null;
		RecordEnumeration enumerator         = null;
		try
		{
			store       = RecordStore.openRecordStore(storeName, true);
			enumerator = store.enumerateRecords(null, null, false);
			if (enumerator.hasNextElement() != false)
			{
				store.setRecord(enumerator.nextRecordId(), data, 0, data.length);
			} else
			{
				store.addRecord(data, 0, data.length);
			}
		} catch (RecordStoreException exception)
		{
			if (exception instanceof RecordStoreFullException)
			{
				// On a full store the error goes to the logger, and this thread then spins until
				// some other code sets SyncFlags.errorHandled back to true, so the caller stays
				// blocked until then.
				SyncFlags.errorHandled = false;
				ErrorLogger.instance.report(exception);
				while (SyncFlags.errorHandled == false)
				{
					Thread.yield();
				}
			}
		} finally
		{
			if (enumerator != null)
			{
				enumerator.destroy();
			}
			if (store != null)
			{
				try
				{
					store.closeRecordStore();
				} catch (RecordStoreException exception)
				{
					// For some reason, if there was a disc full
					// on writing, here we might cause unnecessary
					// exception on calling closeRecordStore(). In
					// that case, just ignore the exception.
				}
			}
		}
	}

	/**
	 * Drops the cached value before deleting the store, so later reads go to the missing store and
	 * come back null rather than returning stale data.
	 */
	public static void deleteStore(String storeName)
	{
		if (storeName != null)
		{
			synchronized (cache)
			{
				cache.remove(storeName);
				try
				{
					RecordStore.deleteRecordStore(storeName);
				} catch (RecordStoreException exception)
				{
				}
			}
		}
	}

	private static void saveRecordData(String storeName, ValueList data)
	{
		if ((storeName != null) && (data != null))
		{
			byte[] bytes = ValueList.toBytes(data);
			writeRecord(storeName, bytes);
		}
	}

	/**
	 * Treats the list's raw data bytes as a packed int array; intsToList does the reverse, so the
	 * pair round-trips int arrays for saveRules and getRules.
	 */
	private static int[] listToInts(ValueList values)
	{
		if (values == null)
		{
			return null;
		}
		byte[] bytes = values.data;
		int[] ints = ByteCodec.toInts(bytes);
		return ints;
	}

	private static ValueList intsToList(int[] data)
	{
		if (data == null)
		{
			return null;
		}
		ValueList values = new ValueList();
		values.data = ByteCodec.fromInts(data);
		return values;
	}

	private static boolean isSameEntry(CityEntry first, CityEntry second)
	{
		if ((first == null) || (second == null))
		{
			return false;
		}
		return first.matches(second);
	}

	/**
	 * Decodes each sub-list of the record into a CityEntry. The result is cached only when it is
	 * non-empty, so an empty or missing store yields a new empty Vector on every call and is read
	 * again next time.
	 */
	private static Vector readVector(String storeName)
	{
		Vector vector = (Vector) cache.get(storeName);
		if (vector != null)
		{
			return vector;
		}
		vector = new Vector();
		ValueList values = null;
		synchronized (cache)
		{
			byte[] bytes = readRecord(storeName);
			if (bytes != null)
			{
				values = ValueList.fromBytes(bytes, 0);
			}
			if ((values != null) && (values.listCount() > 0))
			{
				for (int i = 0; i < values.listCount(); i++)
				{
					CityEntry entry = CityEntry.fromList(values.getList(i));
					vector.addElement(entry);
				}
				cache.put(storeName, vector);
			}
		}
		return vector;
	}

	/**
	 * Favorites and recent stops live in separate stores, and duplicates are removed before
	 * saving.
	 */
	public static void saveStopList(Vector list, boolean isFavorite)
	{
		String storeName = (isFavorite) ? "favorites" : "recentstops";
		saveVectorRecord(storeName, list, true);
	}

	private static void saveVector(String storeName, Vector vector)
	{
		saveVectorRecord(storeName, vector, false);
	}

	/**
	 * Compacts the list in place, using a table from hash to the index of the first entry seen
	 * with that hash. A later entry is dropped only if it matches that first entry. Indices to
	 * drop are gathered in ascending order, so each earlier removal shifts the rest left by one.
	 * For example, duplicates at 2 and 5 are removed at 2 and then at 5 - 1 = 4.
	 */
	private static void removeDuplicates(Vector stops)
	{
		Hashtable hashTable = new Hashtable();
		Vector vector = new Vector();
		for (int i = 0; i < stops.size(); i++)
		{
			CityEntry entry = (CityEntry) stops.elementAt(i);
			// A hash of 0 means the entry has not been hashed yet, so it is computed here before
			// use as a key.
			if (entry.hash == 0)
			{
				entry.computeHash();
			}
			Integer hashKey = new Integer(entry.hash);
			Object firstIndex = hashTable.get(hashKey);
			if (firstIndex != null)
			{
				int j = ((Integer) firstIndex).intValue();
				CityEntry entry2 = (CityEntry) stops.elementAt(j);
				if (entry2.matches(entry) == true)
				{
					vector.addElement(new Integer(i));
				}
			} else
			{
				hashTable.put(hashKey, new Integer(i));
			}
		}
		for (int i = 0; i < vector.size(); i++)
		{
			int j = ((Integer) vector.elementAt(i)).intValue();
			stops.removeElementAt(j - i);
		}
	}

	/**
	 * Serializes at most the first 100 entries. The cache, however, keeps the full Vector object,
	 * so entries past 100 stay in memory until the store is read again.
	 */
	public static void saveVectorRecord(String storeName, Vector vector, boolean checkDupes)
	{
		if ((storeName == null) || (vector == null))
		{
			return;
		}
		if (checkDupes == true)
		{
			removeDuplicates(vector);
		}
		ValueList list = new ValueList();
		for (int i = 0; (i < vector.size()) && (i < 100); i++)
		{
			CityEntry entry = (CityEntry) vector.elementAt(i);
			list.add(entry.toList());
		}
		putCachedRecord(storeName, list, vector);
	}

	/**
	 * Writing and caching happen under one lock, so a reader never sees the new cache value paired
	 * with the old record or the reverse. The cached object may differ in form from the stored
	 * list, such as the Vector kept for a list of entries.
	 */
	private static void putCachedRecord(String storeName, ValueList data, Object object)
	{
		synchronized (cache)
		{
			saveRecordData(storeName, data);
			cache.put(storeName, object);
		}
	}

	private static void saveBytesCached(String storeName, byte[] data)
	{
		synchronized (cache)
		{
			writeRecord(storeName, data);
			cache.put(storeName, data);
		}
	}

	/**
	 * Decodes the record as UTF-8 and caches the String. A null name returns null; a missing store
	 * returns null and caches nothing.
	 */
	public static String readString(String storeName)
	{
		if (storeName == null)
		{
			return null;
		}
		String string = null;
		string = (String) cache.get(storeName);
		if (string != null)
		{
			return string;
		}
		synchronized (cache)
		{
			byte[] bytes = readRecord(storeName);
			if (bytes != null)
			{
				try
				{
					string = new String(bytes, "utf-8");
					cache.put(storeName, string);
				} catch (Exception exception)
				{
					// the record is not utf-8 encoded;
					// delete the stored category tree version
					deleteStore("cattreeversion");
					exception.printStackTrace();
				}
			}
		}
		return string;
	}

	/**
	 * The cache is updated even when encoding or writing fails, so later reads in this session
	 * still return the new string.
	 */
	public static void writeString(String storeName, String string)
	{
		if ((storeName == null) || (string == null))
		{
			return;
		}
		synchronized (cache)
		{
			try
			{
				byte[] bytes = string.getBytes("utf-8");
				writeRecord(storeName, bytes);
			} catch (Exception ex)
			{
				ex.printStackTrace();
			}
			cache.put(storeName, string);
		}
	}

	/**
	 * Removes only the first matching entry whose status is not 2. An entry with serverId "-1" is
	 * removed outright; any other match is kept with status 2, and the status 2 entries are
	 * skipped by the other lookups here. The list is saved even when nothing matched.
	 */
	public static void removeStop(CityEntry stop, boolean isFavorites)
	{
		Vector list = getStopList(isFavorites);
		for (int i = 0; i < list.size(); i++)
		{
			CityEntry entry = (CityEntry) list.elementAt(i);
			if (entry.status != 2)
			{
				if (entry.serverId.equals("-1") && (isSameEntry(entry, stop) == true))
				{
					list.removeElementAt(i);
					break;
				} else if ((entry.serverId != null) && !entry.serverId.equals("-1") && (isSameEntry(entry, stop) == true))
				{
					entry.status = 2;
					break;
				}
			}
		}
		saveStopList(list, isFavorites);
	}

	public static Vector getStopList(boolean isFavorites)
	{
		if (isFavorites == true)
		{
			return readVector("favorites");
		} else
		{
			return readVector("recentstops");
		}
	}

	/**
	 * Works on a copy made through toList and fromList, so later changes to the argument don't
	 * touch the stored entry.
	 */
	public static boolean addStop(CityEntry stop, boolean isFavorites)
	{
		if (stop == null)
		{
			return false;
		}
		CityEntry entry = CityEntry.fromList(stop.toList());
		// Type 7 marks the default stop, which only has meaning in favorites, so a copy going into
		// recent stops is reset to type 0.
		if ((entry.type == 7) && (isFavorites == false))
		{
			entry.type = 0;
		}
		Vector list = getStopList(isFavorites);
		for (int i = 0; i < list.size(); i++)
		{
			CityEntry entry2 = (CityEntry) list.elementAt(i);
			if ((entry2.status != 2))
			{
				// An earlier copy of the same stop is handled like removeStop: removed if its
				// serverId is "-1", otherwise marked with status 2.
				if (entry2.serverId.equals("-1") && (isSameEntry(entry2, entry) == true))
				{
					list.removeElementAt(i);
					break;
				} else if ((entry2.serverId != null) && !entry2.serverId.equals("-1") && (isSameEntry(entry2, entry) == true))
				{
					entry2.status = 2;
					break;
				}
			}
		}
		// The new copy always goes first with status 1 and serverId "-1". The 101st entry is then
		// dropped, so the list stays newest-first with at most 100 entries.
		entry.status  = 1;
		entry.serverId   = "-1";
		list.insertElementAt(entry, 0);
		if (list.size() > 100)
		{
			list.removeElementAt(list.size() - 1);
		}
		saveStopList(list, isFavorites);
		return true;
	}

	/**
	 * Works only on favorites. The passed object itself, not a copy, replaces the first matching
	 * entry and moves to the front. It gets status 3 when the replaced entry had a server id other
	 * than "-1".
	 */
	public static void updateStopName(CityEntry stop, String name)
	{
		if ((stop == null) || (name == null))
		{
			return;
		}
		Vector list = getStopList(true);
		for (int i = 0; i < list.size(); i++)
		{
			CityEntry entry = (CityEntry) list.elementAt(i);
			if ((entry.status != 2))
			{
				if (entry.serverId.equals("-1") && (isSameEntry(entry, stop) == true))
				{
					stop.label = name;
					list.removeElement(entry);
					list.insertElementAt(stop, 0);
					break;
				} else if ((entry.serverId != null) && !entry.serverId.equals("-1") && (isSameEntry(entry, stop) == true))
				{
					stop.label = name;
					stop.status = 3;
					list.removeElement(entry);
					list.insertElementAt(stop, 0);
					break;
				}
			}
		}
		saveStopList(list, true);
	}

	private static void saveColorRoad(byte[] data)
	{
		saveBytesCached("colorroad", data);
	}

	private static void savePolygonColors(byte[] data)
	{
		saveBytesCached("colorpolygon", data);
	}

	private static void saveOtherColors(byte[] data)
	{
		saveBytesCached("colorothers", data);
	}

	/**
	 * Same cache-then-record lookup as readCachedBytes; a missing record is not cached, so it is
	 * looked up again on each call.
	 */
	private static byte[] readBytes(String storeName)
	{
		byte[] bytes = null;
		bytes = (byte[]) cache.get(storeName);
		if (bytes != null)
		{
			return bytes;
		}
		synchronized (cache)
		{
			bytes = readRecord(storeName);
			if (bytes != null)
			{
				cache.put(storeName, bytes);
			}
		}
		return bytes;
	}

	private static void savePrefs(ValueList prefs)
	{
		putCachedRecord("prefdata", prefs, prefs);
	}

	/**
	 * Returns null when no preference definitions have been stored; callers of the getPref*
	 * lookups below then get their fallback values.
	 */
	public static ValueList getPrefs()
	{
		ValueList retVal = (ValueList) cache.get("prefdata");
		if (retVal == null)
		{
			synchronized (cache)
			{
				byte[] bytes = readRecord("prefdata");
				if (bytes != null)
				{
					retVal = ValueList.fromBytes(bytes, 0);
					cache.put("prefdata", retVal);
				}
			}
		}
		return retVal;
	}

	private static void saveFeedback(byte[] feedback)
	{
		saveBytesCached("feedback", feedback);
	}

	private static byte[] getFeedback()
	{
		return readCachedBytes("feedback");
	}

	private static byte[] readCachedBytes(String storeName)
	{
		byte[] bytes = null;
		bytes = (byte[]) cache.get(storeName);
		if (bytes != null)
		{
			return bytes;
		}
		synchronized (cache)
		{
			bytes = readRecord(storeName);
			if (bytes != null)
			{
				cache.put(storeName, bytes);
			}
		}
		return bytes;
	}

	/**
	 * Keeps the timestamp already stored for the login, if there is one, so resaving changes only
	 * the other fields. Otherwise the current time in milliseconds, written as a decimal string,
	 * becomes the timestamp.
	 */
	public static void saveLoginInfo(String association, String username, String password, String geocode)
	{
		Vector oldInfo   = getLoginInfo();
		String timeStamp = null;
		if ((oldInfo != null) && (oldInfo.elementAt(3) != null))
		{
			timeStamp = (String) oldInfo.elementAt(3);
		} else
		{
			long time = System.currentTimeMillis();
			StringBuffer tmpTimeStamp = new StringBuffer("");
			tmpTimeStamp.append(time);
			timeStamp = tmpTimeStamp.toString();
		}
		ValueList loginList = new ValueList();
		
		loginList.addString(association);
		loginList.addString(username);
		loginList.addString(password);
		loginList.addString(timeStamp);
		loginList.addString(geocode);
		
		// The cached Vector mirrors the stored list in the same order, which is the order
		// getLoginInfo rebuilds after a fresh read.
		Vector data = new Vector();
		
		data.addElement(association);
		data.addElement(username);
		data.addElement(password);
		data.addElement(timeStamp);
		data.addElement(geocode);
		putCachedRecord("logininfo", loginList, data);
	}

	public static void clearLoginInfo()
	{
		deleteStore("logininfo");
		DateFormatter.loginKey = "";
	}

	/**
	 * The Vector holds association, username, password, timestamp and geocode at indices 0 to 4.
	 * It is null when nothing is stored.
	 */
	public static Vector getLoginInfo()
	{
		Vector retVal = null;
		retVal = (Vector) cache.get("logininfo");
		if (retVal != null)
		{
			return retVal;
		}
		synchronized (cache)
		{
			ValueList list  = null;
			byte[] bytes        = readRecord("logininfo");
			if (bytes != null)
			{
				list = ValueList.fromBytes(bytes, 0);
			}
			if (list != null)
			{
				retVal = new Vector();
				retVal.addElement(list.getString(0));
				retVal.addElement(list.getString(1));
				retVal.addElement(list.getString(2));
				retVal.addElement(list.getString(3));
				retVal.addElement(list.getString(4));
				cache.put("logininfo", retVal);
			}
		}
		return retVal;
	}

	public static void saveEntitlement(byte[] ent)
	{
		if (ent == null)
		{
			return;
		}
		saveBytesCached("entitlement", ent);
	}

	/**
	 * Looks the value up in PrefConfig.values by id. A negative id, an id past the array or an
	 * unloaded array gives -1.
	 */
	public static int getPrefValue(int id)
	{
		if (id < 0)
		{
			return -1;
		}
		if ((PrefConfig.values != null) && (id < PrefConfig.values.length))
		{
			return PrefConfig.values[id];
		}
		return -1;
	}

	/**
	 * In each preference sub-list, long 0 is the preference id and string 0 is its name; an
	 * unknown id gives an empty string.
	 */
	public static String getPrefName(int id)
	{
		ValueList prefs = getPrefs();
		if (prefs != null)
		{
			for (int i = 0; i < prefs.listCount(); i++)
			{
				ValueList vl    = prefs.getList(i);
				int prefId = (int) vl.getLong(0);
				if (prefId == id)
				{
					return vl.getString(0);
				}
			}
		}
		return "";
	}

	/**
	 * Returns longs 1 and up of the matching sub-list as the allowed values. For longs [5, 0, 1]
	 * and strings [name, "Off", "On"], getPrefValues(5) returns [0, 1], getPrefNames(5) returns
	 * ["Off", "On"], and getPrefLabel(5, 1) returns "On".
	 */
	public static int[] getPrefValues(int id)
	{
		ValueList prefs = getPrefs();
		if (prefs != null)
		{
			for (int i = 0; i < prefs.listCount(); i++)
			{
				ValueList vl    = prefs.getList(i);
				int prefId = (int) vl.getLong(0);
				if (prefId == id)
				{
					int[] values = new int[vl.longCount() - 1];
					for (int k = 1; k < vl.longCount(); k++)
					{
						values[k - 1] = (int) vl.getLong(k);
					}
					return values;
				}
			}
		}
		return null;
	}

	public static String[] getPrefNames(int id)
	{
		ValueList prefs = getPrefs();
		if (prefs != null)
		{
			for (int i = 0; i < prefs.listCount(); i++)
			{
				ValueList vl    = prefs.getList(i);
				int prefId = (int) vl.getLong(0);
				if (prefId == id)
				{
					// Strings are read at the same indices as the longs, so a sub-list is expected
					// to have at least as many strings as longs.
					String[] names = new String[vl.longCount() - 1];
					for (int k = 1; k < vl.longCount(); k++)
					{
						names[k - 1] = vl.getString(k);
					}
					return names;
				}
			}
		}
		return null;
	}

	public static String getPrefLabel(int id, int value)
	{
		ValueList prefs = getPrefs();
		if (prefs != null)
		{
			for (int i = 0; i < prefs.listCount(); i++)
			{
				ValueList vl = prefs.getList(i);
				long prefId   = vl.getLong(0);
				if (prefId == id)
				{
					for (int k = 1; k < vl.longCount(); k++)
					{
						long x = vl.getLong(k);
						if (x == value)
						{
							return vl.getString(k);
						}
					}
				}
			}
		}
		return ""; // mei you
	}

	/**
	 * Loads the user's chosen values as a plain long list indexed by preference id, then refreshes
	 * PrefConfig.ids from the definitions. A missing or empty record leaves PrefConfig untouched.
	 */
	public static void loadPrefConfig()
	{
		byte[] pcData = readRecord("prefconfig");
		if (pcData == null)
		{
			// no preferences file yet
			return;
		}
		ValueList prefs = ValueList.fromBytes(pcData, 0);
		if (prefs.longCount() == 0)
		{
			return;
		}
		PrefConfig.values = new int[prefs.longCount()];
		for (int i = 0; i < PrefConfig.values.length; i++)
		{
			PrefConfig.values[i] = (int) prefs.getLong(i);
		}
		applyPrefConfig(getPrefs());
	}

	public static void savePrefConfig() throws Exception
	{
		ValueList list = new ValueList();
		for (int i = 0; i < PrefConfig.values.length; i++)
		{
			list.addLong(PrefConfig.values[i]);
		}
		byte[] bytes = ValueList.toBytes(list);
		saveBytesCached("prefconfig", bytes);
	}

	private static void saveRoadColorData(ValueList colors)
		throws Exception
	{
		byte[] data = ValueList.toBytes(colors);
		saveColorRoad(data);
	}

	private static void savePolygonColorData(ValueList colors)
		throws Exception
	{
		byte[] data = ValueList.toBytes(colors);
		savePolygonColors(data);
	}

	private static void saveOtherColorData(ValueList colors)
		throws Exception
	{
		byte[] data = ValueList.toBytes(colors);
		saveOtherColors(data);
	}

	/**
	 * Records every definition's id and takes long 1 as its default. The default table is built
	 * and saved only when no prefconfig record exists yet. Its size is maxId + 1; for ids 0 and 3
	 * it holds 4 slots, and slots 1 and 2 stay 0.
	 */
	private static void applyPrefConfig(ValueList prefs)
	{
		int num       = prefs.listCount();
		int[] ids     = new int[num];
		int[] values  = new int[num];
		int maxId = 0;
		for (int i = 0; i < num; i++)
		{
			ValueList vl = prefs.getList(i);
			ids[i]          = (int) vl.getLong(0);
			if (maxId < ids[i])
			{
				maxId = ids[i];
			}
			values[i]       = (int) vl.getLong(1);
		}
		PrefConfig.ids = ids;
		byte[] pcData = readRecord("prefconfig");
		if (pcData == null)
		{
			PrefConfig.values = new int[maxId + 1];
			for (int i = 0; i < num; i++)
			{
				// if user preferecen table hasnt been setup, its a first time...
				// set up a default set.
				PrefConfig.values[ids[i]] = values[i];
			}
			try
			{
				savePrefConfig();
			}
			catch (Exception exception)
            {
				// ignored
			}
		}
	}

	public static void saveConfig(ValueList prefs)
	{
		synchronized (cache)
		{
			try
			{
				applyPrefConfig(prefs);
				savePrefs(prefs);
			}catch (Exception exception)
            {
				// Ignore, we cant really handle this error.
			}
		}
	}

	/**
	 * The name and the in-memory color table change before the write is tried, so a failed save
	 * still affects the current session.
	 */
	public static void saveRoadColorSet(String name, ValueList colors)
	{
		synchronized (cache)
		{
			roadColor = name;
			Hashtable table = toColorTable(colors);
			MapColors.setRoadColors(table);
			try
			{
				saveRoadColorData(colors);
			}catch (Exception exception)
            {
				// sorry, not much we can do here
			}
		}
	}

	public static void savePolygonColorSet(String name, ValueList colors)
	{
		synchronized (cache)
		{
			polygonColor = name;
			MapColors.setPolygonColors(toPolygonColorTable(colors));
			try
			{
				savePolygonColorData(colors);
			} catch (Exception exception)
			{
				// sorry, not much we can do here
			}
		}
	}

	public static void saveOtherColorSet(String name, ValueList colors)
	{
		synchronized (cache)
		{
			otherColor = name;
			MapColors.setOtherColors(toOtherColorTable(colors));
			try
			{
				saveOtherColorData(colors);
			} catch (Exception exception)
			{
				// sorry, not much we can do here either
			}
		}
	}

	/**
	 * Clearing cityNames first makes saveCityList rebuild the names from the new cityTable
	 * whenever that table is non-null.
	 */
	public static void applyCitySettings(ServerSettings settings)
	{
		synchronized (cache)
		{
			currentCity = settings.cityName;
			cityData    = settings.cityData;
			cityTable   = settings.cityTable;
			cityNames   = null;
			try
			{
				saveCityList(cityData);
			} catch (Exception exception)
			{
			}
		}
	}

	/**
	 * trafficRuleData is updated only if the save did not throw; trafficRule is set either way.
	 */
	public static void saveTrafficRule(String name, ValueList data)
	{
		synchronized (cache)
		{
			trafficRule = name;
			try
			{
				saveTrafficRules(data);
				trafficRuleData = data.getList(0);
			} catch (Exception exception)
			{
			}
		}
	}

	/**
	 * The Vector holds, by index: 0 name, 1 types, 2 names, 3 raw index bytes, 4 transition int
	 * arrays. The stored list keeps the name as string 0 and the four arrays as sub-lists 0 to 3,
	 * which is the order getRules reads back.
	 */
	public static void saveRules(Vector rules)
	{
		String name                    = (String) rules.elementAt(0);
		int[] types                      = (int[]) rules.elementAt(1);
		int[] names                      = (int[]) rules.elementAt(2);
		byte[] indices                      = (byte[]) rules.elementAt(3);
		int[][] trans                        = (int[][]) rules.elementAt(4);
		ValueList list = new ValueList();
		list.addString(name);
		list.add(intsToList(types));
		list.add(intsToList(names));
		ValueList indicesValues = new ValueList();
		indicesValues.data = indices;
		list.add(indicesValues);
		ValueList transValues = new ValueList();
		for (int i = 0; i < trans.length; i++)
		{
			transValues.add(intsToList(trans[i]));
		}
		list.add(transValues);
		putCachedRecord("rules", list, rules);
	}

	public static Vector getRules()
	{
		Vector rules = null;
		rules = (Vector) cache.get("rules");
		if (rules != null)
		{
			return rules;
		}
		synchronized (cache)
		{
			ValueList trules    = null;
			byte[] bytes            = readRecord("rules");
			if (bytes != null)
			{
				trules = ValueList.fromBytes(bytes, 0);
			}
			if (trules != null)
			{
				// load a set of rules
				rules = new Vector();
				rules.addElement(trules.getString(0));
				rules.addElement(listToInts(trules.getList(0)));
				rules.addElement(listToInts(trules.getList(1)));
				ValueList indices   = trules.getList(2);
				// The index bytes are stored as the sub-list's raw data, not as a packed int
				// array.
				rules.addElement(indices.data);
				ValueList trans     = trules.getList(3);
				int count           = 0;
				if (trans.listCount() > 0)
				{
					count = trans.listCount();
				}
				int[][] transValues  = new int[count][];
				for (int i = 0; i < count; i++)
				{
					transValues[i] = listToInts(trans.getList(i));
				}
				rules.addElement(transValues);
				// add it to memory cache
				cache.put("rules", rules);
			}
		}
		return rules;
	}

	public static void saveCatTreeVersion(String version)
	{
		writeString("cattreeversion", version);
	}

	public static String getCatTreeVersion()
	{
		return readString("cattreeversion");
	}

	public static void saveCatTree(ValueList tree)
	{
		// The record holds the raw tree list, while the cache holds a CategoryTree built from it.
		putCachedRecord("cattree", tree, new CategoryTree(tree));
	}

	/**
	 * Reads and parses the record on every call; the cached tree from saveCatTree is not
	 * consulted.
	 */
	public static CategoryTree loadCatTree()
	{
		byte[] bytes = readRecord("cattree");
		if (bytes != null)
		{
			ValueList list = ValueList.fromBytes(bytes, 0);
			return new CategoryTree(list);
		}
		return null; // none found
	}

	public static String getAudioInventory()
	{
		return readString("audioinventory");
	}

	public static void saveAudioInventory(String inventory)
	{
		writeString("audioinventory", inventory);
	}

	public static String getImageInventory()
	{
		return readString("imageinventory");
	}

	public static void saveImageInventory(String inventory)
	{
		writeString("imageinventory", inventory);
	}

	/**
	 * Reads the record each time without caching; a missing record yields an empty Vector.
	 */
	public static Vector getSearchWords()
	{
		Vector words = new Vector();
		ValueList list      = null;
		byte[] bytes            = readRecord("searchwords");
		if (bytes != null)
		{
			list = ValueList.fromBytes(bytes, 0);
		}
		if ((list != null) && (list.stringCount() > 0))
		{
			for (int i = 0; i < list.stringCount(); i++)
			{
				String string = list.getString(i);
				words.addElement(string);
			}
		}
		return words;
	}

	/**
	 * Trims the word and ignores empty input. An existing copy moves to the front instead of
	 * appearing twice, and the list has no size limit.
	 */
	public static void addSearchWord(String word)
	{
		
		if (word == null)
		{
			return;
		}
		word = word.trim();
		if (word.length() == 0)
		{
			return;
		}
		Vector words = getSearchWords();
		for (int i = 0; i < words.size(); i++)
		{
			String w = (String) words.elementAt(i);
			if (w.equals(word))
			{
				words.removeElementAt(i);
				break;
			}
		}
		words.insertElementAt(word, 0);
		ValueList list          = new ValueList();
		String string               = null;
		for (int i = 0; i < words.size(); i++)
		{
			string = (String) words.elementAt(i);
			list.addString(string);
		}
		saveRecordData("searchwords", list);
	}

	public static void saveCities(byte[] bytes)
	{
		writeRecord("cities", bytes);
		cachedCities = null;
	}

	public static void saveCitiesVersion(int[] version)
	{
		writeRecord("citiesversion", ByteCodec.fromInts(version));
	}

	public static void saveCityVersion(String version)
	{
		writeString("cityversion", version);
	}

	public static String getCityVersion()
	{
		return readString("cityversion");
	}

	public static void saveTimeBase(String timeBase)
	{
		if ((timeBase == null) || (timeBase.length() == 0))
		{
			return;
		}
		writeRecord("timebase", timeBase.getBytes());
	}

	private static String getTimeBase()
	{
		byte[] bytes = readRecord("timebase");
		if (bytes == null)
		{
			return null;
		} else
		{
			return new String(bytes);
		}
	}

	public static void saveServerAddress(String address)
	{
		if (address == null)
		{
			return;
		}
		writeRecord("serveraddress", address.getBytes());
	}

	public static String getServerAddress()
	{
		byte[] bytes = readRecord("serveraddress");
		if (bytes == null)
		{
			return null;
		} else
		{
			return new String(bytes);
		}
	}

	public static void saveMenuVersion(String version)
	{
		writeString("menuversion", version);
	}

	public static String getMenuVersion()
	{
		return readString("menuversion");
	}

	public static void saveMenuData(ValueList list)
	{
		saveRecordData("menudata", list);
	}

	/**
	 * Pairs long i with string i. The count comes from the number of strings, so the longs must be
	 * at least as many.
	 */
	public static void loadMenuData()
	{
		byte[] bytes = readRecord("menudata");
		if (bytes != null)
		{
			ValueList list  = ValueList.fromBytes(bytes, 0);
			int count       = list.stringCount();
			menuNames       = new String[count];
			menuIds         = new int[count];
			for (int i = 0; i < count; i++)
			{
				menuIds[i]    = (int) list.getLong(i);
				menuNames[i]  = list.getString(i);
			}
		}
	}

	private static ValueList getAirportData()
	{
		byte[] bytes = readCachedBytes("airport");
		return ValueList.fromBytes(bytes, 0);
	}

	private static void saveTrafficRules(ValueList data)
	{
		saveBytesCached("trafficRules", ValueList.toBytes(data));
	}

	public static void saveTime(long time, boolean isFavorite)
	{
		if (time < 0)
		{
			return;
		}
		// Recent and favorite lists keep separate timestamps, in stores time1 and time2.
		String storeName = (isFavorite) ? "time2" : "time1";
		byte[] bytes = ByteCodec.fromLong(time);
		writeRecord(storeName, bytes);
	}

	public static long getTime(boolean isFavorite)
	{
		String storeName    = (isFavorite) ? "time2" : "time1";
		byte[] bytes            = readRecord(storeName);
		// Anything other than exactly 8 bytes is treated as no stored time and gives -1.
		if ((bytes != null) && (bytes.length == 8))
		{
			return ByteCodec.toLong(bytes);
		} else
		{
			return -1;
		}
	}

	public static SearchResult getFirstResult()
	{
		Vector mv = QueryManager.instance.getResults(1);
		SearchResult sr = null;
		if ((mv != null) && (mv.size() > 0))
		{
			sr = (SearchResult) mv.elementAt(0);
		}
		return sr;
	}

	/**
	 * Appends a final sub-list of city names to cityList and saves the result under the feedback
	 * store, which loadCachedSettings later reads back as cityData.
	 */
	private static void saveCityList(ValueList cityList)
	{
		ValueList list  = new ValueList();
		int length          = 0;
		if (cityList != null)
		{
			if ((null == cityNames) && (cityTable != null))
			{
				// construct section list from cityTable
				cityNames = new String[cityTable.length];
				length = cityTable.length;
				for (int i = 0; i < length; i++)
				{
					cityNames[i] = cityTable[i][0];
					list.addString(cityNames[i]);
				}
			} else if (cityNames != null)
			{
				// construct section list from the stored city names
				cityList.removeList(cityList.listCount() - 1);
				length = cityNames.length;
				for (int i = 0; i < length; i++)
				{
					list.addString(cityNames[i]);
				}
			}
			cityList.add(list);
			saveFeedback(ValueList.toBytes(cityList));
		}
	}

	/**
	 * Switches colorMode, then rebuilds the road, polygon and other color tables from the stored
	 * sets in that order. It stops at the first set that is missing or has no name string, and the
	 * base color is set only when all three were applied.
	 */
	public static void applyColorMode(boolean night)
	{
		colorMode = (night) ? 3 : 1;
		byte[] road         = readBytes("colorroad");
		ValueList roadVL    = ValueList.fromBytes(road, 0);
		if ((null == roadVL) || (roadVL.stringCount() <= 0))
		{
			return;
		}
		roadColor = roadVL.getString(0);
		MapColors.setRoadColors(toColorTable(roadVL));
		byte[] polygon = readBytes("colorpolygon");
		ValueList polygonVL = ValueList.fromBytes(polygon, 0);
		if ((null == polygonVL) || (polygonVL.stringCount() <= 0))
		{
			return;
		}
		polygonColor = polygonVL.getString(0);
		MapColors.setPolygonColors(toPolygonColorTable(polygonVL));
		byte[] others = readBytes("colorothers");
		ValueList othersVL = ValueList.fromBytes(others, 0);
		if ((null == othersVL) || (othersVL.stringCount() <= 0))
		{
			return;
		}
		otherColor = othersVL.getString(0);
		MapColors.setOtherColors(toOtherColorTable(othersVL));
		MapColors.setBaseColor(0xffffff, 255);
	}

	public static void loadTrafficRule()
	{
		byte[] tr = readBytes("trafficRules");
		ValueList vl    = ValueList.fromBytes(tr, 0);
		if (vl != null)
		{
			trafficRule       = vl.getString(0);
			trafficRuleData   = vl.getList(0);
		}
	}

	/**
	 * Turns each color entry into key -> {color, second value}. Long 0 is the key and long 2 the
	 * second value. With more than three longs the color is taken at colorMode, otherwise at 1.
	 * For longs [10, a, b, c] at night (colorMode 3) the value is {c, b}.
	 */
	private static Hashtable toColorTable(ValueList list)
	{
		Hashtable table = new Hashtable();
		if (list != null && list.listCount() > 0)
		{
			for (int i = 0; i < list.listCount(); i++)
			{
				ValueList color = list.getList(i);
				long[] values = new long[2];
				values[0]  = (color.longCount() > 3) ? color.getLong(colorMode)
					: color.getLong(1);
				values[1]  = color.getLong(2);
				table.put(new Integer((int) color.getLong(0)), values);
			}
		}
		return table;
	}

	/**
	 * Same selection rule as toColorTable, but only the single chosen long is stored for each key.
	 */
	private static Hashtable toPolygonColorTable(ValueList list)
	{
		Hashtable table = new Hashtable();
		if (list != null && list.listCount() > 0)
		{
			for (int i = 0; i < list.listCount(); i++)
			{
				ValueList vl = list.getList(i);
				if (vl.longCount() > 3)
				{
					table.put(new Integer((int) vl.getLong(0)),
								new Long(vl.getLong(colorMode)));
				} else
				{
					table.put(new Integer((int) vl.getLong(0)),
								new Long(vl.getLong(1)));
				}
			}
		}
		return table;
	}

	private static Hashtable toOtherColorTable(ValueList list)
	{
		Hashtable table = new Hashtable();
		if (list != null && list.listCount() > 0)
		{
			for (int i = 0; i < list.listCount(); i++)
			{
				ValueList vl = list.getList(i);
				if (vl.longCount() > 3)
				{
					table.put(new Integer((int) vl.getLong(0)),
								new Long(vl.getLong(colorMode)));
				} else
				{
					table.put(new Integer((int) vl.getLong(0)),
								new Long(vl.getLong(1)));
				}
			}
		}
		return table;
	}

	/**
	 * Uses the same limit of 100 that addStop and saveVectorRecord apply.
	 */
	public static boolean isStopListFull(boolean isFavorites)
	{
		Vector list = getStopList(isFavorites);
		int count = 0;
		if (list != null)
		{
			count = list.size();
		}
		if (count >= 100)
		{
			return true;
		}
		return false;
	}

	/**
	 * Restores the airport code from string 0 of the airport record and the current city from
	 * string 0 of the saved city data. Either stays unchanged when its data is missing.
	 */
	public static void loadCachedSettings()
	{
		ValueList airport = getAirportData();
		if ((airport != null) && (airport.stringCount() > 0))
		{
			airportCode = airport.getString(0);
		}
		cityData = ValueList.fromBytes(getFeedback(), 0);
		if ((cityData != null) && (cityData.stringCount() > 0))
		{
			currentCity = cityData.getString(0);
		}
	}

	// rebuild the date key from the stored time base, "<date>-<index>"
	public static void loadDateKey()
	{
		String today;
		String timeBase = getTimeBase();
		if ((timeBase != null) && (timeBase.length() != 0))
		{
			// The date part itself contains dashes, so the split uses the last dash. A stored
			// "D-4" where D equals today's string keeps dateKey D and sets dateSequence to 4.
			int dash = timeBase.lastIndexOf('-');
			dateKey = timeBase.substring(0, dash);
			String current = new StringBuffer().append(Calendar.getInstance().get(Calendar.YEAR)).append("-")
				.append(DateFormatter.formatMonth(Calendar.getInstance().get(Calendar.MONTH))).append("-")
				.append(DateFormatter.formatDay(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)))
				.toString();
			dateSequence = Integer.parseInt(timeBase.substring(dash + 1));
			if (dateKey.equalsIgnoreCase(current))
			{
				return;
			}
			today = current;
		} else
		{
			dateKey = new StringBuffer().append(Calendar.getInstance().get(Calendar.YEAR)).append("-").toString();
			today = new StringBuffer().append(dateKey)
				.append(DateFormatter.formatMonth(Calendar.getInstance().get(Calendar.MONTH))).append("-")
				.append(DateFormatter.formatDay(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)))
				.toString();
		}
		// A stored date from another day, or no stored time base at all, restarts the index at 1
		// under today's date.
		dateKey = today;
		dateSequence = 1;
	}

	public static void savePdeServer(String add, String check)
	{
		ValueList vl = new ValueList();
		vl.addString(add);
		vl.addString(check);
		putCachedRecord("pdeserver", vl, vl);
	}

	/**
	 * Ensures the counter array always has at least 11 bytes. A missing or shorter record is
	 * replaced with zeros, and those zeros are not written back until saveHelpCounters is called.
	 */
	public static void loadHelpCounters()
	{
		helpCounters = readRecord("helpcount");
		if ((helpCounters == null) || (helpCounters.length < 11))
		{
			helpCounters = new byte[11];
		}
	}

	public static void saveHelpCounters()
	{
		writeRecord("helpcount", helpCounters);
	}

	/**
	 * Only a true value writes the marker byte; false leaves any existing record as it is.
	 */
	public static void saveReferralFlag(boolean app)
	{
		if (app == true)
		{
			byte[] bytes = new byte[1];
			bytes[0] = 1;
			writeRecord("referralcode", bytes);
		}
	}

	/**
	 * Ignores a city whose district name already appears in the list. New cities go to the end,
	 * and once there are more than 50 the oldest, at index 0, is dropped.
	 */
	public static void addRecentCity(CityEntry data)
	{
		Vector cities = getRecentCities();
		boolean found = false;
		for (int i = 0; i < cities.size(); i++)
		{
			CityEntry c = (CityEntry) cities.elementAt(i);
			if (c.districtName.equals(data.districtName))
			{
				found = true;
				break;
			}
		}
		if (found != false)
		{
			return;
		}
		cities.addElement(data);
		if (cities.size() > 50)
		{
			cities.removeElementAt(0);
		}
		saveVector("citiescache", cities);
	}

	public static Vector getRecentCities()
	{
		return readVector("citiescache");
	}

	/**
	 * The name match ignores case, and entries with status 2 are skipped.
	 */
	public static boolean isStopNamed(String name)
	{
		Vector favorites = getStopList(true);
		CityEntry entry  = null;
		for (int i = 0; i < favorites.size(); i++)
		{
			entry   = (CityEntry) favorites.elementAt(i);
			if (entry.status != 2 && name.equalsIgnoreCase(entry.label))
			{
				return true;
			}
		}
		return false;
	}

	public static void saveGpsMode(byte mode)
	{
		byte[] bytes = new byte[1];
		bytes[0] = mode;
		writeRecord("gpsMode", bytes);
	}

	/**
	 * Any record that is not exactly one byte, including a missing one, gives -1.
	 */
	public static byte getGpsMode()
	{
		byte[] bytes = readRecord("gpsMode");
		if ((bytes != null) && (bytes.length == 1))
		{
			return bytes[0];
		}
		return -1;
	}

	/**
	 * Loads the stored rule on first use. A type past the end of the rule list, or no rule at all,
	 * gives 0.
	 */
	public static int getRoadRule(byte type)
	{
		if (trafficRuleData == null)
		{
			loadTrafficRule();
		}
		if ((trafficRuleData == null) || trafficRuleData.longCount() <= type)
		{
			return 0;
		}
		return (int) trafficRuleData.getLong(type);
	}

	public static void clearAllStores()
	{
		String[] stores = RecordStore.listRecordStores();
		for (int i = 0; (stores != null) && (i < stores.length); i++)
		{
			try
			{
				RecordStore.deleteRecordStore(stores[i]);
			} catch (Exception exception)
			{
			}
		}
	}

	// get the current default stop entry.  this is denoted by
	// the type value of 7 in the list of favorites.
	public static CityEntry findDefaultStop()
	{
		Vector mv = getStopList(true);
		CityEntry se = null;
		if (mv != null)
		{
			int numStops = mv.size();
			for (int i = 0; i < numStops; i++)
			{
				se = (CityEntry) mv.elementAt(i);
				// continue only for defaults that arent deleted.
				if ((isDefaultStop(se) == true) && (se.status != 2))
				{
					return se;
				}
			}
		}
		return null;
	}

	/**
	 * Every non-deleted type 7 entry is reset to type 0, and those with a server id other than
	 * "-1" are marked status 3. Because these objects belong to the same cached Vector, the save
	 * done inside addStop also persists the changes. A type 7 copy of the stop then goes to the
	 * front.
	 */
	public static boolean setDefaultStop(CityEntry stop)
	{
		if (stop == null)
		{
			return false;
		}
		Vector mv = getStopList(true);
		CityEntry se = null;
        // first unset all current default stops
		for (int i = 0; i < mv.size(); i++)
		{
			se = (CityEntry) mv.elementAt(i);
			// continue only for defaults that arent deleted.
			if (se.status != 2)
			{
				if (isDefaultStop(se) == true)
				{
					// unset this stop from default
					se.type = 0;
					// if on server, mark as changed
					if (! se.serverId.equals ("-1") )
					{
						se.status = 3;
					}
				}
			}
		}
		// now add a copy of the specified stop as the default stop.
		CityEntry dstop  = CityEntry.fromList(stop.toList());
		dstop.type           = 7;
		addStop(dstop, true);
		return true;
	}

	public static boolean isDefaultStop(CityEntry stop)
	{
		if (stop.type == 7)
		{
			return true;
		}
		return false;
	}
	/**
	 * Collects distinct city names in the order they first appear in the cities record.
	 */
	public static Vector getCityNames()
	{
		Vector citys = loadCities();
		Vector result = new Vector();
		if (citys != null && citys.size() > 0)
		{
			for (int tmpi = 0; tmpi < citys.size(); tmpi++)
			{
				CityEntry city = (CityEntry)citys.elementAt(tmpi);
				if (!result.contains(city.cityName))
				{
					result.addElement(city.cityName);
				}
			}
		}
		return result;
	}

	public static Vector getDistrictNames(String city)
	{
		Vector result = new Vector();
		Vector citys = loadCities();
		if (citys != null && citys.size() > 0)
		{
			for (int tmpi = 0; tmpi < citys.size(); tmpi++)
			{
				CityEntry entity = (CityEntry)citys.elementAt(tmpi);
				if (entity.cityName.equalsIgnoreCase(city))
				{
					result.addElement(entity.districtName);
				}
			}
		}
		return result;
	}

	/**
	 * Matches district names without regard to case. A null or empty city matches any city, so the
	 * first entry with that district is returned.
	 */
	public static CityEntry findCity(String district,String city)
	{
		Vector citys = loadCities();

		if (citys != null && citys.size() > 0)
		{
			for (int tmpi = 0; tmpi < citys.size(); tmpi++)
			{
				CityEntry entity = (CityEntry)citys.elementAt(tmpi);
				if (entity.districtName.equalsIgnoreCase(district)
					&& (city==null || city.length()<=0||entity.cityName.equalsIgnoreCase(city)))
				{
					return entity;
				}
			}
		}
		return null;
	}

	// audio record.
	public static void saveAudRecordVersion(String version)
	{
		writeString("aud_r_v", version);
	}

	public static void saveAudRecord(ValueList audList)
	{
		saveRecordData("aud_r", audList);
	}

	public static void saveAudRecordNames(ValueList data)
	{
		saveRecordData("aud_r_n", data);
	}

	public static String getAudRecordVersion()
	{
		return DataStore.readString("aud_r_v");
	}

	public static ValueList getAudRecord()
	{
		ValueList list  = null;
		byte[] bytes        = readRecord("aud_r");
		if ((bytes != null) && (bytes.length > 0))
		{
			list = ValueList.fromBytes(bytes, 0);
		}
		return list;
	}

	public static ValueList getAudRecordNames()
	{
		ValueList list  = null;
		byte[] bytes        = readRecord("aud_r_n");
		if ((bytes != null) && (bytes.length > 0))
		{
			list = ValueList.fromBytes(bytes, 0);
		}
		return list;
	}

	/**
	 * Strings 2, 3 and 4 give the update version, URL and note. Only non-empty values replace the
	 * current fields, and the whole list is stored so that loadUpdate can restore them at the next
	 * start.
	 */
	public static void applyUpdate(ValueList update)
	{
		String temp;
		if ((update == null) || (update.stringCount() <= 0))
		{
			return;
		}
		temp = update.getString(0);
		if (temp != null)
		{
			boolean mandatory = (temp.equals("1") == true) ? true : false;
		}
		temp = update.getString(1);
		if (temp != null)
		{
			boolean checkUI = (temp.equals("1") == true) ? true : false;
		}
		temp = update.getString(2);
		if (temp != null && temp.length() > 0)
		{
			updateVersion = temp;
		}
		temp = update.getString(3);
		if (temp != null && temp.length() > 0)
		{
			updateUrl = temp;
		}
		temp = update.getString(4);
		if (temp != null && temp.length() > 0)
		{
			updateNote = temp;
		}
		saveRecordData("update", update);
	}

	public static void loadUpdate()
	{
		String temp;
		byte[] bytes = readRecord("update");
		if (bytes == null)
		{
			return;
		}
		ValueList update = ValueList.fromBytes(bytes, 0);
		if ((update == null) || (update.stringCount() <= 0))
		{
			return;
		}
		temp = update.getString(0);
		if (temp != null)
		{
			boolean mandatory = (temp.equals("1") == true) ? true : false;
		}
		temp = update.getString(1);
		if (temp != null)
		{
			boolean checkUI = (temp.equals("1") == true) ? true : false;
		}
		temp = update.getString(2);
		if (temp != null && temp.length() > 0)
		{
			updateVersion = temp;
		}
		temp = update.getString(3);
		if (temp != null && temp.length() > 0)
		{
			updateUrl = temp;
		}
		temp = update.getString(4);
		if (temp != null && temp.length() > 0)
		{
			updateNote = temp;
		}
	}

	public static String getUpdateUrl()
	{
		return updateUrl;
	}

	public static String getUpdateNote()
	{
		return updateNote;
	}

	/**
	 * True only when a version and a non-empty URL are known and the version differs from
	 * localVersion.
	 */
	public static boolean isUpdateAvailable()
	{
		if ((updateVersion != null) && (updateUrl != null)
			&& (updateUrl.length() > 0) && !localVersion.equals(updateVersion))
		{
			return true;
		}
		return false;
	}

	/**
	 * Parses the binary cities record. Each entry is a length byte plus skipped bytes, a length
	 * byte plus a UTF-8 city name, a length byte plus skipped bytes, a 4-byte city id, a 4-byte
	 * district id, and a length byte plus a UTF-8 district name. For lengths 2, 3, 1 and 2, the
	 * city name starts at offset 4, the ids at 9 and 13, the district name at 18, and the next
	 * entry at 20.
	 */
	private static Vector loadCities()
	{
		if (cachedCities != null && cachedCities.size() > 0)
		{
			return cachedCities;
		}
		int index;
		byte[] bytes = readRecord("cities");
		if ((bytes == null) || (bytes.length <= 0))
		{
			return null;
		}
		Vector tData = new Vector();
		index = 0;
		String cityName = "";
		String districtName = "";
		do
		{
				int lenPinYin = bytes[index++];
				index +=lenPinYin;
				int lenCityName = bytes[index++];
				try
				{
					cityName = new String(bytes, index, lenCityName,
						"UTF-8");
				}catch (Exception exception)
                {
	
				}
				index +=lenCityName;
				int lenCityPy = bytes[index++];
				index +=lenCityPy;
				int cityId = ByteCodec.readInt(bytes, index);
				index += 4;
				int districtId = ByteCodec.readInt(bytes, index);
				index += 4;
				int lenDistrict = bytes[index++];
				try
				{
					districtName = new String(bytes, index, lenDistrict,
						"UTF-8");
				}
				catch (Exception exception)
                {
				}
				index += lenDistrict;
				CityEntry enity = new CityEntry();
				enity.districtName = districtName;
				enity.cityName = cityName;
				enity.districtId = districtId;
				enity.cityId = cityId;
				tData.addElement(enity);
		} while (index < (bytes .length - 1));
		// Caching applies only to a non-empty result, as the check at the top returns the cache
		// only when it has entries.
		cachedCities = tData;
		return cachedCities;
	}

	/** 
	 * @param input CityEntry
	 * @return boolean
	 */
	public static boolean saveDefaultCity(CityEntry input)
	{
		if (input == null)
		{
			return false;
		}
		writeRecord("default_city", ValueList.toBytes(input.toList()));
		return true;
	}

	//if cannot load default city, will return a entity of "北京"
	public static CityEntry getDefaultCity()
	{
		CityEntry entity = null;
		byte[] recordData = readRecord("default_city");
		if (recordData != null && recordData.length > 1)
		{
			entity = CityEntry.fromList(ValueList.fromBytes(recordData, 0));
		}
		else
		{
			Vector citys = loadCities();
			if (citys != null && citys.size() > 0)
			{
				entity = (CityEntry)citys.elementAt(0);
			}
		}
		if (entity == null)
		{
			entity = new CityEntry();
			entity.districtName = "北京";
			entity.cityName = "北京";
		}
		return entity;
	}

	/**
	 * Gives "city,district" only when the district is non-empty and differs from the city, and
	 * otherwise just the city. City "A" with district "B" gives "A,B".
	 */
	public static String getDefaultCityLabel()
	{
		String result ="";
		CityEntry mCity = getDefaultCity();
		String city = mCity.cityName;
		String district = mCity.districtName;
		result = city;
		if (district!=null && district.length()>0 && !district.equals(city))
		{
			result +=(","+district);
		}
		return result;
	}

	/*
	 * cache server resource */
	public static void saveServerResource(ValueList v)
	{
		if (v == null)
		{
			return;
		}
		String resourceVersion = "";
		if (null != v && v.stringCount() > 0)
		{
			resourceVersion = v.getString(0);
		}
		writeString("server_resource_v", resourceVersion);
		saveBytesCached("server_resource", ValueList.toBytes(v));
	}

	/*
	 * cache server parameters */
	public static void saveServerParam(ValueList v)
	{
		if (v == null)
		{
			return;
		}
		String resourceVersion = "";
		if (null != v && v.stringCount() > 0)
		{
			resourceVersion = v.getString(0);
		}
		writeString("server_pram_v", resourceVersion);
		saveBytesCached("server_pram", ValueList.toBytes(v));
	}

	public static String getServerParamVersion()
	{
		return readString("server_pram_v");
	}

	private static ValueList loadServerResource()
	{
		byte[] tr = readCachedBytes("server_resource");
		ValueList result = null;
		if (tr != null && tr.length > 0)
		{
			result = ValueList.fromBytes(tr, 0);
		}
		return result;
	}

	public static String getServerResourceVersion()
	{
		return readString("server_resource_v");
	}

	/**
	 * String 0 is the version, and the rest are key-value pairs starting at index 1. For strings
	 * [v, "a", "x", "b", "y"] and id "b", the key matches at index 3 and "y" at index 4 is
	 * returned. A key without a following value gives an empty string.
	 */
	public static String getServerResourceValue(String id)
	{
		String result = "";
		ValueList valueList = loadServerResource();
		if (valueList != null)
		{
			int count = valueList.stringCount();
			for (int i = 1; i < count; i += 2)
			{
				String temp = valueList.getString(i);
				if (temp.equalsIgnoreCase(id))
				{
					if (++i < count)
					{
						result = valueList.getString(i);
					}
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Decodes the raw data of the first sub-list whose long 0 is 34; later sub-lists of that type
	 * are ignored, and null is returned when there is none.
	 */
	public static Image getImageFromResource()
	{
		Image result = null;
		ValueList valueList = loadServerResource();
		if (valueList != null)
		{
			int count = valueList.listCount();
			for (int i = 0; i < count; i++)
			{
				ValueList entity = valueList.getList(i);
				// 34 is the image type in the resource file
				if ((entity.longCount() > 0) && (34L == entity.getLong(0)))
				{
					byte[] image = entity.data;
					if (image != null)
					{
						result = Image.createImage(image, 0, image.length);
					}
					break;
				}
			}
		}

		return result;
	}
}
