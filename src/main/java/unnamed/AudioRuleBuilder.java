/*
 * Turns a route step, or a distance and turn description, into an ordered Vector of AudioEntry
 * items to be played. buildRouteVector and buildDistanceVector first build a tree of ValueList
 * nodes, each holding a kind value and an id. collectAudioVector then flattens that tree
 * depth-first, turning each node into a clip id, raw clip data or, for id -2, the spoken distance.
 * Street clips are loaded as bytes from the AudioSettings audio source and parsed with
 * ValueList.fromBytes. Whether AudioRules is enabled selects rule-driven templates or the fixed
 * sequences written here, both for the prompt layout and for how the distance is spoken.
 */
package unnamed;

import java.util.Vector;

public final class AudioRuleBuilder {
    private static final int[] SPEED_OFFSETS = {50, 264};
    /**
     * Indexed by speedClass, like the two arrays around it; all three have two elements, so
     * speedClass must be 0 or 1. Applied before a right shift by 13, so class 0 scales a distance
     * by 9119/8192 (about 1.113) and class 1 by 29919/8192 (about 3.652).
     */
    private static final int[] DISTANCE_FACTORS = {9119, 29919};
    /**
     * Used with SPEED_OFFSETS as (scaled + offset) * factor >> 14 to get the count of tenths that
     * is spoken, roughly scaled/100 for class 0 and scaled/528 for class 1.
     */
    private static final int[] SCALE_FACTORS = {164, 31};

