/*
 * Static helpers that screens call directly: one checks for an active network connection, and one
 * builds the Retrofit client pointed at the Firebase Cloud Messaging host.
 */
package play.team.khelaghor.khelaghor.Common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import play.team.khelaghor.khelaghor.Remote.ApiService;
import retrofit2.Retrofit;

/**
 * Shared helpers: the connectivity check and the Retrofit client for the push-message endpoint.
 */
public class Common {

    private static final String FCM_URL = "https://fcm.googleapis.com/";

    public static boolean isConnectedToINternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null, so a missing manager counts as offline, just like a
        // missing active network.
        if (connectivityManager != null) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }
        return false;
    }

    public static ApiService getFCMClient() {
        // Each call builds a fresh Retrofit instance, so callers get a new ApiService proxy every
        // time.
        return new Retrofit.Builder()
                .baseUrl(FCM_URL)
                .build()
                .create(ApiService.class);
    }
}
