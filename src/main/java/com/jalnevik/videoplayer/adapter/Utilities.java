/*
 * Turns a millisecond count into clock text with Locale.US digits; leftover milliseconds are
 * truncated, so 999 gives 0:00, and minutes are padded to two digits only when hours are shown.
 */
package com.jalnevik.videoplayer.adapter;

import java.util.Locale;

public class Utilities {

    /**
     * Formats a duration as [h:]m:ss, e.g. 65000 gives "1:05" and 3723000 gives "1:02:03".
     */
    public String milliSecondsToTimer(long milliseconds) {
        long hours = milliseconds / 3600000;
        long minutes = milliseconds % 3600000 / 60000;
        long seconds = milliseconds % 60000 / 1000;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }
}