    /**
     * A null step leaves root null, so the result is an empty Vector. Otherwise root is a (33, -1)
     * node whose children, in order, become the spoken sequence, and each (33, -2) child is later
     * replaced by the spoken distance. In the fixed sequences, planExpression 1 leaves out the
     * distance node and 0 allows multi-part street audio to be split.
     */
    public static Vector buildRouteVector(RouteStep step, RouteStep next, byte planExpression, long distance, int speedClass) throws Exception {
        ValueList root = null;
        // Set only by the code 20 branch and read only by the follow-up prompt for a next step
        // with code 21.
        ValueList streetAudioOverride = null;
        ValueList nextAudioOverride = null;

        if (step != null) {
            root = new ValueList();
            root.addLong(33L);
            root.addLong(-1L);

            // Loaded once and used by both paths; whether it exists also selects the adjusted turn
            // code.
            ValueList streetAudio = loadStreetAudio(step);
            // With rules enabled, the mode rule for planExpression is expanded and returned at
            // once, so none of the fixed sequences below apply.
            if (AudioRules.getInstance().isEnabled()) {
                System.out.println("......use audio rule");
                boolean hasStreet = streetAudio != null;
                boolean includeDistance = planExpression != 1;
                ValueList modeRule = null;
                if (planExpression == 2) {
                    modeRule = step.audioModeTwo;
                } else if (planExpression == 1) {
                    modeRule = step.audioModeOne;
                } else {
                    modeRule = step.audioModeMore;
                }
                // An absent or empty step rule falls back to the default rule for whether street
                // audio was found, whether distance is included (any plan but 1) and the turn
                // code.
                if (modeRule == null || modeRule.listCount() == 0) {
                    modeRule = AudioRules.getInstance().defaultAudio(hasStreet, includeDistance, step.turnCode);
                }
                appendAudioList(modeRule, root, streetAudio);
                return collectAudioVector(null, root, distance, speedClass);
            }

            System.out.println("......unuse audio rule");
            // Turn code 0 goes to the final else, which only speaks the distance and the street;
            // any other code gets a turn-specific sequence and possibly a follow-up for the next
            // step.
            if (step.turnCode != 0) {
                if (planExpression != 1) {
                    ValueList marker = new ValueList();
                    marker.addLong(33L);
                    marker.addLong(490L);
                    root.add(marker);
                    ValueList marker2 = new ValueList();
                    marker2.addLong(33L);
                    marker2.addLong(-2L);
                    root.add(marker2);
                }
                // Code 21 adds 154, then the street audio. With plan 0 and at least three child
                // lists, the first three or four children are added as separate nodes instead of
                // the whole list, so children past the fourth are not added. The turn code comes
                // last.
                if (step.turnCode == 21) {
                    if (streetAudio != null) {
                        ValueList marker3 = new ValueList();
                        marker3.addLong(33L);
                        marker3.addLong(154L);
                        root.add(marker3);
                        if (planExpression == 0) {
                            if (streetAudio.listCount() >= 3) {
                                root.add(streetAudio.getList(0));
                                root.add(streetAudio.getList(1));
                                root.add(streetAudio.getList(2));
                                if (streetAudio.listCount() >= 4) {
                                    root.add(streetAudio.getList(3));
                                }
                            } else {
                                root.add(streetAudio);
                            }
                        } else {
                            root.add(streetAudio);
                        }
                    }
                    ValueList suffix = new ValueList();
                    suffix.addLong(33L);
                    suffix.addLong(adjustTurnCode(step.turnCode, streetAudio != null));
                    root.add(suffix);
                } else if (step.turnCode != 12 && step.turnCode != 13 && step.turnCode != 67 && step.turnCode != 70) {
                    if (step.turnCode == 113) {
                        ValueList marker6 = new ValueList();
                        marker6.addLong(33L);
                        marker6.addLong(26L);
                        root.add(marker6);
                        ValueList marker7 = new ValueList();
                        marker7.addLong(33L);
                        marker7.addLong(11L);
                        root.add(marker7);
                        ValueList marker8 = new ValueList();
                        marker8.addLong(33L);
                        marker8.addLong(151L);
                        root.add(marker8);
                    } else if (step.turnCode == 114) {
                        ValueList marker9 = new ValueList();
                        marker9.addLong(33L);
                        marker9.addLong(153L);
                        root.add(marker9);
                        ValueList marker10 = new ValueList();
                        marker10.addLong(33L);
                        marker10.addLong(152L);
                        root.add(marker10);
                    } else if (step.turnCode == 20) {
                        ValueList prefix = new ValueList();
                        prefix.addLong(33L);
                        prefix.addLong(adjustTurnCode(step.turnCode, streetAudio != null));
                        root.add(prefix);
                        // Remembered for the following step when its street audio is short
                        if (planExpression == 0 && streetAudio != null && streetAudio.listCount() >= 2) {
                            streetAudioOverride = streetAudio.getList(0);
                            nextAudioOverride = streetAudio.getList(1);
                        }
                    } else if (step.turnCode >= 80 && step.turnCode <= 87) {
                        ValueList prefix2 = new ValueList();
                        prefix2.addLong(33L);
                        prefix2.addLong(155L);
                        root.add(prefix2);
                        if (next != null) {
                            ValueList suffix2 = new ValueList();
                            suffix2.addLong(33L);
                            suffix2.addLong(adjustTurnCode(next.turnCode, streetAudio != null));
                            root.add(suffix2);
                        }
                    } else {
                        // Any other code: the adjusted turn code first, then the street audio when
                        // present.
                        ValueList suffix3 = new ValueList();
                        suffix3.addLong(33L);
                        suffix3.addLong(adjustTurnCode(step.turnCode, streetAudio != null));
                        root.add(suffix3);
                        if (streetAudio != null) {
                            root.add(streetAudio);
                        }
                    }
                } else if (streetAudio != null) {
                    // Reached for codes 12, 13, 67 and 70 with street audio: 154, this street,
                    // 153, then the next step's street audio if it loads. streetAudio is
                    // reassigned here and no longer holds this step's clip afterwards.
                    ValueList marker4 = new ValueList();
                    marker4.addLong(33L);
                    marker4.addLong(154L);
                    root.add(marker4);
                    root.add(streetAudio);
                    ValueList marker5 = new ValueList();
                    marker5.addLong(33L);
                    marker5.addLong(153L);
                    root.add(marker5);
                    if ((streetAudio = loadStreetAudio(next)) != null) {
                        root.add(streetAudio);
                    }
                }
                // The follow-up prompt (481) needs audioFlag 1, a next step with a nonzero turn
                // code, and start and end ids that differ. It mirrors the branches above, but
                // applied to next and next's own street audio.
                if (step.audioFlag == 1 && next != null && next.turnCode != 0 && next.startId != next.endId) {
                    ValueList followPrompt = new ValueList();
                    followPrompt.addLong(33L);
                    followPrompt.addLong(481L);
                    root.add(followPrompt);
                    ValueList nextAudio = loadStreetAudio(next);
                    if (next.turnCode == 21) {
                        if (nextAudio != null) {
                            ValueList marker11 = new ValueList();
                            marker11.addLong(33L);
                            marker11.addLong(154L);
                            root.add(marker11);
                            if (planExpression == 0) {
                                if (nextAudio.listCount() >= 3) {
                                    root.add(nextAudio.getList(0));
                                    root.add(nextAudio.getList(1));
                                    root.add(nextAudio.getList(2));
                                    if (nextAudio.listCount() >= 4) {
                                        root.add(nextAudio.getList(3));
                                    }
                                } else {
                                    // Reached when next's street audio has fewer than three
                                    // children. The overrides are set only if this step's code is
                                    // 20 with plan 0 and at least two street children; otherwise
                                    // they are still null here.
                                    root.add(streetAudioOverride);
                                    root.add(nextAudioOverride);
                                    root.add(nextAudio);
                                }
                            } else {
                                root.add(nextAudio);
                            }
                        }
                        ValueList suffix4 = new ValueList();
                        suffix4.addLong(33L);
                        suffix4.addLong(adjustTurnCode(next.turnCode, nextAudio != null));
                        root.add(suffix4);
                    } else if (next.turnCode != 12 && next.turnCode != 13 && next.turnCode != 67 && next.turnCode != 70) {
                        if (next.turnCode == 113) {
                            ValueList marker13 = new ValueList();
                            marker13.addLong(33L);
                            marker13.addLong(26L);
                            root.add(marker13);
                            ValueList marker14 = new ValueList();
                            marker14.addLong(33L);
                            marker14.addLong(11L);
                            root.add(marker14);
                            ValueList marker15 = new ValueList();
                            marker15.addLong(33L);
                            marker15.addLong(151L);
                            root.add(marker15);
                        } else if (next.turnCode == 114) {
                            ValueList marker16 = new ValueList();
                            marker16.addLong(33L);
                            marker16.addLong(153L);
                            root.add(marker16);
                            ValueList marker17 = new ValueList();
                            marker17.addLong(33L);
                            marker17.addLong(152L);
                            root.add(marker17);
                        } else if (next.turnCode == 20) {
                            ValueList suffix5 = new ValueList();
                            suffix5.addLong(33L);
                            suffix5.addLong(adjustTurnCode(next.turnCode, nextAudio != null));
                            root.add(suffix5);
                        } else {
                            ValueList suffix6 = new ValueList();
                            suffix6.addLong(33L);
                            suffix6.addLong(adjustTurnCode(next.turnCode, nextAudio != null));
                            root.add(suffix6);
                            if (nextAudio != null) {
                                root.add(nextAudio);
                            }
                        }
                    } else if (nextAudio != null) {
                        // Codes 12, 13, 67 and 70 on the next step give 482 plus its street audio,
                        // or nothing when that audio is missing.
                        ValueList marker12 = new ValueList();
                        marker12.addLong(33L);
                        marker12.addLong(482L);
                        root.add(marker12);
                        root.add(nextAudio);
                    }
                }
            } else {
                // Turn code 0 reloads the street audio; without it, root keeps no children.
                ValueList streetAudio2 = loadStreetAudio(step);
                if (streetAudio2 != null) {
                    // Plan 1 keeps 490 and 0 but leaves out the (33, -2) distance node; either way
                    // the street audio follows.
                    if (planExpression != 1) {
                        ValueList marker = new ValueList();
                        marker.addLong(33L);
                        marker.addLong(490L);
                        root.add(marker);
                        ValueList marker2 = new ValueList();
                        marker2.addLong(33L);
                        marker2.addLong(0L);
                        root.add(marker2);
                        ValueList marker3 = new ValueList();
                        marker3.addLong(33L);
                        marker3.addLong(-2L);
                        root.add(marker3);
                    } else {
                        ValueList marker4 = new ValueList();
                        marker4.addLong(33L);
                        marker4.addLong(490L);
                        root.add(marker4);
                        ValueList marker5 = new ValueList();
                        marker5.addLong(33L);
                        marker5.addLong(0L);
                        root.add(marker5);
                    }
                    root.add(streetAudio2);
                }
            }
        }

        return collectAudioVector(null, root, distance, speedClass);
    }

