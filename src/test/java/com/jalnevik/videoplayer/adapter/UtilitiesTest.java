/*
 * Checks milliSecondsToTimer at its edges: truncation below a second, padding of seconds, the last
 * value before an hour (59:59) and the switch to the hour form at 3600000.
 */
package com.jalnevik.videoplayer.adapter;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class UtilitiesTest {

    @Test
    public void milliSecondsToTimerPadsSecondsAndAddsHoursOnlyWhenThereAreAny() {
        Utilities utils = new Utilities();
        assertEquals("0:00", utils.milliSecondsToTimer(999));
        assertEquals("1:05", utils.milliSecondsToTimer(65000));
        assertEquals("59:59", utils.milliSecondsToTimer(3599999));
        assertEquals("1:00:00", utils.milliSecondsToTimer(3600000));
        assertEquals("1:02:03", utils.milliSecondsToTimer(3723000));
    }
}
