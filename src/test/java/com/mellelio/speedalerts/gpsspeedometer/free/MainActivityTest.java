package com.mellelio.speedalerts.gpsspeedometer.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsAndOpensTheSpeedometer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.speedometer_btn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.mellelio.speedalerts.gpsspeedometer.free.UI.speedometer.SpeedoMeterActivity", next.getComponent().getClassName());
    }
}
