package co.syrozo.student;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UniversitySelectionActivityTest {

    private Activity activity;
    private BetterSpinner spinner;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        StandIns.phone();
        activity = StandIns.launch();
        spinner = (BetterSpinner) activity.findViewById(R.id.spin_university);
        StandIns.idleUntil(() -> spinner.getAdapter().getCount() > 0);
    }

    @Test
    public void picksUniversityFromServerList() throws Exception {
        ListAdapter universities = spinner.getAdapter();
        assertEquals(2, universities.getCount());
        assertEquals("Northfield University", universities.getItem(0).toString());
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_done).getVisibility());

        StandIns.pick(activity, 1); // only a list that the tap dropped down takes the pick
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_done).getVisibility());
    }
}
