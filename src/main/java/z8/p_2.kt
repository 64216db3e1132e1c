package z8

import android.app.Activity
import com.google.android.gms.ads.MobileAds

object p_2 {
    // Initialises the Mobile Ads SDK; MainActivity runs it once per activity.
    fun d(activity: Activity) {
        MobileAds.initialize(activity)
    }
}
