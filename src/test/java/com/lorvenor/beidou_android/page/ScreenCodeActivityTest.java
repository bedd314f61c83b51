/*
 * Checks the screen-share code screen against the backend. A code the backend has opened must
 * finish the activity with RESULT_OK and an "AgoraInfo" JSON extra. An unknown code must leave the
 * screen open with the box cleared and enabled. Both tests type into the MNPasswordEditText and
 * wait on the activity's reaction with StandIns.idleUntil.
 */
package com.lorvenor.beidou_android.page;

import android.app.Activity;

import com.lorvenor.beidou_android.R;
import com.lorvenor.beidou_android.StandIns;
import com.lorvenor.beidou_android.bean.response.AgoraInfo;
import com.lorvenor.socket.utils.JSONUtils;
import com.maning.pswedittextlibrary.MNPasswordEditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreenCodeActivityTest {

    /**
     * Calls StandIns.backend() before any test in the class, and the tests reach the backend
     * through the same call.
     */
    @BeforeClass
    public static void standIns() throws Exception {
        StandIns.backend();
    }

    /**
     * openScreenShare returns a code the backend accepts. The returned info's upstream name must
     * be "share-" followed by that code, so code X gives "share-X", and its app id must not be
     * empty.
     */
    @Test
    public void knownCodeReturnsTheShareToJoin() throws Exception {
        String code = StandIns.backend().openScreenShare();
        ScreenCodeActivity activity = Robolectric.buildActivity(ScreenCodeActivity.class).setup().get();
        ((MNPasswordEditText) activity.findViewById(R.id.et_screen_code)).setText(code);
        StandIns.idleUntil(activity::isFinishing, 10000);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        AgoraInfo info = JSONUtils.fromJsonString(shadowOf(activity).getResultIntent().getStringExtra("AgoraInfo"), AgoraInfo.class);
        assertEquals("share-" + code, info.getUpstreamName());
        assertFalse(info.getAppId().isEmpty());
    }

    /**
     * The code goes in as five digits plus a sixth appended, the way typing would finish it. The
     * test then waits for the box to be emptied. The screen must show the invalid-code toast, stay
     * open, and keep the box enabled for another try.
     */
    @Test
    public void unknownCodeClearsTheBoxAndStays() throws Exception {
        ScreenCodeActivity activity = Robolectric.buildActivity(ScreenCodeActivity.class).setup().get();
        MNPasswordEditText box = activity.findViewById(R.id.et_screen_code);
        box.setText("12345");
        box.append("0");
        StandIns.idleUntil(() -> box.length() == 0, 10000);

        assertEquals(0, box.length());
        assertFalse(activity.isFinishing());
        assertEquals("投屏码无效", ShadowToast.getTextOfLatestToast());
        assertTrue(box.isEnabled());
    }
}
