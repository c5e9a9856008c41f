/*
 * Checks the prompt sequences AudioRuleBuilder produces for route steps and distances, comparing
 * each result as a comma-joined string of entry ids, where "d" marks an entry that carries bytes.
 * Every test starts with emulated record stores reset, no "aud_r" record and a fresh AudioSource
 * holding two street lists, so the builder takes its default path. rulePath and ruleDistance save
 * a record through DataStore.saveAudRecord to switch it to the rule path. The last test plays
 * sound through AudioSettings and captures any error passed to the logger.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;
import org.junit.Before;
import org.junit.Test;

public class AudioTest {
    /**
     * The source the builder reads street lists and clips from; it is replaced on every setUp, so
     * puts made in one test do not leak into the next.
     */
    private AudioSource src;

    // street lists: 7 long, 8 short, 9 missing
    @Before
    public void setUp() {
        Emu.resetRms();
        // Dropping this record matters because its presence alone changes the distance prefix from
        // "505,700" to the longer rule form.
        DataStore.deleteStore("aud_r");
        src = new AudioSource();
        AudioSettings.setAudioSource(src);
        put(7, new int[] {601, 602, 603, 604, 605});
        put(8, new int[] {611});
    }

    /**
     * Two longs only, tag then id, so getType returns the tag.
     */
    private static ValueList e(long tag, long id) {
        ValueList l = new ValueList();
        l.addLong(tag);
        l.addLong(id);
        return l;
    }

    // a [33, -1] header holding bytes (spoken "d"), one entry per id
    private static ValueList audio(int[] ids) {
        ValueList l = e(33, -1);
        l.data = new byte[] {1};
        for (int i = 0; i < ids.length; i++) {
            l.add(e(33, ids[i]));
        }
        return l;
    }

    private void put(int key, int[] ids) {
        // Street lists are stored serialised, the form ValueList.fromBytes reads.
        src.put(new Integer(key), ValueList.toBytes(audio(ids)));
    }

    private static RouteStep step(int turn, int street) {
        RouteStep s = new RouteStep();
        s.turnCode = turn;
        s.streetIds = new int[] {street};
        return s;
    }

    private static String ids(Vector v) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < v.size(); i++) {
            AudioEntry a = (AudioEntry) v.elementAt(i);
            // An entry with bytes prints "d" instead of its id, which is how each street list's
            // header shows up in the expected strings.
            b.append(i > 0 ? "," : "").append(a.data != null ? "d" : "" + a.id);
        }
        return b.toString();
    }

    // 5 m: "505,700" fixed, "500,492,501,704" by rule
    private static String route(RouteStep s, RouteStep n, int plan) throws Exception {
        return ids(AudioRuleBuilder.buildRouteVector(s, n, (byte) plan, 5, 0));
    }

    // the spoken distance alone (drops 491 before and 656 after)
    private static String dist(int m, int sc) throws Exception {
        String s = ids(AudioRuleBuilder.buildDistanceVector((byte) 0, null, (byte) 0, null, m, sc, false));
        // Each dropped id is three digits plus a comma, so four characters go from each end; e.g.
        // "491,505,700,656" becomes "505,700".
        return s.substring(4, s.length() - 4);
    }

    @Test
    public void fixedTurnCodes() throws Exception {
        // The prefix every non-empty plan 0 result starts with at 5 m.
        String p = "490,505,700,";
        assertEquals(p + "26,11,151", route(step(113, 8), null, 0));
        assertEquals(p + "153,152", route(step(114, 8), null, 0));
        assertEquals(p + "20", route(step(20, 8), null, 0));
        assertEquals(p + "155,15", route(step(83, 8), step(14, 9), 0));
        assertEquals(p + "155", route(step(83, 8), null, 0));
        // Turn 16 gives 15 followed by the street list when the street has audio, but 14 alone for
        // street 9, which has none.
        assertEquals(p + "15,d,611", route(step(16, 8), null, 0));
        assertEquals(p + "14", route(step(16, 9), null, 0));
        assertEquals(p + "10", route(step(88, 9), null, 0));
        // A turn-5 next step on the same street repeats that street's header and entry after 153.
        assertEquals(p + "154,d,611,153,d,611", route(step(13, 8), step(5, 8), 0));
        assertEquals("490,505,700", route(step(67, 9), step(5, 8), 0));
        // With no step there is nothing to say, not even the prefix.
        assertEquals("", route(null, null, 0));
    }

    @Test
    public void fixedStreetAndPlans() throws Exception {
        // Turn 0 on a street with no audio gives an empty result, while street 8 adds the prefix
        // around 0.
        assertEquals("", route(step(0, 9), null, 0));
        assertEquals("490,0,505,700,d,611", route(step(0, 8), null, 0));
        // Plan 1 drops the distance ids but keeps 490 for turn 0.
        assertEquals("490,0,d,611", route(step(0, 8), null, 1));
        // plan 0 keeps at most four entries of the street list, without its header
        assertEquals("490,505,700,154,601,602,603,604,21", route(step(21, 7), null, 0));
        assertEquals("490,505,700,154,d,601,602,603,604,605,21", route(step(21, 7), null, 2));
        // For turn 21, plan 1 drops the whole prefix including 490.
        assertEquals("154,d,611,21", route(step(21, 8), null, 1));
        assertEquals("490,505,700,21", route(step(21, 9), null, 0));
    }

    @Test
    public void followUpPrompt() throws Exception {
        RouteStep s = step(5, 9);
        // A follow-up needs audioFlag 1 on the current step and endId 1 on the next; 481 then
        // leads the next step's own prompt.
        s.audioFlag = 1;
        RouteStep n = step(21, 8);
        n.endId = 1;
        assertEquals("490,505,700,5,481,154,d,611,21", route(s, n, 0));
        // a turn-20 step lends its first two street entries to a short next street list
        s = step(20, 7);
        s.audioFlag = 1;
        String p = "490,505,700,20";
        assertEquals(p + ",481,154,601,602,d,611,21", route(s, n, 0));
        n.turnCode = 12;
        assertEquals(p + ",481,482,d,611", route(s, n, 0));
        n.turnCode = 113;
        assertEquals(p + ",481,26,11,151", route(s, n, 0));
        n.turnCode = 16;
        assertEquals(p + ",481,15,d,611", route(s, n, 0));
        // With endId 0 the follow-up vanishes even though audioFlag is still 1.
        n.endId = 0;
        assertEquals(p, route(s, n, 0));
    }

    @Test
    public void rulePath() throws Exception {
        // A stored rule record switches distances to the longer form seen in the expected strings.
        DataStore.saveAudRecord(e(1, 1));
        RouteStep s = step(5, 8);
        ValueList sec = new ValueList();
        sec.add(e(33, 490));
        sec.add(e(33, -2));
        ValueList rule = new ValueList();
        rule.add(sec);
        rule.add(e(43, -1));
        rule.add(e(43, 70));
        rule.add(e(43, 90));
        rule.add(e(43, 60));
        src.put(new Integer(6), new byte[] {1});
        rule.add(e(33, 7));
        // With audioModeMore set and audioModeOne empty, only plan 0 expects the rule's body;
        // plans 1 and 2 expect the default turn-and-street body.
        s.audioModeMore = rule;
        s.audioModeOne = new ValueList();
        String d = "490,500,492,501,704,";
        assertEquals(d + "d,611,d,601,602,603,604,605,7", route(s, null, 0));
        // empty or missing rule: the default
        assertEquals("5,d,611", route(s, null, 1));
        assertEquals(d + "5,d,611", route(s, null, 2));
        // Street 9 has no list, so only the "d,611" that came from the step's street disappears
        // and the rest of the rule output stays.
        s.streetIds[0] = 9;
        assertEquals(d + "d,601,602,603,604,605,7", route(s, null, 0));
        DataStore.deleteStore("aud_r");
        // Without the record the rule is ignored and the plain prefix and turn code return.
        assertEquals("490,505,700,5", route(s, null, 0));
    }

    @Test
    public void fixedDistance() throws Exception {
        assertEquals("505,700", dist(5, 0));
        assertEquals("504,510,700", dist(42, 0));
        assertEquals("503,498,700", dist(300, 0));
        // The second argument changes the wording of the same 300 m, ending in 705 rather than
        // 700.
        assertEquals("500,492,502,705", dist(300, 1));
        assertEquals("501,492,501,704", dist(1000, 0));
        assertEquals("501,702", dist(900, 0));
        assertEquals("510,505,492,506,704", dist(14000, 0));
        assertEquals("502,510,505,704", dist(23000, 0));
        assertEquals("502,498,503,510,504,704", dist(210413, 0));
        assertEquals("501,499,502,498,503,510,506,704", dist(1110000, 0));
    }

    @Test
    public void ruleDistance() throws Exception {
        DataStore.saveAudRecord(e(1, 1));
        // With the rule record, 5 m no longer reads "505,700", while 900 m keeps its two-id form.
        assertEquals("500,492,501,704", dist(5, 0));
        assertEquals("501,492,501,704", dist(1000, 0));
        assertEquals("501,702", dist(900, 0));
        assertEquals("502,505,704", dist(23000, 0));
        assertEquals("500,492,507,705", dist(1000, 1));
    }

    @Test
    public void distanceVector() throws Exception {
        ValueList next = new ValueList();
        // A one-entry list passed as the next list; its 612 appears right after the first list's
        // header and entry.
        next.add(e(33, 612));
        assertEquals("491,505,700,d,611,612,650,501,661,651,659", ids(AudioRuleBuilder.buildDistanceVector(
                (byte) 1, audio(new int[] {611}), (byte) 1, next, 5, 0, true)));
        assertEquals("491,505,700,652,505,657,651",
                ids(AudioRuleBuilder.buildDistanceVector((byte) 2, null, (byte) 5, null, 5, 0, false)));
        assertEquals("491,505,700,656,660,651",
                ids(AudioRuleBuilder.buildDistanceVector((byte) 9, null, (byte) 100, null, 5, 0, false)));
        // A distance of 0 yields an empty vector.
        assertEquals("", ids(AudioRuleBuilder.buildDistanceVector((byte) 1, null, (byte) 5, null, 0, 0, false)));
    }

    // needs ALSA_CONFIG_PATH pointing at the null device
    @Test(timeout = 10000)
    public void playsClipOne() throws Exception {
        // A one-slot array lets the anonymous logger store into a final local.
        final Throwable[] err = new Throwable[1];
        ErrorLogger old = ErrorLogger.instance;
        ErrorLogger.instance = new ErrorLogger() {
            public void log(Throwable t) {
                err[0] = t;
            }
        };
        try {
            // Played first with no clip 1 in the source and then twice with it; the assertion
            // expects no error logged in any of the three calls.
            AudioSettings.getInstance().play();
            InputStream in = getClass().getResourceAsStream("/voice/1.wav");
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            for (int c; (c = in.read()) >= 0; ) {
                b.write(c);
            }
            src.put(new Integer(1), b.toByteArray());
            AudioSettings.getInstance().play();
            AudioSettings.getInstance().play();
            assertNull(err[0]);
        } finally {
            // The logger is global, so it is restored even when an assertion fails.
            ErrorLogger.instance = old;
        }
    }
}
