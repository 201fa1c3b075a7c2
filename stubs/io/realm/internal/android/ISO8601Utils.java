// Stand-in for io.realm:realm-android-library (its native engine cannot load on the JVM): see io/realm/Realm.java.
package io.realm.internal.android;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Parses ISO 8601 dates: yyyy-MM-dd, optionally followed by 'T'HH:mm[:ss[.fraction]] and a zone (Z, +hh,
 * +hhmm or +hh:mm). The basic forms without separators are accepted too. A time without zone is UTC.
 */
public final class ISO8601Utils {
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    private ISO8601Utils() {
    }

    public static Date parse(String date, ParsePosition pos) throws ParseException {
        int start = pos.getIndex();
        try {
            int offset = start;
            int year = digits(date, offset, 4);
            offset += 4;
            if (has(date, offset, '-')) offset++;
            int month = digits(date, offset, 2);
            offset += 2;
            if (has(date, offset, '-')) offset++;
            int day = digits(date, offset, 2);
            offset += 2;

            int hour = 0, minutes = 0, seconds = 0, millis = 0;
            TimeZone zone = UTC;
            boolean hasTime = has(date, offset, 'T') || has(date, offset, 't');
            if (!hasTime && offset >= date.length()) {
                return finish(pos, offset, zone, year, month, day, 0, 0, 0, 0);
            }
            if (hasTime) {
                offset++;
                hour = digits(date, offset, 2);
                offset += 2;
                if (has(date, offset, ':')) offset++;
                minutes = digits(date, offset, 2);
                offset += 2;
                if (has(date, offset, ':')) offset++;
                if (offset < date.length() && Character.isDigit(date.charAt(offset))) {
                    seconds = digits(date, offset, 2);
                    offset += 2;
                    if (seconds > 59 && seconds < 63) seconds = 59; // leap seconds
                    if (has(date, offset, '.') || has(date, offset, ',')) {
                        offset++;
                        int end = offset;
                        while (end < date.length() && Character.isDigit(date.charAt(end))) end++;
                        if (end == offset) throw new IndexOutOfBoundsException("no digits after the decimal point");
                        String fraction = date.substring(offset, Math.min(end, offset + 3));
                        millis = Integer.parseInt(fraction);
                        for (int i = fraction.length(); i < 3; i++) millis *= 10;
                        offset = end;
                    }
                }
            }
            if (offset >= date.length()) {
                throw new IllegalArgumentException("No time zone indicator");
            }
            char zoneChar = date.charAt(offset);
            if (zoneChar == 'Z' || zoneChar == 'z') {
                offset++;
            } else if (zoneChar == '+' || zoneChar == '-') {
                int end = offset + 1;
                while (end < date.length() && (Character.isDigit(date.charAt(end)) || date.charAt(end) == ':')) end++;
                String zoneText = date.substring(offset + 1, end).replace(":", "");
                if (zoneText.length() != 2 && zoneText.length() != 4) {
                    throw new IndexOutOfBoundsException("Invalid time zone indicator '" + date.substring(offset, end) + "'");
                }
                int zoneMinutes = Integer.parseInt(zoneText.substring(0, 2)) * 60
                        + (zoneText.length() == 4 ? Integer.parseInt(zoneText.substring(2)) : 0);
                // Unlike the library's parser, which looks the zone up by its "GMT" id and rejects
                // an indicator whose id the lookup does not return unchanged, this stub builds a
                // fixed offset straight from the digits, so an out-of-range offset such as +25:00
                // is accepted here instead of failing the parse.
                zone = new java.util.SimpleTimeZone((zoneChar == '-' ? -1 : 1) * zoneMinutes * 60000, "GMT" + date.substring(offset, end));
                offset = end;
            } else {
                throw new IndexOutOfBoundsException("Invalid time zone indicator '" + zoneChar + "'");
            }
            return finish(pos, offset, zone, year, month, day, hour, minutes, seconds, millis);
        } catch (IndexOutOfBoundsException | IllegalArgumentException e) {
            ParseException failure = new ParseException("Failed to parse date [" + (date == null ? null : '"' + date + '"')
                    + "]: " + e.getMessage(), start);
            failure.initCause(e);
            throw failure;
        } catch (NullPointerException e) {
            ParseException failure = new ParseException("Failed to parse date [null]", start);
            failure.initCause(e);
            throw failure;
        }
    }

    private static Date finish(ParsePosition pos, int offset, TimeZone zone, int year, int month, int day,
                               int hour, int minutes, int seconds, int millis) {
        Calendar calendar = new GregorianCalendar(zone);
        calendar.setLenient(false);
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minutes, seconds);
        calendar.set(Calendar.MILLISECOND, millis);
        Date result = calendar.getTime(); // non-lenient: throws IllegalArgumentException on a bad field
        pos.setIndex(offset);
        return result;
    }

    private static boolean has(String value, int offset, char expected) {
        return offset < value.length() && value.charAt(offset) == expected;
    }

    private static int digits(String value, int offset, int count) {
        if (offset + count > value.length()) throw new IndexOutOfBoundsException("Unexpected end of '" + value + "'");
        int result = 0;
        for (int i = offset; i < offset + count; i++) {
            int digit = Character.digit(value.charAt(i), 10);
            if (digit < 0) throw new NumberFormatException("Invalid number: " + value.substring(offset, offset + count));
            result = result * 10 + digit;
        }
        return result;
    }
}
