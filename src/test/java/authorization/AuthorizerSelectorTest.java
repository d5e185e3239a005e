/*
 * Builds an AuthorizerSelector over in-memory auth stores and an AccessApiClient aimed at a
 * CatalogStandIn server, passing null for its last three collaborators. video() builds a VodItem
 * with a restricted flag and tags that name its sources. The first test checks which Authorizer
 * type selectAuthorizer returns as sign-ins are added, then runs the chained one. The second
 * checks that refused authorizations end in AuthException.
 */
package authorization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.access.AccessApiClient;
import app.auth2.PassAuthFlow;
import app.video.item.VideoItem;
import auth.AuthTokenStore;
import com.renvivex.common.data.entities.page.items.VodItem;
import com.squareup.moshi.Moshi;
import errors.AuthException;
import java.util.Arrays;
import mvpd.MvpdAuthStore;
import okhttp3.OkHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.catalog.CatalogStandIn;
import stubs.catalog.MemoryKeyValueStore;

@RunWith(RobolectricTestRunner.class)
public class AuthorizerSelectorTest {
    private CatalogStandIn server;
    private AuthTokenStore accessSettings;
    private MvpdAuthStore passSettings;
    private AuthorizerSelector selector;

    @Before
    public void setUp() throws Exception {
        server = new CatalogStandIn().start();
        accessSettings = new AuthTokenStore(new MemoryKeyValueStore());
        passSettings = new MvpdAuthStore(new MemoryKeyValueStore());
        AccessApiClient accessApiClient = new AccessApiClient(server.baseUrl(), new OkHttpClient(), new Moshi.Builder().build());
        // The Adobe-Pass authorizer is only selected here, never run: it gets no registry, keys or client.
        selector = new AuthorizerSelector(passSettings, accessSettings, accessApiClient, null, null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static VideoItem video(boolean restricted, String... sources) {
        VodItem item = new VodItem();
        item.setRestricted(restricted);
        item.setTags(Arrays.asList(sources));
        return item;
    }

    /**
     * blockingGet waits for authorize to finish and yields the error it ended with, which the
     * tests read as the refusal.
     */
    private static Throwable failure(Authorizer authorizer, VideoItem item) {
        return authorizer.authorize(item).blockingGet();
    }

    @Test
    public void picksTheAuthorizerOfEachSignedInSourceAccessFirst() {
        // An unrestricted video gets CompleteAuthorizer even with nothing signed in.
        assertTrue(selector.selectAuthorizer(video(false, "adobe")) instanceof CompleteAuthorizer);

        passSettings.setProviderId("Comcast");
        // Once an MVPD provider id is stored, a restricted "adobe" video gets PassAuthFlow.
        assertTrue(selector.selectAuthorizer(video(true, "adobe")) instanceof PassAuthFlow);

        String code = server.newCode();
        // The code is approved with the flags true and true, and the server's token for it is then
        // stored, signing the AllAccess side in as well.
        server.approve(code, "fan@example.com", true, true);
        accessSettings.setAccessToken(server.refreshTokenFor(code));
        accessSettings.setRefreshTokenWithExpiry("stored", 3600);
        VideoItem both = video(true, "adobe", "paramountplus");
        Authorizer chain = selector.selectAuthorizer(both);
        // With both sources signed in and both tags on the video, the selector returns a
        // ChainedAuthorizer.
        assertTrue(chain instanceof ChainedAuthorizer);

        // The AllAccess source goes first; it grants the video, so Adobe Pass is never asked.
        chain.authorize(both).blockingAwait();
        // The profile id is written by the AllAccess authorization during the chained run.
        assertEquals("SUBSCRIBER", accessSettings.getProfileId());
    }

    @Test
    public void unknownOrSignedOutSourcesAreRefused() {
        // A source name no authorizer knows is refused as not signed in.
        Throwable unknown = failure(selector.selectAuthorizer(video(true, "espn-plus")), video(true, "espn-plus"));
        assertTrue(String.valueOf(unknown), unknown instanceof AuthException);
        assertEquals("Not signed into any sources.", unknown.getMessage());

        // A known source is refused too while its store holds no tokens.
        Throwable signedOut = failure(selector.selectAuthorizer(video(true, "paramountplus")), video(true, "paramountplus"));
        assertTrue(String.valueOf(signedOut), signedOut instanceof AuthException);
    }
}
