// Stand-in for the ad SDK's interstitial class (ad services are not rebuilt here): it shows no ad,
// only lets the app's calls run.
package android;

import android.content.Context;

public class a_2 {

    public a_2(Context context, String inter, String inter1, String banner, String banner1) {
    }

    public void a(int icon, String color, String appName) {
    }

    public void b() {
    }
}
