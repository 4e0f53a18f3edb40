/*
 * Checks Toolbox.generateTimeSlots on fixed times: how many slots fit before the end of the
 * window, and their labels and starts. Then, with fromNow set, it checks where today's slots begin
 * relative to the current hour.
 */
package to.done.lib.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Toolbox.generateTimeSlots: the "later" slots of the address screen. */
@RunWith(RobolectricTestRunner.class)
public class TimeSlotsTest {

    private static final long HOUR = 3600000L;

    private static List<TimeSlotBean> slots(long start, long end, int minutes, int startSlot, boolean fromNow) {
        return Toolbox.generateTimeSlots(RuntimeEnvironment.getApplication(), new Date(start), new Date(end), minutes, startSlot, fromNow);
    }

    @Test
    public void slotsRunUntilTheEndRoundedToTheHourAndTodaysFromTheNextRoundedHour() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2026, Calendar.JANUARY, 5, 9, 10, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long nineTen = calendar.getTimeInMillis();
        // 9:10 to 12:40 (rounded up to 13:00) hourly; to 11:20 (rounded down to 11:00) half-hourly
        List<TimeSlotBean> hourly = slots(nineTen, nineTen + 210 * 60000L, 60, 45, false);
        // Slots at 9:10, 10:10 and 11:10 fit before 13:00; a fourth, 12:10-13:10, would pass it.
        assertEquals(3, hourly.size());
        // Some locale data put a narrow no-break space (U+202F) before AM or PM; swapping it for a
        // plain space keeps the expected label simple.
        assertEquals("9:10 AM - 10:10 AM", hourly.get(0).slotLabel.replace('\u202F', ' '));
        assertEquals(nineTen + 2 * HOUR, hourly.get(2).startMillis);
        // Half-hourly from 9:10 with the end at 11:00: 9:10, 9:40 and 10:10 (ending 10:40) fit,
        // while 10:40-11:10 would pass 11:00.
        assertEquals(3, slots(nineTen, nineTen + 130 * 60000L, 30, 45, false).size());
        // A 9:10 to 9:20 window cannot hold a 30-minute slot.
        assertTrue(slots(nineTen, nineTen + 10 * 60000L, 30, 45, false).isEmpty());

        // today: from now at minute 45 (rounded up) or 10 (rounded down)
        Calendar hour = Calendar.getInstance();
        hour.set(Calendar.MINUTE, 0);
        hour.set(Calendar.SECOND, 0);
        hour.set(Calendar.MILLISECOND, 0);
        long now = hour.getTimeInMillis();
        assertEquals(now + HOUR, slots(now - 2 * HOUR, now + 4 * HOUR, 60, 45, true).get(0).startMillis);
        List<TimeSlotBean> sooner = slots(now - 2 * HOUR, now + 4 * HOUR, 60, 10, true);
        // With startSlot 10 the slots start at the hour itself: now, now+1h, now+2h and now+3h,
        // the last ending at the window's end.
        assertEquals(4, sooner.size());
        assertEquals(now, sooner.get(0).startMillis);
    }
}
