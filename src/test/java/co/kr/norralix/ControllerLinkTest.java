package co.kr.norralix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ControllerLinkTest {
    private final AppHarness harness = new AppHarness();

    @Test
    public void connectShowsLiveStatus() throws Exception {
        MainActivity activity = harness.connect(AppHarness.coolingState());
        TextView status = AppHarness.view(activity, R.id.text_status);
        System.out.println("STATUS " + status.getText() + " frames " + harness.controller.written.size());
        for (byte[] f : harness.controller.written) System.out.println(AppContants.bytes2hex(f));
        assertEquals("24", ((TextView) AppHarness.view(activity, R.id.text_temp)).getText().toString());
        assertTrue(AppHarness.view(activity, R.id.check_power).getVisibility() == View.VISIBLE);
    }
}