    /**
     * Flattens a rule one level. Each section with child lists contributes its children in order,
     * and a section without children counts as one entry, so sections [A with x, y; B with none]
     * give x, y, B.
     */
    private static void appendAudioList(ValueList ruleExpr, ValueList root, ValueList streetAudio) {
        int sections = ruleExpr.listCount();
        for (int i = 0; i < sections; ++i) {
            ValueList section = ruleExpr.getList(i);
            int count = section.listCount();
            if (count > 0) {
                for (int j = 0; j < count; ++j) {
                    appendAudioEntry(root, section.getList(j), streetAudio);
                }
            } else {
                appendAudioEntry(root, section, streetAudio);
            }
        }
    }

    /**
     * Entries whose first value is 43 are placeholders. With second value -1 they become this
     * step's street audio when it exists. A positive second value loads clip bytes under that
     * value divided by 10, cast to int first, so 1234 looks up 123; if loading or parsing yields
     * nothing, the entry is dropped. Any other entry, including an unresolved 43 placeholder, is
     * added unchanged, and collectAudioVector then gives no entry for that 43 node itself.
     */
    private static void appendAudioEntry(ValueList root, ValueList entry, ValueList streetAudio) {
        ValueList entryToAdd = entry;
        if (entry.getLong(0) == 43L) {
            if (streetAudio != null && entry.getLong(1) == -1L) {
                entryToAdd = streetAudio;
            } else if (entry.getLong(1) > 0L) {
                byte[] bytes = AudioSettings.getInstance().audioSource.load(new Integer((int)entry.getLong(1) / 10));
                ValueList suffix = null;
                if (bytes != null) {
                    suffix = ValueList.fromBytes(bytes, 0);
                }
                if (suffix == null) {
                    return;
                }
                entryToAdd = suffix;
            }
        }
        root.add(entryToAdd);
    }

