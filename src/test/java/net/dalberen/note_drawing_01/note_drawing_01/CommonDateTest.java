/*
 * Checks common's date arithmetic: comparing a month's last day with the next month's first gives
 * a negative result, and diff_date counts whole days across a daylight-saving change in a time
 * zone set for the test and restored in finally.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommonDateTest {

    @Test
    public void month_end_and_next_month_compare_in_order() {
        common cmn = new common();
        assertTrue(cmn.diff_date_yyyymmdd_hhmmss("2027/03/31 10:00:00", "2027/04/01 10:00:00") < 0);
    }

    @Test
    public void days_across_daylight_saving_are_whole() {
        TimeZone tz = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            // The range crosses the spring-forward day in New York, so it lasts one hour less than
            // two full days, yet the count must still be 2.
            assertEquals(2, common.diff_date("2027/03/13", "2027/03/15"));
        } finally {
            TimeZone.setDefault(tz);
        }
    }
}
