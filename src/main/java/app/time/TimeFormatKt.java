/*
 * Turns times into display text. Durations in seconds become clock-style strings, and epoch-second
 * timestamps become a short upper-case "ago" label or a month-and-day. Epoch-millisecond times
 * become a day label joined to a 12-hour clock time. For that last case formatDayAtTime combines
 * formatDayLabel, which picks today, tonight or tomorrow from the resource repository with
 * isTomorrow's help or falls back to the weekday name, with formatTimeOfDay.
 */
package app.time;

import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.caldelin.ott.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;
public final class TimeFormatKt {
    /**
     * Splits the seconds into hours, minutes and seconds by subtraction: 3725 gives 1, 2 and 5, so
     * "1:02:05"; 125 gives "2:05" and 45 gives "0:45". Only positive hours or minutes select the
     * longer patterns, so 0 yields "0:00".
     */
    public static final String formatDuration(long totalSeconds) {
        TimeUnit timeUnit = TimeUnit.SECONDS;
        long hours = timeUnit.toHours(totalSeconds);
        long remainder = totalSeconds - TimeUnit.HOURS.toSeconds(hours);
        long minutes = timeUnit.toMinutes(remainder);
        long seconds = remainder - TimeUnit.MINUTES.toSeconds(minutes);
        if (hours > 0) {
            String format = String.format(Locale.getDefault(), "%d:%02d:%02d", Arrays.copyOf(new Object[]{Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf(seconds)}, 3));
            Intrinsics.checkNotNullExpressionValue(format, "format(locale, format, *args)");
            return format;
        }
        if (minutes > 0) {
            String format2 = String.format(Locale.getDefault(), "%d:%02d", Arrays.copyOf(new Object[]{Long.valueOf(minutes), Long.valueOf(seconds)}, 2));
            Intrinsics.checkNotNullExpressionValue(format2, "format(locale, format, *args)");
            return format2;
        }
        String format3 = String.format(Locale.getDefault(), "0:%02d", Arrays.copyOf(new Object[]{Long.valueOf(seconds)}, 1));
        Intrinsics.checkNotNullExpressionValue(format3, "format(locale, format, *args)");
        return format3;
    }

    /**
     * Same split as formatDuration, but below one hour the minutes always have two digits: 125
     * gives "02:05" and 45 gives "00:45", while 3725 still gives "1:02:05".
     */
    public static final String formatDurationPlain(long totalSeconds) {
        TimeUnit timeUnit = TimeUnit.SECONDS;
        long hours = timeUnit.toHours(totalSeconds);
        long remainder = totalSeconds - TimeUnit.HOURS.toSeconds(hours);
        long minutes = timeUnit.toMinutes(remainder);
        long seconds = remainder - TimeUnit.MINUTES.toSeconds(minutes);
        if (hours > 0) {
            String format = String.format("%d:%02d:%02d", Arrays.copyOf(new Object[]{Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf(seconds)}, 3));
            Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
            return format;
        }
        String format2 = String.format("%02d:%02d", Arrays.copyOf(new Object[]{Long.valueOf(minutes), Long.valueOf(seconds)}, 2));
        Intrinsics.checkNotNullExpressionValue(format2, "format(format, *args)");
        return format2;
    }

    private static final String formatDayLabel(ResourceRepository resourceRepository, long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        Calendar.getInstance().setTime(date);
        calendar.setTime(new Date(timeMillis));
        // Starts as today, which is kept only for a time today before hour 16.
        int labelRes = R.string.today;
        // Hour of day 16 means 4 PM local time.
        if (!DateUtils.isToday(timeMillis) || calendar.get(Calendar.HOUR_OF_DAY) >= 16) {
            // For example, today at 17:30 gives tonight and tomorrow at 09:00 gives tomorrow. A
            // time yesterday or three days ahead falls through to the weekday name.
            if (DateUtils.isToday(timeMillis) && calendar.get(Calendar.HOUR_OF_DAY) >= 16) {
                labelRes = R.string.tonight;
            } else if (isTomorrow(timeMillis)) {
                labelRes = R.string.tomorrow;
            } else {
                // The long weekday name, e.g. "Friday". A null name becomes an
                // empty label.
                String displayName = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
                return displayName == null ? "" : displayName;
            }
        }
        return resourceRepository.getString(labelRes);
    }

