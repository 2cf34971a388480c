/*
 * Starts the format picker at index 2 and finds the WheelView among the picker's direct children.
 * A down, move and up sequence drags the wheel more than one row height upward, and Confirm
 * returns the chosen TimePaternData in the result intent. Expecting 0 shows that one step past
 * index 2 wraps around to the first format.
 */
package com.calteza.annkevision.devicelist;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.calteza.annkevision.R;
import com.calteza.annkevision.widget.timepiker.TimePaternData;
import com.calteza.annkevision.widget.timepiker.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The wheel starts at the device's format; dragging it one row up moves to the
 * next format, wrapping from the last to the first, and Confirm hands back the format shown.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseTimeActivityTest {

    @Test
    public void draggingTheWheelPastTheLastFormatWrapsToTheFirst() {
        Intent intent = new Intent().putExtra(ChooseTimeActivity.EXTRA_SELECTED, 2);
        Activity activity = Robolectric.buildActivity(ChooseTimeActivity.class, intent).setup().get();
        ViewGroup picker = (ViewGroup) activity.findViewById(R.id.chooseTimeFormatPicker);
        WheelView wheel = null;
        // The loop keeps the last WheelView it finds among the children; if there is none, wheel
        // stays null and the touch calls below fail.
        for (int i = 0; i < picker.getChildCount(); i++) {
            if (picker.getChildAt(i) instanceof WheelView) {
                wheel = (WheelView) picker.getChildAt(i);
            }
        }

        long t = SystemClock.uptimeMillis();
        float y = 200;
        // One row height plus 10 px above the start point; for a 60 px row that gives 200 - 60 -
        // 10 = 130, which is past one row, so the wheel settles on the next one.
        float up = y - wheel.getItemHeight() - 10;
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, up, 0));
        // The release comes at the same point as the last move, 1 s after the down, and ends the
        // drag there.
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 50, up, 0));
        activity.findViewById(R.id.confirm).performClick();

        Intent result = Shadows.shadowOf(activity).getResultIntent();
        TimePaternData data = (TimePaternData) result.getSerializableExtra("pattern_data");
        // From 2, one row up wraps around to 0.
        assertEquals(0, data.getPatternInt());
    }
}