    /**
     * Returns an empty Vector when distanceMeters is zero or negative. Otherwise the order is:
     * 491, the (33, -2) distance, the street name and next street name when non-empty, the mode's
     * code from distanceCodeOf, an optional turn group, and finally 659 when isTurnPrompt is set.
     */
    public static Vector buildDistanceVector(byte mode, ValueList streetName, byte turnCode, ValueList nextStreetName, int distanceMeters, int speedClass, boolean isTurnPrompt) throws Exception {
        ValueList root = null;
        if (distanceMeters > 0) {
            root = new ValueList();
            root.addLong(33L);
            root.addLong(-1L);
            ValueList tts = new ValueList();
            tts.addLong(33L);
            tts.addLong(491L);
            root.add(tts);
            ValueList distancePlaceholder = new ValueList();
            distancePlaceholder.addLong(33L);
            distancePlaceholder.addLong(-2L);
            root.add(distancePlaceholder);
            if (streetName != null && streetName.listCount() > 0) {
                root.add(streetName);
            }
            if (nextStreetName != null && nextStreetName.listCount() > 0) {
                // Adds values to the caller's own nextStreetName list, not to a copy, so passing
                // the same list again adds them again.
                nextStreetName.addLong(33L);
                nextStreetName.addLong(-1L);
                root.add(nextStreetName);
            }
            ValueList approachPrompt = new ValueList();
            approachPrompt.addLong(33L);
            approachPrompt.addLong(distanceCodeOf(mode));
            root.add(approachPrompt);
            // turnCode is a byte, so this group covers 1 to 127. 1 gives 501 then 661; 100 and
            // above skip the number and give only 660; 2 to 99 give 500 + turnCode then 657 (3
            // gives 503, 657). Every case ends with 651.
            if (turnCode > 0) {
                ValueList turnNumber = new ValueList();
                turnNumber.addLong(33L);
                turnNumber.addLong(500 + turnCode);
                if (turnCode == 1) {
                    root.add(turnNumber);
                    ValueList pronto = new ValueList();
                    pronto.addLong(33L);
                    pronto.addLong(661L);
                    root.add(pronto);
                } else if (turnCode > 99) {
                    ValueList finishProgress = new ValueList();
                    finishProgress.addLong(33L);
                    finishProgress.addLong(660L);
                    root.add(finishProgress);
                } else {
                    root.add(turnNumber);
                    ValueList finishProgress2 = new ValueList();
                    finishProgress2.addLong(33L);
                    finishProgress2.addLong(657L);
                    root.add(finishProgress2);
                }
                ValueList journeyProgress = new ValueList();
                journeyProgress.addLong(33L);
                journeyProgress.addLong(651L);
                root.add(journeyProgress);
            }
            if (isTurnPrompt) {
                ValueList followGuidance = new ValueList();
                followGuidance.addLong(33L);
                followGuidance.addLong(659L);
                root.add(followGuidance);
            }
        }

        if (root != null) {
            return collectAudioVector(null, root, distanceMeters, speedClass);
        }
        return new Vector();
    }

