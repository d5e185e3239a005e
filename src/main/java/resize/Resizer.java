/*
 * Contract for row layout sizing: three sizes, fitting a view to each, a zoom scale animation and
 * rewriting a logo URL.
 */
package resize;

import android.util.Size;
import android.view.View;

public interface Resizer {

    public Size getPrimarySize();

    public Size getSecondarySize();

    public Size getTertiarySize();

    public void animateScale(boolean zoomIn, View view);

    public void fitPrimary(View view);

    public void fitSecondary(View view);

    public void fitTertiary(View view);

    public String resolveResizeUrl(String mvpdLogo);
}
