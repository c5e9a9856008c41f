package unnamed;

/**
 * The audio rule set. It is in force while an audio rule record is stored.
 */
public final class AudioRules {
    private static AudioRules instance = new AudioRules();

    public static AudioRules getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        return DataStore.getAudRecord() != null;
    }

    /** One section each: 490 and the distance, the turn, then the street. */
    public ValueList defaultAudio(boolean hasStreet, boolean includeDistance, int turnCode) {
        ValueList rule = new ValueList();
        if (includeDistance) {
            rule.add(entry(33L, 490L));
            rule.add(entry(33L, -2L));
        }
        rule.add(entry(33L, turnCode));
        if (hasStreet) {
            rule.add(entry(43L, -1L));
        }
        return rule;
    }

    /** "1.1" gives 501, 492, 501. */
    public int[] numberAudioIds(String number) {
        int[] ids = new int[number.length()];
        for (int i = 0; i < ids.length; ++i) {
            char c = number.charAt(i);
            ids[i] = c == '.' ? 492 : 500 + (c - '0');
        }
        return ids;
    }

    private static ValueList entry(long tag, long id) {
        ValueList entry = new ValueList();
        entry.addLong(tag);
        entry.addLong(id);
        return entry;
    }
}
