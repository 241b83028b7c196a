/*
 * Main screen with three tabs sharing one area: two remote lists, latest and popular, and a grid
 * of local files. Each remote tab runs an AsyncTask that shows a blocking progress dialog,
 * downloads JSON with HttpFetcher on a worker thread, parses the res.database array into five
 * parallel lists, and binds titles and thumbnails to an adapter on the UI thread. Tapping a row
 * opens the second activity with the path and title at that row's index. The local tab lists files
 * in a directory named after the app on external storage. Its button and the remote lists are
 * static, so LocalVideoAdapter can trigger a relist after a delete.
 */
package com.welrevio.sexy_video_statu;

import android.app.ProgressDialog;
import android.a_2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.impliment.ads.AdController;

public class MainActivity extends AppCompatActivity {

    /**
     * Set to 0 at launch, 1 after the latest tab is tapped and 2 after the popular tab is tapped;
     * PopularVideoTask only downloads when it is 2.
     */
    int currentTab=0;
    private String TAG = MainActivity.class.getSimpleName();
    /**
     * Static so other classes can reach them; they hold the views of the most recently created
     * instance.
     */
    static ListView latestListView,popularListView;
    private String[] localPaths;
    private String[] localTitles;
    static ImageView latestButton,popularButton,localButton;
    private ProgressDialog progressDialog;
    /**
     * Each remote tab keeps five lists that its task fills in step, one entry per JSON record, so
     * an index means the same video in all five.
     */
    ArrayList<String> popularIds= new ArrayList<String>();
    ArrayList<String> latestDurations= new ArrayList<String>();
    ArrayList<String> latestTitles= new ArrayList<String>();
    ArrayList<String> latestPaths= new ArrayList<String>();
    ArrayList<String> latestThumbs= new ArrayList<String>();
    /**
     * Raw response bodies; popularJson keeps its previous value whenever PopularVideoTask skips
     * the download.
     */
    String latestJson, popularJson;
    private static String LATEST_URL = "http://videostatus.example/All_Video_Status/Sexy_Video_Status/video_json.php?str={%22req%22:{%22dataID%22:%221%22}}";
    private static String POPULAR_URL = "http://videostatus.example/All_Video_Status/Sexy_Video_Status/video_popular.php?str={%22req%22:{%22dataID%22:%221%22}}";
    ArrayList<String> latestIds= new ArrayList<String>();
    ArrayList<String> popularDurations= new ArrayList<String>();
    ArrayList<String> popularTitles= new ArrayList<String>();
    ArrayList<String> popularPaths= new ArrayList<String>();
    ArrayList<String> popularThumbs= new ArrayList<String>();
    Context activityContext=MainActivity.this;
    public static a_2 interstitialAd;

    File localDir;
    private File[] localFiles;
    /**
     * Grid of local files, measured to its full height so that the surrounding scrollView does the
     * scrolling.
     */
    NonScrollListView localGrid;
    public static AdController adManager;
    ScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        adManager = new AdController(activityContext, activityContext.getPackageName());
        RelativeLayout contHolder = findViewById(R.id.XXXX);
        adManager.loadAd(activityContext, contHolder);
        interstitialAd = new a_2(activityContext, activityContext.getResources().getString(R.string.inter), activityContext.getResources().getString(R.string.inter1),activityContext.getResources().getString(R.string.Banner), activityContext.getResources().getString(R.string.Banner1));
        interstitialAd.a(R.drawable.app_icon, "#FFFFFF", activityContext.getResources().getString(R.string.app_name));
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        getSupportActionBar().hide();
        // Started before the views are looked up. This works because onPostExecute runs on the UI
        // thread, which cannot happen until onCreate has returned and the fields below are set.
        new LatestVideoTask().execute();
        latestListView = findViewById(R.id.list_item);
        popularListView = findViewById(R.id.list_item1);
        latestButton = findViewById(R.id.btn1);
        popularButton = findViewById(R.id.btn2);
        localButton = findViewById(R.id.btn3);
        localGrid = findViewById(R.id.gridview);
        scrollView=findViewById(R.id.scooll);