    private static final String formatTimeOfDay(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(timeMillis));
        // Uses the 12-hour pattern, so 14:05 local time becomes 2:05 followed by the locale's PM
        // marker.
        return DateFormat.format("h:mm a", calendar.getTime()).toString();
    }

    /**
     * The timestamp is in epoch seconds: current milliseconds are divided by 1000 before
     * subtracting, and the timestamp is turned back into milliseconds for the date text. A null
     * timestamp gives an empty string.
     */
    public static final String formatTimeAgo(Long timestamp) {
        String format;
        if (timestamp != null) {
            long elapsedSeconds = (System.currentTimeMillis() / 1000) - timestamp.longValue();
            TimeUnit timeUnit = TimeUnit.SECONDS;
            long minutes = timeUnit.toMinutes(elapsedSeconds);
            long hours = timeUnit.toHours(elapsedSeconds);
            long days = timeUnit.toDays(elapsedSeconds);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM d", Locale.getDefault());
            String dateText = simpleDateFormat.format(new Date(timeUnit.toMillis(timestamp.longValue())));
            boolean withinHour = true;
            // Checked from the largest unit down, so 25 hours gives "1D AGO", 90 minutes "1H AGO"
            // and 90 seconds "1M AGO". Forty days, or a timestamp more than a minute in the
            // future, falls back to the month-and-day text.
            if (1 <= days && days < 31) {
                format = String.format(Locale.getDefault(), "%dD AGO", Arrays.copyOf(new Object[]{Long.valueOf(days)}, 1));
                Intrinsics.checkNotNullExpressionValue(format, "format(locale, format, *args)");
            } else if (1 <= hours && hours < 24) {
                format = String.format(Locale.getDefault(), "%dH AGO", Arrays.copyOf(new Object[]{Long.valueOf(hours)}, 1));
                Intrinsics.checkNotNullExpressionValue(format, "format(locale, format, *args)");
            } else {
                if (0 > minutes || minutes >= 60) {
                    withinHour = false;
                }
                if (withinHour) {
                    format = String.format(Locale.getDefault(), "%dM AGO", Arrays.copyOf(new Object[]{Long.valueOf(minutes)}, 1));
                    Intrinsics.checkNotNullExpressionValue(format, "format(locale, format, *args)");
                } else {
                    format = dateText;
                }
            }
            Intrinsics.checkNotNullExpressionValue(format, "when {\n            toDay\u2026 else -> toDate\n        }");
            // Upper-casing with the root locale applies to the month-and-day text as well.
            String upperCase = format.toUpperCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(upperCase, "this as java.lang.String).toUpperCase(Locale.ROOT)");
            return upperCase;
        }
        return "";
    }

    /**
     * True when the time falls in (today 23:59:59, tomorrow 23:59:59]. Adding to DAY_OF_YEAR
     * rolls correctly across month and year ends.
     */
    private static final boolean isTomorrow(long timeMillis) {
        boolean result = false;
        Calendar calendar = Calendar.getInstance();
        // Anchors to 23:59:59 of the device's current local day; the millisecond field keeps its
        // current value.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
        Date endOfToday = calendar.getTime();
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        Date endOfTomorrow = calendar.getTime();
        if (timeMillis > endOfToday.getTime() && timeMillis <= endOfTomorrow.getTime()) {
            result = true;
        }
        return result;
    }

    public static final String formatDayAtTime(ResourceRepository resourceRepository, long timeMillis) {
        Intrinsics.checkNotNullParameter(resourceRepository, "resourceRepository");
        // Negative times give an empty string. Otherwise the result is the day label, " at " and
        // the clock time, e.g. the tonight string followed by " at 8:00 PM" for 20:00 today.
        if (timeMillis < 0) {
            return "";
        }
        return formatDayLabel(resourceRepository, timeMillis) + " at " + formatTimeOfDay(timeMillis);
    }
}
