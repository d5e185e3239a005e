/*
 * Checks that AdUrlParser parses a GAM tag, lets its vid and vguid be set afterwards, and rebuilds
 * a URL that keeps the host, path and ad unit while appending the vguid after the parsed custom
 * targeting.
 */
package ads.dai;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdUrlParserTest {
    @Test
    public void gamTagKeepsItsFieldsAndCarriesCustomTargetingInCustParams() {
        AdUrlParser parser = new AdUrlParser();
        // cust_params arrives percent-encoded; decoded it is the two pairs section=nfl and
        // league=pro.
        parser.parseAdTag("https://pubads.g.doubleclick.net/gampad/ads?iu=/1234/sports&sz=640x480"
                + "&cust_params=section%3Dnfl%26league%3Dpro");
        parser.getParams().getCustParams().setVguid("guid-1");
        parser.getParams().setVid("vid-9");

        Uri built = Uri.parse(parser.toString());

        assertEquals("pubads.g.doubleclick.net", built.getAuthority());
        assertEquals("/gampad/ads", built.getPath());
        assertEquals("/1234/sports", built.getQueryParameter("iu"));
        assertEquals("vid-9", built.getQueryParameter("vid"));
        // The parsed pairs keep their order and the vguid set on the params is added last.
        assertEquals("section=nfl&league=pro&vguid=guid-1", built.getQueryParameter("cust_params"));
    }
}