    /**
     * Maps modes 1 to 5 to 650 and 652 to 655; any other mode, including 0 and negatives, gives
     * 656.
     */
    private static int distanceCodeOf(byte mode) {
        switch (mode) {
            case 1:
                return 650;
            case 2:
                return 652;
            case 3:
                return 653;
            case 4:
                return 654;
            case 5:
                return 655;
            default:
                return 656;
        }
    }

    /**
     * Pre-order walk: the prefix first if given, then this node's own entry unless its first value
     * is 43, then the entries of each non-null child list, recursively. A placeholder node thus
     * contributes only through its children, and each (33, -2) node expands in place into distance
     * clips using the same distance and speedClass.
     */
    private static Vector collectAudioVector(ValueList prefix, ValueList root, long distanceMeters, int speedClass) throws Exception {
        Vector result = new Vector();
        if (prefix != null) {
            addAudioEntry(result, prefix, distanceMeters, speedClass);
        }
        if (root != null && root.getLong(0) != 43L) {
            addAudioEntry(result, root, distanceMeters, speedClass);
        }
        for (int i = 0; root != null && i < root.listCount(); ++i) {
            ValueList section = root.getList(i);
            if (section != null) {
                Vector nested = collectAudioVector(null, section, distanceMeters, speedClass);
                if (nested != null && nested.size() > 0) {
                    int count = nested.size();
                    for (int j = 0; j < count; ++j) {
                        result.addElement(nested.elementAt(j));
                    }
                }
            }
        }
        return result;
    }

    /**
     * The id comes from the second value. -2 expands into distance clips; -1 uses the node's raw
     * data and adds nothing when that data is null; any other id, 0 included, becomes an entry
     * with that id.
     */
    private static void addAudioEntry(Vector result, ValueList entry, long distanceMeters, int speedClass) throws Exception {
        int audioId = (int)entry.getLong(1);
        if (audioId == -2) {
            addDistanceAudio(distanceMeters, result, speedClass);
        } else {
            AudioEntry audioEntry = new AudioEntry();
            if (audioId != -1) {
                audioEntry.id = audioId;
            } else if (entry.data == null) {
                return;
            } else {
                audioEntry.data = entry.data;
            }
            result.addElement(audioEntry);
        }
    }

    /**
     * Folds related codes into a pair chosen by whether street audio exists. 10, 11 and 88 give 11
     * with street and 10 without; 14, 15 and 16 give 15 or 14; 13 always gives 12. Everything else
     * is returned unchanged, so 21 stays 21.
     */
    private static int adjustTurnCode(int turnCode, boolean hasStreetName) throws Exception {
        switch (turnCode) {
            case 10:
                return hasStreetName ? 11 : 10;
            case 11:
            case 88:
                return hasStreetName ? 11 : 10;
            case 13:
                return 12;
            case 14:
                return hasStreetName ? 15 : 14;
            case 15:
                return hasStreetName ? 15 : 14;
            case 16:
                return hasStreetName ? 15 : 14;
            default:
                return turnCode;
        }
    }

    /**
     * Uses only the first street id, so a non-null streetIds needs at least one element, and
     * AudioSettings must already hold an audio source. Returns null with a log line for a null
     * step, missing ids, or no bytes from the source; otherwise returns what ValueList.fromBytes
     * parses from offset 0.
     */
    private static ValueList loadStreetAudio(RouteStep step) throws Exception {
        if (step != null && step.streetIds != null) {
            Integer streetId = step.streetIds[0];
            byte[] bytes = AudioSettings.getInstance().audioSource.load(streetId);
            if (bytes != null) {
                return ValueList.fromBytes(bytes, 0);
            }
        }
        System.out.println(".....street audio null:" + (step != null ? step.streetName : null));
        return null;
    }

