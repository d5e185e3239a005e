/*
 * Drives UpcomingEventView on its own, with no dialog. With the short code enabled, the
 * description hides and the instructions show the sign-in-with-phone string. A blank code leaves
 * only the ellipsis visible, and a real code replaces it. A QR image loaded from a local PNG file
 * removes both loading indicators, and setDismiss(true) runs the installed onDismiss handler.
 */
package com.renvivex.commonui.dialog.upcoming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.caldelin.ott.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class UpcomingEventViewTest {

    @Test
    public void showsTheShortCodeAndTheQrCodeOnceEachIsReady() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Built in code with no attribute set, then made the activity's content so it is attached
        // to a window.
        UpcomingEventView view = new UpcomingEventView(activity, null);
        activity.setContentView(view);

        view.setWhatText("Bears at Packers");
        view.setShowShortCode(true);
        view.setShortCodeMessage("Sign in to watch");
        assertEquals(View.VISIBLE, view.findViewById(R.id.shortcodeGroup).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.upcomingEventDescription).getVisibility());
        assertEquals(activity.getString(R.string.instructionsSignInWithPhone),
                ((TextView) view.findViewById(R.id.codeInstructions)).getText().toString());

        // Until the code arrives only the ellipsis shows.
        view.setShortCode("  ");
        assertEquals(View.VISIBLE, view.findViewById(R.id.textEllipsis).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.code).getVisibility());
        view.setShortCode("ABC123");
        assertEquals("ABC123", ((TextView) view.findViewById(R.id.code)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.code).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.textEllipsis).getVisibility());

        // The QR image comes from a local file; the loading text goes once Glide has it.
        File qr = new File(activity.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(qr)) {
            // An 8x8 PNG in the cache directory gives the loader a real, decodable file with no
            // network involved.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        view.setQrCodeUrl(qr.toURI().toString());
        // Polls up to 100 times with 50 ms sleeps, about 5 seconds, since decoding happens off the
        // main thread; idling delivers the result and the loop stops as soon as the text is gone.
        for (int i = 0; i < 100 && view.findViewById(R.id.loadingText).getVisibility() != View.GONE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, view.findViewById(R.id.loadingText).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.loadingEllipsis).getVisibility());

        // Dismissing runs the handler the dialog installs.
        boolean[] dismissed = {false};
        // A Kotlin function type called from Java must return Unit.INSTANCE.
        view.setOnDismiss(() -> { dismissed[0] = true; return kotlin.Unit.INSTANCE; });
        view.setDismiss(true);
        assertTrue(dismissed[0]);
    }
}
