package com.welrevio.sexy_video_statu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import videoserver.VideoServer;

/**
 * Starts the app the way its host does (Robolectric is the host here): the stand-in video server of
 * stubs/ on its shipped data, MainActivity launched, then prints what the screen shows.
 * Run: mvn -B -q test -Dtest=Start (see README); the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** The stand-in server on dataDir, with the app's requests sent to it through the JVM's proxy settings. */
    static ServerSocket serve(String dataDir) throws Exception {
        ServerSocket server = VideoServer.start(0, Paths.get(dataDir));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
        return server;
    }

    /** Runs the main looper until done holds, while the app's background tasks work. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }

    @Test
    public void start() throws Exception {
        try (ServerSocket server = serve("stubs/server/data")) {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ListView latest = activity.findViewById(R.id.list_item);
            waitFor(() -> latest.getAdapter() != null);
            print(activity.getWindow().getDecorView());
        }
    }
}
