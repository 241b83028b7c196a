// Stand-in for the ad SDK's AdController (ad services are not rebuilt here): it shows no ad,
// only lets the app's calls run. startExitIfConnected closes the activity it is given.
package com.impliment.ads;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

public class AdController {

    public AdController(Context context, String packageName) {
    }

    public void loadAd(Context context, RelativeLayout container) {
    }

    public void startExitIfConnected(Context context, String appName) {
        ((Activity) context).finish();
    }
}
