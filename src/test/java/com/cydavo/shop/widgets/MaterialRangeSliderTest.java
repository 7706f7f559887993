/*
 * Checks, under Robolectric, that a range slider measured with one range and then given another
 * resets its thumbs to the newer bounds: 0 to 9999 before measuring, then 100 to 500 after, so
 * reset must report 100 and 500.
 */
package com.cydavo.shop.widgets;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * The price slider of the filter menus reads its thumbs against the range it was last given.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialRangeSliderTest {

    @Test
    public void aRangeChangedAfterLayoutIsWhatResetReports() {
        MaterialRangeSlider slider = new MaterialRangeSlider(RuntimeEnvironment.getApplication());
        slider.setMin(0);
        slider.setMax(9999);
        // Measured at exactly 1080 by 96 pixels while the range is still 0 to 9999, before the
        // range changes.
        slider.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(96, View.MeasureSpec.EXACTLY));
        assertEquals(9999, slider.getSelectedMax());
        slider.setMin(100);
        slider.setMax(500);
        slider.reset();
        assertEquals(100, slider.getSelectedMin());
        assertEquals(500, slider.getSelectedMax());
    }
}
