/*
 * Checks how CalculateDefencePlan reads a defence schedule from comma-separated weekday indexes
 * plus start and end times, and that a later day string replaces the earlier days.
 */
package com.videogo.devicemgt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalculateDefencePlanTest {

    @Test
    public void planOfSameStartAndNextDayEndIsAllDay() {
        CalculateDefencePlan plan = new CalculateDefencePlan(RuntimeEnvironment.getApplication());
        // Days 0 to 6 cover the whole week, and an end of "n8:00" after a start of 8:00 spans a
        // full 24 hours.
        plan.parseAlarmDayAndTime("0,1,2,3,4,5,6", "8:00", "n8:00");
        assertTrue(plan.is24hours());
        assertTrue(plan.isAllDays());
        // The end time is displayed without its n prefix.
        assertEquals("8:00", plan.getAlarmEndTimeDisplay());
    }

    @Test
    public void reparsedDaysReplaceTheEarlierOnes() {
        CalculateDefencePlan plan = new CalculateDefencePlan(RuntimeEnvironment.getApplication());
        plan.parseAlarmDayAndTime("0,1,2", "8:00", "18:00");
        plan.parseAlarmDate("5,6");
        // Only indexes 5 and 6 are set: the days 0 to 2 parsed earlier are cleared, not merged.
        assertArrayEquals(new boolean[] {false, false, false, false, false, true, true}, plan.getWeekdayChecked());
        // 8:00 to 18:00 is not 24 hours, and two days are not the whole week.
        assertFalse(plan.is24hours());
        assertFalse(plan.isAllDays());
    }
}
