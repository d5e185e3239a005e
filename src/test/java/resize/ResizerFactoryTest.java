/*
 * Checks ResizerFactory's mapping from row layout type to a Resizer, and what that Resizer does.
 * secondary() looks a resizer up by type and returns its secondary size. The first test compares
 * those sizes with the matching dimension resources for five known types. It also requires "grid"
 * to get the very same instance as "fiveacross", and checks that fitPrimary and fitTertiary write
 * into a view's layout params. The second test covers resolveResizeUrl on a prefixed URL, a plain
 * URL, an empty string and null.
 */
package resize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.res.Resources;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import com.caldelin.ott.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResizerFactoryTest {

    private final Resources res = RuntimeEnvironment.getApplication().getResources();

    private Size secondary(String layoutType) {
        return ResizerFactory.INSTANCE.forLayoutType(layoutType, res).getSecondarySize();
    }

    @Test
    public void eachRowLayoutTypeGetsItsOwnCardSizesAndUnknownTypesFallBackToFiveAcross() {
        assertEquals(new Size(res.getDimensionPixelSize(R.dimen.ONE_ACROSS_SECONDARY_WIDTH), res.getDimensionPixelSize(R.dimen.ONE_ACROSS_SECONDARY_HEIGHT)), secondary("oneacross"));
        assertEquals(new Size(res.getDimensionPixelSize(R.dimen.FOUR_ACROSS_SECONDARY_WIDTH), res.getDimensionPixelSize(R.dimen.FOUR_ACROSS_SECONDARY_HEIGHT)), secondary("fouracross"));
        assertEquals(new Size(res.getDimensionPixelSize(R.dimen.THREE_ACROSS_HIGHLIGHT_SECONDARY_WIDTH), res.getDimensionPixelSize(R.dimen.THREE_ACROSS_HIGHLIGHT_SECONDARY_HEIGHT)), secondary("threeacrosshighlight"));
        assertEquals(new Size(res.getDimensionPixelSize(R.dimen.FOUR_ACROSS_HIGHLIGHT_SECONDARY_WIDTH), res.getDimensionPixelSize(R.dimen.FOUR_ACROSS_HIGHLIGHT_SECONDARY_HEIGHT)), secondary("fouracrosshighlight"));
        assertEquals(new Size(res.getDimensionPixelSize(R.dimen.FIVE_ACROSS_SECONDARY_WIDTH), res.getDimensionPixelSize(R.dimen.FIVE_ACROSS_SECONDARY_HEIGHT)), secondary("fiveacross"));
        // "grid" has no size set of its own here; it must receive the identical five-across
        // instance.
        assertSame(ResizerFactory.INSTANCE.forLayoutType("fiveacross", res), ResizerFactory.INSTANCE.forLayoutType("grid", res));

        Resizer oneAcross = ResizerFactory.INSTANCE.forLayoutType("oneacross", res);
        View card = new View(RuntimeEnvironment.getApplication());
        // Layout params of 1x1 make any size written by the fit calls visible in the assertions.
        card.setLayoutParams(new ViewGroup.LayoutParams(1, 1));
        oneAcross.fitPrimary(card);
        assertEquals(oneAcross.getPrimarySize().getWidth(), card.getLayoutParams().width);
        oneAcross.fitTertiary(card);
        assertEquals(oneAcross.getTertiarySize().getHeight(), card.getLayoutParams().height);
    }

    @Test
    public void onlyPrefixedUrlsAreRewrittenToTheSecondarySizeInWebp() {
        Resizer fourAcross = ResizerFactory.INSTANCE.forLayoutType("fouracross", res);
        String prefix = res.getString(R.string.RESIZE_PREFIX);
        Size size = fourAcross.getSecondarySize();

        // The prefix is stripped, and the secondary size plus format=webp are appended as a query.
        // For a 320x180 size the result would be "...logo.png?width=320&height=180&format=webp".
        assertEquals("http://127.0.0.1:1/logo.png?width=" + size.getWidth() + "&height=" + size.getHeight() + "&format=webp",
                fourAcross.resolveResizeUrl(prefix + "http://127.0.0.1:1/logo.png"));
        // A URL without the prefix comes back unchanged.
        assertEquals("http://127.0.0.1:1/logo.png", fourAcross.resolveResizeUrl("http://127.0.0.1:1/logo.png"));
        assertEquals("", fourAcross.resolveResizeUrl(""));
        // Null passes through as null rather than throwing.
        assertNull(fourAcross.resolveResizeUrl(null));
    }
}
