/*
 * Stand-in for the ad server. It answers from apps.json on the class path, an object keyed by SDK
 * key whose values are the keys' settings, and logs each request under the tag "AdServer".
 */
package adserver;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Scanner;

public final class AdServer {

    private static final String TAG = "AdServer";

    /**
     * The key's settings JSON, or null for a key it does not know.
     */
    public static String getSettings(String sdkKey, boolean testMode, Map<String, String> targeting) {
        Log.i(TAG, String.format("settings request: testMode=%s targeting=%s", testMode, targeting));
        JSONObject settings = settings(sdkKey);
        return settings == null ? null : settings.toString();
    }

    /**
     * A plain 320x50 dp placeholder banner, or null for a key it does not know.
     */
    public static View getBanner(Context context, String sdkKey) {
        Log.i(TAG, "banner request");
        if (settings(sdkKey) == null) {
            return null;
        }
        float density = context.getResources().getDisplayMetrics().density;
        TextView banner = new TextView(context);
        banner.setLayoutParams(new ViewGroup.LayoutParams(Math.round(320 * density), Math.round(50 * density)));
        banner.setBackgroundColor(Color.rgb(21, 101, 192));
        banner.setTextColor(Color.WHITE);
        banner.setGravity(Gravity.CENTER);
        banner.setText("Ad");
        return banner;
    }

    private static JSONObject settings(String sdkKey) {
        try (InputStream in = AdServer.class.getResourceAsStream("apps.json")) {
            String apps = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            return new JSONObject(apps).optJSONObject(sdkKey);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("apps.json cannot be read", e);
        }
    }
}