        // The latest tab starts out showing its selected drawable, even though currentTab is still
        // 0.
        latestButton.setImageResource(R.drawable.lat3);
        latestListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i=new Intent(MainActivity.this,second.class);
                // position indexes latestPaths and latestTitles, which line up with the titles the
                // adapter shows because one loop fills all the lists.
                i.putExtra("message1",latestPaths.get(position));
                i.putExtra("message2",latestTitles.get(position));
                startActivity(i);

            }
        });

        popularListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent=new Intent(MainActivity.this,second.class);
                intent.putExtra("message1",popularPaths.get(i));
                intent.putExtra("message2",popularTitles.get(i));
                startActivity(intent);
            }
        });
        //--- Onclick for Latest tab
        latestButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                latestButton.setImageResource(R.drawable.lat3);
                popularButton.setImageResource(R.drawable.pop);
                localButton.setImageResource(R.drawable.dow);
                // Set before execute so doInBackground reads 1, although LatestVideoTask fetches
                // the same URL either way.
                currentTab=1;
                scrollView.setVisibility(View.GONE);
                popularListView.setVisibility(View.GONE);
                latestListView.setVisibility(View.VISIBLE);
                new LatestVideoTask().execute();

            }
        });

        //--- Onclick for Popular tab
        popularButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                latestButton.setImageResource(R.drawable.lat);
                popularButton.setImageResource(R.drawable.pop3);
                localButton.setImageResource(R.drawable.dow);
                currentTab=2;
                scrollView.setVisibility(View.GONE);
                latestListView.setVisibility(View.GONE);
                popularListView.setVisibility(View.VISIBLE);
                // currentTab is already 2 here, so the task downloads fresh data instead of
                // reparsing the old popularJson.
                new PopularVideoTask().execute();
                interstitialAd.b();
            }
        });
        //------ Onclick for Download tab
        localButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                latestButton.setImageResource(R.drawable.lat);
                popularButton.setImageResource(R.drawable.pop);
                localButton.setImageResource(R.drawable.iiiii);
                scrollView.setVisibility(View.VISIBLE);
                latestListView.setVisibility(View.GONE);
                popularListView.setVisibility(View.GONE);
                // Without mounted external storage the handler stops here, and the grid keeps its
                // previous adapter.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                    localDir = new File(Environment.getExternalStorageDirectory() + "/"+getString(R.string.app_name));
                    // mkdirs creates the directory on first use and does nothing when it already
                    // exists.
                    localDir.mkdirs();
                }else{
                    Toast.makeText(MainActivity.this,"Error! No SDCARD Found!",Toast.LENGTH_LONG).show();
                    return;
                }
                if (localDir.isDirectory()){
                    localFiles = localDir.listFiles();
                    // Paths and titles come from one listing and stay parallel: for a file
                    // clip.mp4 the path is its absolute path and the title is clip.mp4.
                    localPaths = new String[localFiles.length];
                    localTitles = new String[localFiles.length];
                    for (int i = 0; i < localFiles.length; i++) {
                        localPaths[i] = localFiles[i].getAbsolutePath();
                        localTitles[i] = localFiles[i].getName();
                        Log.e("helloo",""+localPaths[i]);
                    }
                }
                // Paths go first and titles second, matching the adapter's constructor. A new
                // adapter each time refreshes the grid after a deletion.
                LocalVideoAdapter adapter = new LocalVideoAdapter(MainActivity.this, localPaths, localTitles);
                localGrid.setAdapter(adapter);
                interstitialAd.b();
            }
        });

    }
    //---- Get and bind list of latest videos
    private class LatestVideoTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {

            HttpFetcher fetcher = new HttpFetcher();
            // Both branches fetch LATEST_URL, so currentTab has no effect here.
            if(currentTab==1)
                latestJson = fetcher.download(LATEST_URL);
            else
                latestJson = fetcher.download(LATEST_URL);

            if (latestJson != null) {
                try {
                    // Expects an object with "res" holding a "database" array of records that each
                    // have id, video_time, video_title, video_path and video_thub; any missing key
                    // throws JSONException.
                    JSONObject mainObj = new JSONObject(latestJson);
                    JSONObject resObj = mainObj.getJSONObject("res");
                    JSONArray databseArray=resObj.getJSONArray("database");
                    // New lists are assigned before the loop, so a parse error partway through
                    // leaves only the records read so far. A failed download never reaches here
                    // and keeps the previous lists.
                    latestIds = new ArrayList<String>();
                    latestDurations = new ArrayList<String>();
                    latestTitles = new ArrayList<String>();
                    latestPaths = new ArrayList<String>();
                    latestThumbs = new ArrayList<String>();
                    for(int i=0;i<databseArray.length();i++){
                        JSONObject temp = databseArray.getJSONObject(i);
                        String num = temp.getString("id");
                        latestIds.add(num);
                        String time = temp.getString("video_time");
                        latestDurations.add(time);
                        String t = temp.getString("video_title");
                        latestTitles.add(t);
                        String p = temp.getString("video_path");
                        latestPaths.add(p);
                        String th = temp.getString("video_thub");
                        latestThumbs.add(th);
                    }
                } catch (final JSONException e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                    // doInBackground runs off the UI thread, so the Toast has to be posted to it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),
                                    "Json parsing error: " + e.getMessage(),
                                    Toast.LENGTH_LONG)
                                    .show();
                        }
                    });

                }

            } else {
                Log.e(TAG, "Couldn't get json from server.");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "no internet connected!",
                                Toast.LENGTH_LONG).show();
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            // Runs on the UI thread; a new adapter picks up the lists that doInBackground just
            // reassigned.
            latestListView.setAdapter(new LatestVideoAdapter(MainActivity.this, latestTitles,latestThumbs));
        }
    }
    //---- Get and bind list of popular videos
    private class PopularVideoTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {

            HttpFetcher fetcher = new HttpFetcher();
            // Downloads only on tab 2; otherwise the previous popularJson, possibly null, is
            // parsed again.
            if(currentTab==2){
                popularJson = fetcher.download(POPULAR_URL);
                Log.e("hheeeeeeeeeee",""+popularJson);
            }


            if (popularJson != null) {
                try {
                    JSONObject mainObj = new JSONObject(popularJson);
                    JSONObject resObj = mainObj.getJSONObject("res");
                    JSONArray databseArray=resObj.getJSONArray("database");
                    // Same five-list rebuild as in the latest task, with the same rule for partial
                    // results.
                    popularIds = new ArrayList<String>();
                    popularDurations = new ArrayList<String>();
                    popularTitles = new ArrayList<String>();
                    popularPaths = new ArrayList<String>();
                    popularThumbs = new ArrayList<String>();
                    for(int i=0;i<databseArray.length();i++){
                        JSONObject temp = databseArray.getJSONObject(i);
                        String num = temp.getString("id");
                        popularIds.add(num);
                        String time = temp.getString("video_time");
                        popularDurations.add(time);
                        String t = temp.getString("video_title");
                        popularTitles.add(t);
                        String p = temp.getString("video_path");
                        popularPaths.add(p);
                        String th = temp.getString("video_thub");
                        popularThumbs.add(th);
                    }
                } catch (final JSONException e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),
                                    "Json parsing error: " + e.getMessage(),
                                    Toast.LENGTH_LONG)
                                    .show();
                        }
                    });
                }
            } else {
                Log.e(TAG, "Couldn't get json from server.");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "no internet connected!",
                                Toast.LENGTH_LONG).show();
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            // Updating parsed JSON data into ListView
            popularListView.setAdapter(new PopularVideoAdapter(MainActivity.this, popularTitles,popularThumbs));

        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so what happens on back is left entirely to
        // adManager.startExitIfConnected.
        adManager.startExitIfConnected(activityContext, activityContext.getString(R.string.app_name));
    }
}
