/*
 * Decides, each time the activity resumes, where the current intent should lead; onNewIntent
 * replaces that intent. onResume checks the extras in a fixed order: an already-handled marker, a
 * DIAL parameter, a parcelled VideoInfo, then a PLAY action with a guid, falling back to the home
 * screen. Most handled launches write the marker back into the intent, so a later resume with the
 * same intent takes the default path. That path is driven by the playerShown and homeShown flags,
 * which the launch methods set.
 */
package tv.belsario.screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import tv.belsario.screen.core.PlayerLauncher;
import tv.belsario.screen.api.messages.VideoInfo;
import tv.belsario.utils.Logger;

/**
 * <p> An activity used to resolve intents and figure out where to go.
 */
public class LaunchActivity extends Activity {
    private static final String LOG_TAG = "b";

    public static final String EXTRA_VIDEO_INFO = "tv.belsario.launcher.video_info";
    public static final String EXTRA_VIDEO_POSITION = "tv.belsario.launcher.video_position";
    /**
     * Marker put on the current intent once it has been acted on; only its presence is checked,
     * not its value.
     */
    public static final String EXTRA_DUPLICATE = "tv.belsario.launcher.duplicate";
    public static final String EXTRA_RECEIVER_APP_ID = "vzb_receiver_app_id";

    /**
     * Each launch method sets one of these flags and clears the other, so they are never both
     * true; both stay false until the first launch.
     */
    private boolean playerShown = false;
    private boolean homeShown = false;
    /**
     * Set by onNewIntent and cleared on the no-extras path of onResume, so a new intent without
     * extras goes home instead of taking the default path.
     */
    private boolean newIntentReceived = false;

    /**
     * Looks only at the first &&-separated pair. For "vzb_receiver_app_id=42&&x=1" it stores "42"
     * under that key in the given bundle and returns the same bundle; for "a=b=c" the value would
     * be "b". A pair without "=" throws an index error, which is caught and logged, and the bundle
     * is left unchanged.
     */
    private Bundle parseDialParams(String paramString, Bundle bundle) {
        try {
            String[] paramList = paramString.split("&&");

            // Access the first parameter
            String keyValue = paramList[0];
            String[] kv = keyValue.split("=");
            String key = kv[0];
            String value = kv[1];
            if (key.equals(EXTRA_RECEIVER_APP_ID)) {
                bundle.putString(key, value);
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG, "Unable to parse dial params");
        }

        return bundle;
    }

    /**
     * After the player it goes home, after home it finishes the activity, and with neither shown
     * it goes home.
     */
    private void launchDefault() {
        Logger.v(LOG_TAG, "Performing default launch");
        if (playerShown) {
            Logger.v(LOG_TAG, "Return from player screen");
            launchHomeScreen(null);
        } else if (homeShown) {
            Logger.v(LOG_TAG, "Return from home screen");
            finish();
        } else {
            launchHomeScreen(null);
        }
    }

    // Only records that the home screen is the current target
    private void launchHomeScreen(Bundle extras) {
        Logger.v(LOG_TAG, "Launching home screen");
        homeShown = true;
        playerShown = false;
    }

    // Only records that the player screen is the current target
    private void launchPlayerScreen(VideoInfo videoInfo, int videoPosition) {
        Logger.v(LOG_TAG, "Launching player screen");
        playerShown = true;
        homeShown = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.v(LOG_TAG, "In OnCreate");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.v(LOG_TAG, "In OnDestroy");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.v(LOG_TAG, "OnNewIntent");
        newIntentReceived = true;
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.v(LOG_TAG, "OnResume");

        // Get the latest intent and bundle
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        String action = intent.getAction();

        // With extras present, the first matching branch launches and returns, so later checks
        // never run.
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object object = extras.get(key);
                // A null value is logged as "null" with no class name.
                Logger.d(LOG_TAG, String.format("Intent extras: %s %s (%s)", key, object, object == null ? null : object.getClass().getName()));
            }

            // check if we've already seen the duplicate key
            String duplicate = extras.getString(EXTRA_DUPLICATE);
            // Checked first, so resuming with an already-handled intent does not repeat its
            // launch.
            if (duplicate != null) {
                Logger.d(LOG_TAG, "Performing default launch (saw duplicate intent though)");
                launchDefault();
                return;
            }

            // Check if this is a DIAL launch
            String dial = extras.getString("com.amazon.extra.DIAL_PARAM");
            if (dial != null) {
                Logger.d(LOG_TAG, "Performing DIAL launch");
                Bundle dialLaunchBundle = parseDialParams(dial, extras);
                // The marker goes on the intent itself, because the next onResume rereads the
                // extras from getIntent().
                getIntent().putExtra(EXTRA_DUPLICATE, "true");
                launchHomeScreen(dialLaunchBundle);
                return;
            }

            // Check if this is a deep link
            VideoInfo videoInfo = extras.getParcelable(EXTRA_VIDEO_INFO);
            if (videoInfo != null) {
                Logger.d(LOG_TAG, "Performing video launch");
                // Starts at position 0 when the extra is absent.
                int videoPosition = getIntent().getIntExtra(EXTRA_VIDEO_POSITION, 0);
                getIntent().putExtra(EXTRA_DUPLICATE, "true");
                launchPlayerScreen(videoInfo, videoPosition);
                return;
            }

            // Amazon deep link: a PLAY action carrying the video guid in the extras
            if (action != null && action.equals("tv.belsario.screen.PLAY")) {
                String adms = extras.getString("guid");
                if (adms != null) {
                    Logger.d(LOG_TAG, "Performing Amazon deeplink launch");
                    getIntent().putExtra(EXTRA_DUPLICATE, "true");
                    videoInfo = new VideoInfo(adms);
                    // Hands off to PlayerLauncher directly, leaving playerShown and homeShown as
                    // they were.
                    PlayerLauncher.getInstance().launchVideo(videoInfo, 0);
                    return;
                }
            }

            Logger.d(LOG_TAG, "Performing external launch with unknown params");
            launchHomeScreen(extras);
            return;
        }

        // Without extras, a newly delivered intent goes home; otherwise the earlier screen state
        // decides.
        if (newIntentReceived) {
            Logger.d(LOG_TAG, "Resumed with intent action = " + intent.getAction());
            newIntentReceived = false;
            launchHomeScreen(extras);
        } else {
            launchDefault();
        }
    }

}