    /**
     * Entry point for every (33, -2) node. With rules enabled, the number is built as text and
     * mapped by AudioRules. Otherwise this method composes the ids itself: 500 + n for a digit n,
     * the fixed ids 492, 498, 499 and 510, and a closing clip for the speed class.
     */
    private static void addDistanceAudio(long distanceMeters, Vector result, int speedClass) throws Exception {
        if (AudioRules.getInstance().isEnabled()) {
            System.out.println("......use audio distance rule");
            addDistanceAudioByRule(distanceMeters, result, speedClass);
        } else {
            System.out.println("......unuse audio distance rule");
            // Fixed-point scaling of the distance for the unit of the speed class
            long scaledDistance = distanceMeters * DISTANCE_FACTORS[speedClass] >> 13;
            AudioEntry lead = null;
            boolean useNearPrompt = false;
            // Below 1000 scaled units, only the leading digit is kept and a clip from
            // AudioIds.UNIT_IDS ends the list. With speedClass 0, 500 m scales to 556 and gives
            // 505, 498, unit; a scaled 42 gives 504, 510, unit; 7 gives 507, unit.
            if (scaledDistance < 1000L) {
                if (scaledDistance >= 100L) {
                    long roundedHundreds = scaledDistance - scaledDistance % 100L;
                    AudioEntry hundredsEntry = new AudioEntry();
                    hundredsEntry.id = 500 + (int)(roundedHundreds / 100L);
                    result.addElement(hundredsEntry);
                    lead = new AudioEntry();
                    lead.id = 498;
                } else if (scaledDistance >= 10L) {
                    long roundedTens = scaledDistance - scaledDistance % 10L;
                    AudioEntry tensEntry = new AudioEntry();
                    tensEntry.id = 500 + (int)(roundedTens / 10L);
                    result.addElement(tensEntry);
                    lead = new AudioEntry();
                    lead.id = 510;
                } else {
                    lead = new AudioEntry();
                    lead.id = 500 + (int)scaledDistance;
                }
                result.addElement(lead);
                AudioEntry unit = new AudioEntry();
                unit.id = AudioIds.UNIT_IDS[speedClass];
                result.addElement(unit);
                return;
            }

            // From 1000 upward, the scaled value is turned into tenths. With speedClass 0, 10000 m
            // scales to 11131, and (11131 + 50) * 164 >> 14 gives 111 tenths, so wholePart is 11.
            long distanceScaled = (scaledDistance + SPEED_OFFSETS[speedClass]) * SCALE_FACTORS[speedClass];
            long tenths = distanceScaled >> 14;
            if (tenths == 0L) {
                tenths = 1L;
            }
            if (tenths > 9L) {
                long wholePart = tenths / 10L;
                // Values of 1000 and up say the thousands digit, then 499, then the hundreds. For
                // example, 1234 gives 501, 499, 502, 498, 503, 510, 504, and 1034 gives 501, 499,
                // 500, 503, 510, 504.
                if (wholePart > 999L) {
                    long thousands = wholePart / 1000L;
                    AudioEntry thousandsEntry = new AudioEntry();
                    thousandsEntry.id = (int)(500L + thousands);
                    result.addElement(thousandsEntry);
                    lead = new AudioEntry();
                    lead.id = 499;
                    result.addElement(lead);
                    long rest = wholePart - 1000L * thousands;
                    // A rest of exactly 0 adds nothing after 499, so a wholePart of 2000 gives
                    // only 502, 499.
                    if (rest > 99L) {
                        addHundredsAudio(rest, result);
                    } else if (rest > 0L) {
                        AudioEntry zero = new AudioEntry();
                        zero.id = 500;
                        result.addElement(zero);
                        addTensAudio(rest, result);
                    }
                } else if (wholePart > 99L) {
                    addHundredsAudio(wholePart, result);
                } else {
                    // Only a whole part of exactly 1 sets the near prompt, so 10 tenths gives 501,
                    // then NEAR_IDS for the speed class.
                    useNearPrompt = addTensAudio(wholePart, result);
                }
            }
            // From 200 tenths up, the tenths digit is never spoken. Below that, a nonzero digit
            // adds 492 and 500 + digit, after a leading 500 when there is no whole part, and
            // cancels the near prompt. 111 tenths gives 510, 501, 492, 501, then FAR_IDS; 3 tenths
            // gives 500, 492, 503, then FAR_IDS.
            if (tenths < 200L) {
                long tenthsDigit = tenths % 10L;
                if (tenthsDigit != 0L) {
                    if (tenths <= 9L) {
                        AudioEntry zero = new AudioEntry();
                        zero.id = 500;
                        result.addElement(zero);
                    }
                    AudioEntry roundoff = new AudioEntry();
                    roundoff.id = 492;
                    result.addElement(roundoff);
                    AudioEntry decimal = new AudioEntry();
                    decimal.id = (int)(500L + tenthsDigit);
                    result.addElement(decimal);
                    useNearPrompt = false;
                }
            }
            AudioEntry prompt = new AudioEntry();
            prompt.id = useNearPrompt ? AudioIds.NEAR_IDS[speedClass] : AudioIds.FAR_IDS[speedClass];
            result.addElement(prompt);
        }
    }

