/*
 * Robolectric tests that drive MainActivity and the second video screen against a local HTTP
 * server started on stubs/server/data before each test and closed after it. Start.serve routes the
 * app's HTTP requests to that server through the JVM proxy properties. Start.waitFor keeps idling
 * the main looper so background fetches and image loads can finish before the assertions run. The
 * tests cover the three tabs, list contents and order, opening and downloading a video, sharing
 * and deleting downloads, and the toasts shown when the server or storage fails.
 */
package com.welrevio.sexy_video_statu;

import static com.welrevio.sexy_video_statu.Start.serve;
import static com.welrevio.sexy_video_statu.Start.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.lang.reflect.Field;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Opened in startServer and closed in stopServer; some tests close it earlier to force network
     * failures, and closing an already closed ServerSocket has no effect.
     */
    ServerSocket server;

    @Before
    public void startServer() throws Exception {
        server = serve("stubs/server/data");
        // Glide's singleton would outlive this test's app, and its cache folder, which Robolectric deletes
        Field glide = Glide.class.getDeclaredField("glide");
        glide.setAccessible(true);
        glide.set(null, null);
    }

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    @Test
    public void startsFullScreenWithTabsAndLatestList() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // FLAG_FULLSCREEN is one bit of the window flags, so the masked value is nonzero only when
        // it is set.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertFalse(activity.getSupportActionBar().isShowing());
        for (int tab : new int[] {R.id.btn1, R.id.btn2, R.id.btn3})
            assertTrue(activity.findViewById(tab).isShown());
        ListView latest = activity.findViewById(R.id.list_item);
        assertEquals(View.VISIBLE, latest.getVisibility());
        // The adapter appears only after the background fetch of the latest list completes;
        // waitFor fails the test after 1000 rounds of idling and 10 ms sleeps.
        waitFor(() -> latest.getAdapter() != null);
    }

    /** The titles in the rows that the list shows, once its adapter is there. */
    static List<String> rows(ListView list) throws InterruptedException {
        // rows reads only laid-out children, so it waits until the child count equals the adapter
        // count, meaning every row has been laid out.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount());
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++)
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.txt)).getText().toString());
        return titles;
    }

    @Test
    public void latestShowsTheServersVideosOnceEachAfterEveryTap() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView latest = activity.findViewById(R.id.list_item);
        // Newest first, because the server sorts the latest list by catalogue id, highest first.
        List<String> newestFirst = Arrays.asList("Ocean Waves", "City Lights", "Sunrise Over Hills");
        assertEquals(newestFirst, rows(latest));
        ImageView thumb = latest.getChildAt(0).findViewById(R.id.img);
        // Confirms Glide fetched the first row's thumbnail from the server.
        waitFor(() -> thumb.getDrawable() != null);

        // Keeps the current adapter so the wait below can tell when the tap has installed a new
        // one; the rows comparison then checks that refetching doesn't duplicate entries.
        Object shown = latest.getAdapter();
        activity.findViewById(R.id.btn1).performClick();
        waitFor(() -> latest.getAdapter() != shown);
        assertEquals(newestFirst, rows(latest));
    }

    @Test
    public void popularShowsTheServersOrderAndRowsOpenTheVideo() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView popular = activity.findViewById(R.id.list_item1);
        // The server sorts the popular list by view count, highest first.
        List<String> mostViewedFirst = Arrays.asList("City Lights", "Sunrise Over Hills", "Ocean Waves");
        // Two taps check that a second fetch replaces the rows rather than adding to them.
        for (int tap = 0; tap < 2; tap++) {
            Object shown = popular.getAdapter();
            activity.findViewById(R.id.btn2).performClick();
            waitFor(() -> popular.getAdapter() != shown);
            assertEquals(mostViewedFirst, rows(popular));
        }
        // Showing the popular tab hides the latest list.
        assertEquals(View.GONE, activity.findViewById(R.id.list_item).getVisibility());

        // Position 2 is the third row, Ocean Waves, and the intent must carry its video_path and
        // title under the two keys that second reads.
        popular.performItemClick(popular.getChildAt(2), 2, 2);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(second.class.getName(), open.getComponent().getClassName());
        assertEquals("http://videostatus.example/ocean.mp4", open.getStringExtra("message1"));
        assertEquals("Ocean Waves", open.getStringExtra("message2"));
    }

    @Test
    public void serverErrorsToastAndTheAppKeepsRunning() throws Exception {
        // With the server closed before launch, the first fetch fails to connect.
        server.close();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> "no internet connected!".equals(ShadowToast.getTextOfLatestToast()));

        // A second loopback socket answers one request with an HTML body, so the fetch succeeds
        // but JSON parsing fails.
        try (ServerSocket notJson = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket socket = notJson.accept()) {
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nConnection: close\r\n\r\n<html>".getBytes());
                } catch (Exception closed) {
                }
            }).start();
            // serve already set the proxy host to loopback, so changing only the port sends the
            // next request here.
            System.setProperty("http.proxyPort", String.valueOf(notJson.getLocalPort()));
            activity.findViewById(R.id.btn1).performClick();
            waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Json parsing error: "));
        }
        // Neither failure may finish the activity.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backClosesTheApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    static void tap(View view) {
        // A down event and then an up event at time 0 and position (0,0), sent through
        // dispatchTouchEvent so the view's touch handling runs as for a real tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void aVideoOpenedFromLatestPlaysAndDownloadsIntoTheDownloadTab() throws Exception {
        // The download and the downloads tab both need storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView latest = activity.findViewById(R.id.list_item);
        rows(latest);
        latest.performItemClick(latest.getChildAt(1), 1, 1);
        // The intent started by the list click launches a real second activity.
        second video = Robolectric.buildActivity(second.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("http://videostatus.example/city.mp4", shadowOf((VideoView) video.findViewById(R.id.video)).getVideoURIString());
        assertEquals("City Lights", ((TextView) video.findViewById(R.id.title)).getText().toString());

        video.findViewById(R.id.download).performClick();
        // String.valueOf turns a missing toast's null text into "null", so startsWith can't throw
        // while the download is still running.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Video saved"));
        // The same path DownloadTask builds from app_name, the title and .mp4.
        File saved = new File(Environment.getExternalStorageDirectory(), "Video Status/City Lights.mp4");
        // The saved file must match the served file byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/city.mp4")), Files.readAllBytes(saved.toPath()));
        activity.findViewById(R.id.btn3).performClick();
        NonScrollListView grid = activity.findViewById(R.id.gridview);
        // The downloads tab lists the folder's single file.
        waitFor(() -> grid.getChildCount() == 1);
        assertEquals("City Lights.mp4", ((TextView) grid.getChildAt(0).findViewById(R.id.text)).getText().toString());

        // With the server closed, the next download fails and its null result shows the failure
        // toast.
        server.close();
        video.findViewById(R.id.download).performClick();
        waitFor(() -> "Download failed!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(video.isFinishing());
    }

    @Test
    public void downloadRowsShareAndDelete() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Puts the file straight into the downloads folder so this test needs no download.
        File saved = new File(Environment.getExternalStorageDirectory(), "Video Status/City Lights.mp4");
        saved.getParentFile().mkdirs();
        Files.copy(Paths.get("stubs/server/data/city.mp4"), saved.toPath());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btn3).performClick();
        NonScrollListView grid = activity.findViewById(R.id.gridview);
        waitFor(() -> grid.getChildCount() == 1);

        tap(grid.getChildAt(0).findViewById(R.id.imagesshare));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share video to..", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/MP4", send.getType());
        // The shared stream is the file URI of the saved video.
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));

        tap(grid.getChildAt(0).findViewById(R.id.imagesshare1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No closes the confirm dialog and keeps the file.
        dialog.findViewById(R.id.btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(saved.exists());
        tap(grid.getChildAt(0).findViewById(R.id.imagesshare1));
        // Yes deletes the file, after which the list drops its row.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertFalse(saved.exists());
        waitFor(() -> grid.getAdapter().getCount() == 0 && grid.getChildCount() == 0);
    }

    @Test
    public void downloadTabWithoutStorageToastsAndKeepsRunning() {
        // Removed storage makes the downloads tab show an error toast instead of listing files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btn3).performClick();
        assertEquals("Error! No SDCARD Found!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
