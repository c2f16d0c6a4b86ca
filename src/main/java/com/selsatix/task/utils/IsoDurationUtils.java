/*
 * Applies an ISO 8601 duration such as "P1Y2M3DT4H5M6S" or "-PT30M" to a date and returns the
 * shifted date. applyIsoDuration scans the string with a shared index, reading an optional sign,
 * the 'P', up to three date tokens, an optional 'T' and up to three time tokens, each token a
 * number plus its designator letter. alignFields then moves each token into its year/month/day or
 * hour/minute/second slot and checks the order. parseFieldValue turns each slot into an int, and
 * the values are added or subtracted field by field on a Calendar.
 */
package com.selsatix.task.utils;

import java.util.Calendar;
import java.util.Date;

/*
 * Parser for a simple and common subset of ISO 8601 durations
 */
public final class IsoDurationUtils {

    /**
     * Adds the positive or negative duration in the reminder to the
     * specified date
     */
    public static Date applyIsoDuration(String reminder, Date date) {
        Calendar calendar = Calendar.getInstance();
        // The date is copied into a calendar in the default time zone, so the given Date is left
        // unchanged, and a null date fails here before the reminder check.
        calendar.setTimeInMillis(date.getTime());
        if (reminder == null) {
            throw new NullPointerException();
        }
        // A one-element array lets readNumberToken advance the read position shared with this
        // method.
        int[] index = new int[1];
        int length = reminder.length();
        index[0] = 0;
        boolean positive;
        if (length != index[0] && reminder.charAt(index[0]) == '-') {
            index[0]++;
            positive = false;
        } else {
            positive = true;
        }
        // For an empty string or a lone "-" the P check is skipped, and the no-fields check below
        // rejects the input.
        if (length != index[0] && reminder.charAt(index[0]++) != 'P') {
            throw new IllegalArgumentException(reminder);
        }
        String[] dateTokens = new String[3];
        int[] datePositions = new int[3];
        int dateCount;
        // Date tokens must start with a digit and at most three are read; for example "P1Y2M"
        // yields "1Y" and "2M".
        for (dateCount = 0; length != index[0] && isDigit(reminder.charAt(index[0])) && dateCount < 3; dateCount++) {
            datePositions[dateCount] = index[0];
            dateTokens[dateCount] = readNumberToken(reminder, index);
        }
        boolean hasTimePart;
        if (length != index[0]) {
            // After the date tokens the only allowed character is 'T', so a fourth date token
            // fails here.
            if (reminder.charAt(index[0]++) != 'T') {
                throw new IllegalArgumentException(reminder);
            }
            hasTimePart = true;
        } else {
            hasTimePart = false;
        }
        String[] timeTokens = new String[3];
        int[] timePositions = new int[3];
        int nTimeTokens;
        for (nTimeTokens = 0; length != index[0] && isDurationChar(reminder.charAt(index[0])) && nTimeTokens < 3; nTimeTokens++) {
            timePositions[nTimeTokens] = index[0];
            timeTokens[nTimeTokens] = readNumberToken(reminder, index);
        }
        // Rejects "PT" with no time fields; the next checks reject trailing text and a bare "P".
        if (hasTimePart && nTimeTokens == 0) {
            throw new IllegalArgumentException(reminder);
        }
        if (length != index[0]) {
            throw new IllegalArgumentException(reminder);
        }
        if (dateCount == 0 && nTimeTokens == 0) {
            throw new IllegalArgumentException(reminder);
        }
        // "M" means months in the date part and minutes in the time part, because each part is
        // aligned against its own order string.
        alignFields(reminder, dateTokens, datePositions, dateCount, "YMD");
        alignFields(reminder, timeTokens, timePositions, nTimeTokens, "HMS");
        int year = parseFieldValue(dateTokens[0]);
        int month = parseFieldValue(dateTokens[1]);
        int day = parseFieldValue(dateTokens[2]);
        int hour = parseFieldValue(timeTokens[0]);
        int minute = parseFieldValue(timeTokens[1]);
        int second = parseFieldValue(timeTokens[2]);
        // Each set is followed by a get, which makes the lenient calendar normalise overflow; for
        // example P1M on January 31 asks for February 31, which rolls into March.
        if (positive) {
            calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + year);
            calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + month);
            calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + day);
            calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) + hour);
            calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) + minute);
            calendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND) + second);
        } else {
            calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - year);
            calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - month);
            calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - day);
            calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) - hour);
            calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) - minute);
            calendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND) - second);
        }
        return calendar.getTime();
    }

    private static boolean isDurationChar(char c) {
        return isDigit(c) || c == '.';
    }

    private static String readNumberToken(String pattern, int[] index) {
        int start = index[0];
        // Consumes digits and dots, then takes the next character as the designator without
        // checking it; reading "12HT" returns "12H" and leaves the index on 'T'. Running out
        // before a designator throws.
        while (index[0] < pattern.length() && isDurationChar(pattern.charAt(index[0]))) {
            index[0]++;
        }
        if (index[0] == pattern.length()) {
            throw new IllegalArgumentException(pattern);
        }
        index[0]++;
        return pattern.substring(start, index[0]);
    }

    /**
     * Moves each token to the slot of its designator in the given order
     * and clears the slots that have no token
     */
    private static void alignFields(String reminder, String[] tokens, int[] positions, int n, String order) {
        int orderSize = order.length();
        // Walking back from the last token, each designator must sit strictly before the previous
        // one's slot. "P2M" ends as [null, "2M", null], while "P1D2M" throws, since 'D' is not
        // found before slot 1.
        int field = n - 1;
        while (field >= 0) {
            if (tokens[field] == null) {
                throw new IllegalArgumentException(reminder);
            }
            char fieldType = tokens[field].charAt(tokens[field].length() - 1);
            int iOrder = order.lastIndexOf(fieldType, orderSize - 1);
            if (iOrder == -1) {
                throw new IllegalArgumentException(reminder);
            }
            for (int k = iOrder + 1; k < orderSize; k++) {
                tokens[k] = null;
            }
            tokens[iOrder] = tokens[field];
            positions[iOrder] = positions[field];
            field--;
            orderSize = iOrder;
        }
        // Slots before the earliest designator are cleared, because they may still hold tokens
        // that were moved.
        while (--orderSize >= 0) {
            tokens[orderSize] = null;
        }
    }

    private static int parseFieldValue(String field) {
        if (field == null) {
            return 0;
        }
        // Drops the designator letter; a fractional value such as "1.5H" makes Integer.valueOf
        // throw NumberFormatException, and a missing field counts as zero.
        return Integer.valueOf(field.substring(0, field.length() - 1));
    }

    private static boolean isDigit(char c) {
        return '0' <= c && c <= '9';
    }
}
