/*
 * Turns durations into clock strings and turns server date strings into display text.
 * getDisplayDate passes the date string to convertTimeZone, which first runs it through
 * toLocalTimezone only as a parse check and then parses it in the source zone. formatDate then
 * picks a relative label, and anything a day or older falls back to a month-and-day form.
 * getDisplayTime and getNielsenAirDate reformat strings with SimpleDateFormat, writing the output
 * in the device's default zone. Parse failures are logged and become null or an empty string
 * rather than exceptions.
 */
package com.caldelin.ott.models.utils;

import com.caldelin.cbsncommon.utils.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    private static final String TAG = DateUtils.class.getSimpleName();

    public static String secondsToString(int duration) {
        // Zero or negative durations give an empty string rather than "00:00".
        if (duration <= 0) {
            LogUtils.d(TAG, "secondsToString invalid duration! " + duration);
            return "";
        }

        int minutes, seconds, hours;
        String newString;

        // Below one hour the hours field is dropped, so 125 gives "02:05".
        if (duration < 3600) {
            minutes = duration / 60;
            seconds = duration % 60;
            newString = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        } else {
            // 3725 seconds traces as 1 hour with 125 left over, then 2 minutes and 5 seconds,
            // giving "01:02:05".
            hours = duration / 3600;
            duration = duration % 3600;
            minutes = duration / 60;
            seconds = duration % 60;
            newString = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
        }

        return newString;
    }

    public static String milliSecondsToString(long timeLength){

        // Milliseconds are truncated to whole seconds, so 59999 shows as "00:59". Unlike
        // secondsToString, zero is formatted rather than rejected and gives "00:00".
        long time = timeLength / 1000;
        String myTime;

        if(time < 3600){
            int minutes = (int) (time / 60);
            int seconds = (int) (time % 60);
            myTime = String.format("%02d:%02d", minutes, seconds);
        }else {
            int hours = (int) (time / 3600);
            int remainder = (int) (time % 3600);
            int minutes = remainder / 60;
            int seconds = remainder % 60;
            // Hours are not zero-padded here, so 3725000 ms gives "1:02:05" where secondsToString
            // would give "01:02:05".
            myTime = String.format("%d:%02d:%02d", hours, minutes, seconds);
        }

        return myTime;

    }

    public static String getDisplayDate(String myDateStr, String timeZoneDate, String newFormat) {
        String date = "";

        // A null result covers null inputs and unparseable strings, and the method then returns
        // the empty string.
        Date dateVal = convertTimeZone(myDateStr, timeZoneDate, newFormat);
        if (dateVal != null) {
            long difference = (new Date().getTime()) - dateVal.getTime();

            // A timestamp at or after the current time is labelled "JUST NOW" instead of getting a
            // negative age.
            if (difference > 0) {
                date = formatDate(difference);
            } else {
                date = "JUST NOW";
            }

            // formatDate returns null once the age reaches a day, so only then is an absolute date
            // built.
            if (date == null) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM d, yyyy");
                date = simpleDateFormat.format(dateVal);

                try {
                    // The formatted text is parsed back only to read its year. If that year is
                    // earlier than the current one, the year stays in the label; otherwise the
                    // label is shortened to month and day.
                    Date dateVal2 = simpleDateFormat.parse(date);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(dateVal2);

                    int yearIm = cal.get(Calendar.YEAR);
                    cal.setTimeInMillis(System.currentTimeMillis());
                    if (yearIm < cal.get(Calendar.YEAR)) {
                        return date;
                    } else {
                        date = new SimpleDateFormat("MMM d").format(dateVal);
                    }
                } catch (ParseException ex) {
                    LogUtils.d(TAG, "getDisplayDate ParseException : " + ex.getMessage());
                }
            }
        }
        return date;
    }


    // Relative label for a positive age in milliseconds; null when it is a day or older.
    private static String formatDate(long difference) {
        // Under an hour, hours is 0 and min is the whole age in minutes: 2,730,000 ms gives 45 and
        // "45M AGO", and anything under 60,000 ms gives 0 and "JUST NOW". From one hour up to a
        // day, days is 0, so 19,200,000 ms gives hours 5 and "5H AGO".
        int days = (int) (difference / (1000 * 60 * 60 * 24));
        int hours = (int) ((difference - (1000L * 60 * 60 * 24 * days)) / (1000 * 60 * 60));
        int min = (int) (difference - (1000L * 60 * 60 * hours)) / 60000;
        String date = null;
        if (difference < 1000 * 60 * 60) {
            if (min != 0) {
                date = min + "M AGO";
            } else {
                date = "JUST NOW";
            }
        } else if (difference < 1000 * 60 * 60 * 24 && hours != 0 && hours < 24) {
            date = hours + "H AGO";
        }
        return date;
    }

    private static Date convertTimeZone(String dateStr, String timeZoneStr, String currentFormat) {
        Date convertedDate = null;
        if (dateStr != null && timeZoneStr != null) {
            // Converting to the same format serves only as a parse check; a null result stops here
            // before the real parse below.
            String localDateStr = toLocalTimezone(currentFormat, currentFormat, dateStr, timeZoneStr);
            if (localDateStr == null) {
                LogUtils.d(TAG, "convertTimeZone convertedDate is null");
                return null;
            }

            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat(currentFormat);

            // TimeZone.getTimeZone maps an unrecognised ID to GMT, so an unknown zone string is
            // read as GMT rather than as the device zone.
            TimeZone timeZoneVal = TimeZone.getTimeZone(timeZoneStr);

            if (timeZoneVal == null) {
                timeZoneVal = TimeZone.getDefault();
            }

            simpleDateFormat2.setTimeZone(timeZoneVal);

            try {
                // The returned Date is an absolute instant, so the age computed in getDisplayDate
                // does not depend on the device zone.
                convertedDate = simpleDateFormat2.parse(dateStr);
            } catch (ParseException ex) {
                LogUtils.d(TAG, "convertTimeZone ParseException : " + ex.getMessage());
                return null;
            }
        }
        return convertedDate;
    }

    public static String getDisplayTime(final String time) {
        // With no source zone, both parse and format use the device default, so only the seconds
        // are dropped: "07:45:10 PM" becomes "07:45 PM". Unparseable input gives null.
        return toLocalTimezone("hh:mm:ss a", "hh:mm a", time, null);
    }

    private static String toLocalTimezone(String oldformat, String newformat, String inputDate, String fromTimezoneStr) {
        if (inputDate == null) {
            return null;
        }
        // A null old format returns the input untouched.
        if (oldformat == null) {
            return inputDate;
        }
        SimpleDateFormat fromDateFormat = new SimpleDateFormat(oldformat);
        SimpleDateFormat toDateFormat;
        // A null or empty new format reuses the old one, so the text is only moved between zones.
        if (newformat == null || newformat.isEmpty()) {
            toDateFormat = new SimpleDateFormat(oldformat);
        } else {
            toDateFormat = new SimpleDateFormat(newformat);
        }
        TimeZone tzLocalDefault = TimeZone.getDefault();
        TimeZone tzFrom = null;
        if (fromTimezoneStr != null) {
            tzFrom = TimeZone.getTimeZone(fromTimezoneStr);
        }
        // A null zone string falls back to the device default, which makes the conversion a pure
        // reformat.
        if (tzFrom == null) {
            tzFrom = tzLocalDefault;
        }
        try {
            fromDateFormat.setTimeZone(tzFrom);
            Date fromDate = fromDateFormat.parse(inputDate);
            // Calendar.getInstance() also uses the default zone, so the target is the device zone
            // in both branches.
            String toTimeString = tzLocalDefault.getID();
            Calendar calLocal = Calendar.getInstance();
            TimeZone tzLocal = calLocal.getTimeZone();
            if (tzLocal != null) {
                toTimeString = tzLocal.getID();
            }
            TimeZone tzTo = TimeZone.getTimeZone(toTimeString);
            toDateFormat.setTimeZone(tzTo);
            return toDateFormat.format(fromDate);
        } catch (ParseException ex) {
            LogUtils.e(TAG, "toLocalTimezone  ParseException : " + ex.getMessage());
            return null;
        }
    }

    public static String getNielsenAirDate(String timeStamp, String timeZone) {
        try {

            // Null or empty timestamps give an empty string, as do parse failures below.
            if (timeStamp == null || timeStamp.isEmpty()) {
                return "";
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                sdf.setTimeZone(TimeZone.getTimeZone(timeZone)); // interpret the timestamp in the given zone.
                Date d = sdf.parse(timeStamp);
                // The output format has no zone set, so the instant is written in the device
                // default zone. This can shift the clock time, and even the day, away from the
                // source zone.
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.US);
                return format.format(d);
            }
        } catch (ParseException pe) {
            LogUtils.e(TAG, "Date parsing error on getDate util: "+pe.getMessage());
            return "";
        }

    }

}
