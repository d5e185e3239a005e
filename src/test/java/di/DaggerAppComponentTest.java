package di;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import com.renvivex.commonui.dialog.deeplink.DeeplinkDialogFragment;
import com.renvivex.commonui.dialog.exit.ExitDialogFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class DaggerAppComponentTest {
    /** Dialogs inject themselves through the application's graph when they attach. */
    @Test
    public void dialogsAreInjectedByTheApplicationGraph() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        for (DialogFragment dialog : new DialogFragment[] {new ExitDialogFragment(), new DeeplinkDialogFragment()}) {
            dialog.show(activity.getSupportFragmentManager(), dialog.getClass().getSimpleName());
            activity.getSupportFragmentManager().executePendingTransactions();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(dialog.isAdded());
        }
    }
}
