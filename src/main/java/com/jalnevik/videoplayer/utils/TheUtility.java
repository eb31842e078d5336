package com.jalnevik.videoplayer.utils;

import java.util.Locale;

public class TheUtility {

    /**
     * A byte count as text, e.g. 1536 gives "1.5 KiB", or "1.5 kB" with si (powers of 1000).
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        // exp picks the unit: 1536 with 1024 gives exp 1, prefix "Ki"; a long never passes exp 6
        // (E).
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), prefix);
    }
}
