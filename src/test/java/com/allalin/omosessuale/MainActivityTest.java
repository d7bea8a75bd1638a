package com.allalin.omosessuale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.allalin.daicazzo.R;
import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchOpensTheScreenInListenModeWithTheAdBanner() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(View.GONE, activity.findViewById(R.id.spinner1).getVisibility());
        assertTrue(((RadioButton) activity.findViewById(R.id.radioButton1)).isChecked());
        assertTrue(((LinearLayout) activity.findViewById(R.id.ads)).getChildAt(0) instanceof AdView);
    }
}
