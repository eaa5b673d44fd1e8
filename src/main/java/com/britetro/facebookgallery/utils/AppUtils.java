/*
 * Two static helpers: one reads a whole file and returns it as base64 text, the other turns a
 * server timestamp into a relative phrase such as "3 hours ago".
 */
package com.britetro.facebookgallery.utils;

import android.support.annotation.NonNull;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class AppUtils {
    private static final long SERVER_JAPANESE_TIME_ZONE = 9;
    /**
     * Nine hours in milliseconds: 9 × 3,600,000 = 32,400,000.
     */
    private static final long SERVER_JAPANESE_TIME_OFFSET = SERVER_JAPANESE_TIME_ZONE * 60 * 60 * 1000;
    private static final long HOUR_IN_MILLISECOND = 60 * 60 * 1000;
    private static final String SERVER_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String encodeFileToBase64(File path) throws IOException {
        Log.i("encodeFileToBase64", "File path:" + path.getAbsolutePath());

        // Reading the file from file system
        FileInputStream imageInFile = new FileInputStream(path);
        // The buffer is sized to the whole file and cast to int, so the file must fit in one
        // array.
        byte imageData[] = new byte[(int) path.length()];
        try {
            imageInFile.read(imageData);
        } finally {
            // Closed in finally, so a failed read still releases the stream before the exception
            // propagates.
            imageInFile.close();
        }

        // Converting the byte array into Base64 String
        return Base64.encodeToString(imageData, Base64.DEFAULT);
    }

    /**
     * Throws ParseException when the string does not match yyyy-MM-dd HH:mm:ss.
     */
    public static String timeToString(@NonNull final String timeString) throws ParseException {

        SimpleDateFormat dateFormat = new SimpleDateFormat(SERVER_TIME_FORMAT, Locale.JAPANESE);
        Date d = dateFormat.parse(timeString);
        // The format parses in the device zone; adding the device offset and subtracting nine
        // hours reads the string as UTC+9 time. Example: on a UTC+7 device, 10:00:00 parses to
        // 03:00 UTC, +7 h gives 10:00, −9 h gives 01:00 UTC, which is 10:00 in UTC+9.
        long deviceMilliSecTimeZoneOffset = TimeZone.getDefault().getOffset(d.getTime());
        // convert server time to device time
        long serverToDeviceTimeDiffMilli = d.getTime() + deviceMilliSecTimeZoneOffset
                - SERVER_JAPANESE_TIME_OFFSET;

        Date nowDate = new Date();
        // Each unit truncates, so 59 seconds gives 0 minutes ("Just now") and 119 minutes gives 1
        // hour.
        long minutes = TimeUnit.MILLISECONDS.toMinutes(nowDate.getTime() - serverToDeviceTimeDiffMilli);
        long hours = TimeUnit.MILLISECONDS.toHours(nowDate.getTime() - serverToDeviceTimeDiffMilli);
        // Days feed the month count below: with (10 + days) / 30, 50 days gives 60 / 30 = 2 months
        // and 30 days gives 1.
        long days = TimeUnit.MILLISECONDS.toDays(nowDate.getTime() - serverToDeviceTimeDiffMilli);
        // rounded month and year counts
        int months = (int) ((10 + days) / 30);
        // (months + 4) / 12 rounds up from 8 months, but the chain reaches years only at 12 months
        // or more: 12 months gives 1 year and 20 gives 2.
        int years = (months + 4) / 12;

        String result;
        // Branches go from the smallest unit to the largest, each taken once the smaller unit has
        // passed its limit; e.g. 90 minutes skips the minute branches and gives "1 hour ago".
        if (minutes == 0) {
            result = "Just now";
        } else if (minutes == 1) {
            result = minutes + " minute ago";
        } else if (minutes < 60) {
            result = minutes + " minutes ago";
        } else if (hours == 1) {
            result = hours + " hour ago";
        } else if (hours < 24) {
            result = hours + " hours ago";
        } else if (days == 1) {
            result = days + " day ago";
        } else if (days < 30) {
            result = days + " days ago";
        } else if (months == 1) {
            result = months + " month ago";
        } else if (months < 12) {
            result = months + " months ago";
        } else if (years == 1) {
            result = years + " year ago";
        } else {
            result = years + " years ago";
        }
        return result;
    }

}
