/*
 * Plays a video whose URL and title arrive as intent extras and, when the download button is
 * tapped, copies that video's bytes into a folder on external storage named after the app_name
 * string. onCreate stores the extras in the videoUrl and videoTitle fields, which the background
 * DownloadTask reads later. The task first shows a non-cancelable progress dialog, then streams
 * the URL to a file off the main thread. Finally it dismisses the dialog and toasts either the
 * saved path or a failure message.
 */
package com.welrevio.sexy_video_statu;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class second extends AppCompatActivity {

    private String TAG = second.class.getSimpleName();
    /**
     * Created anew by each DownloadTask's onPreExecute and dismissed in its onPostExecute; it is a
     * field of the activity so both callbacks reach the same dialog.
     */
    private ProgressDialog progressDialog;
    String videoUrl, videoTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);
        // message1 holds the video URL and message2 the title; DownloadTask reads both fields
        // again, so they must be set before any download click.
        videoUrl = getIntent().getStringExtra("message1");
        videoTitle = getIntent().getStringExtra("message2");
        VideoView videoView = findViewById(R.id.video);
        videoView.setVideoURI(Uri.parse(videoUrl));
        videoView.start();
        ((TextView) findViewById(R.id.title)).setText(videoTitle);
        findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click builds a new task, since an AsyncTask instance can be executed only
                // once.
                new DownloadTask().execute();
            }
        });
    }

    //---- Save the video into the folder that the Download tab lists
    private class DownloadTask extends AsyncTask<Void, Void, File> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(second.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected File doInBackground(Void... arg0) {
            // The file lands at <external storage>/<app_name>/<title>.mp4, so a title of City
            // Lights gives City Lights.mp4; if the folder can't be made, the FileOutputStream
            // below throws and the task reports failure.
            File dir = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));
            dir.mkdirs();
            File file = new File(dir, videoTitle + ".mp4");
            // Both streams are closed when the block ends, on success or on an exception, and a
            // file with the same name is overwritten.
            try (InputStream in = new URL(videoUrl).openStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // Copies in 8192-byte chunks; read returns -1 at end of stream and may fill less
                // than the buffer, so only the first n bytes are written each time.
                for (int n; (n = in.read(buffer)) != -1; )
                    out.write(buffer, 0, n);
                return file;
            } catch (Exception e) {
                Log.e(TAG, "Download error: " + e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            // A null file means doInBackground failed.
            Toast.makeText(second.this, file != null ? "Video saved to " + file.getPath() : "Download failed!",
                    Toast.LENGTH_LONG).show();
        }
    }
}