    /**
     * Same tenths conversion as the fixed path, but for every distance, with no separate branch
     * below 1000 scaled units. With speedClass 0, 500 m gives 556 scaled, (556 + 50) * 164 >> 14 =
     * 6 tenths and the text "0.6"; 111 tenths gives "11.1", and 250 tenths gives "25".
     */
    private static void addDistanceAudioByRule(long distanceMeters, Vector result, int speedClass) {
        long scaledDistance = distanceMeters * DISTANCE_FACTORS[speedClass] >> 13;
        long distanceScaled = (scaledDistance + SPEED_OFFSETS[speedClass]) * SCALE_FACTORS[speedClass];
        long tenths = distanceScaled >> 14;
        // A result of zero is raised to one tenth, so a distance of 0 gives the text "0.1" for
        // either speed class.
        if (tenths == 0L) {
            tenths = 1L;
        }
        long wholePart = -1L;
        boolean useNearPrompt = false;
        if (tenths > 9L) {
            wholePart = tenths / 10L;
            // A whole part of 1 covers 10 to 19 tenths, but a nonzero tenths digit then cancels
            // the near prompt, so only exactly 10 tenths ends with NEAR_IDS.
            if (wholePart == 1L) {
                useNearPrompt = true;
            }
        }
        long decimal = -1L;
        if (tenths < 200L && (decimal = tenths % 10L) != 0L) {
            useNearPrompt = false;
        } else {
            decimal = -1L;
        }
        String text = null;
        if (wholePart > 0L) {
            text = String.valueOf(wholePart);
        } else {
            text = "0";
        }
        if (decimal > 0L) {
            text = text + "." + decimal;
        }
        int[] ids = AudioRules.getInstance().numberAudioIds(text);
        for (int i = 0; i < ids.length; ++i) {
            AudioEntry entry = new AudioEntry();
            entry.id = ids[i];
            result.addElement(entry);
        }
        AudioEntry prompt = new AudioEntry();
        prompt.id = useNearPrompt ? AudioIds.NEAR_IDS[speedClass] : AudioIds.FAR_IDS[speedClass];
        result.addElement(prompt);
    }

    /**
     * Expects 100 to 999. Adds 500 + the hundreds digit and 498, then the tens and units of the
     * rest, and returns addTensAudio's flag for that rest; 305 gives 503, 498, 505.
     */
    private static boolean addHundredsAudio(long value, Vector result) throws Exception {
        long hundreds = value / 100L;
        AudioEntry entry = new AudioEntry();
        entry.id = (int)(500L + hundreds);
        result.addElement(entry);
        AudioEntry markerEntry = new AudioEntry();
        markerEntry.id = 498;
        result.addElement(markerEntry);
        return addTensAudio(value - 100L * hundreds, result);
    }

    /**
     * Expects 0 to 99. The tens digit is spoken as 500 + tens only from 2 up, 510 follows any
     * nonzero tens, then 500 + units when nonzero. So 34 gives 503, 510, 504; 15 gives 510, 505; 7
     * gives 507; and 0 adds nothing. Returns true only for exactly 1.
     */
    private static boolean addTensAudio(long value, Vector result) throws Exception {
        long tens = value / 10L;
        long remainder = value % 10L;
        if (tens > 1L) {
            AudioEntry entry = new AudioEntry();
            entry.id = (int)(500L + tens);
            result.addElement(entry);
        }
        if (tens > 0L) {
            AudioEntry sep = new AudioEntry();
            sep.id = 510;
            result.addElement(sep);
        }
        boolean isVeryClose = value == 1L;
        if (remainder > 0L) {
            AudioEntry entry2 = new AudioEntry();
            entry2.id = (int)(500L + remainder);
            result.addElement(entry2);
        }
        return isVeryClose;
    }
}
