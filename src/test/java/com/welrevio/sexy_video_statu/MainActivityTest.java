package com.welrevio.sexy_video_statu;

import static com.welrevio.sexy_video_statu.Start.serve;
import static com.welrevio.sexy_video_statu.Start.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    ServerSocket server;

    @Before
    public void startServer() throws Exception {
        server = serve("stubs/server/data");
    }

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    @Test
    public void startsFullScreenWithTabsAndLatestList() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertFalse(activity.getSupportActionBar().isShowing());
        for (int tab : new int[] {R.id.btn1, R.id.btn2, R.id.btn3})
            assertTrue(activity.findViewById(tab).isShown());
        ListView latest = activity.findViewById(R.id.list_item);
        assertEquals(View.VISIBLE, latest.getVisibility());
        waitFor(() -> latest.getAdapter() != null);
    }

    @Test
    public void backClosesTheApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
