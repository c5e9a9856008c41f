/*
 * Pads calendar months and days to two digits.
 */
package unnamed;

public class DateFormatter {
    public static String loginKey = "";

    /** Calendar's 0-based month as "01".."12". */
    public static String formatMonth(int month) {
        // Month 0 becomes "01", month 11 becomes "12".
        return twoDigits(month + 1);
    }

    public static String formatDay(int day) {
        return twoDigits(day);
    }

    private static String twoDigits(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
