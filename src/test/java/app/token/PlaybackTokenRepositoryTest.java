package app.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import app.build.BuildInfo;
import app.channel.items.RepositoryRegistryImpl;
import app.config2.VmsClient;
import app.settings.PreferenceSettings;
import auth.AuthTokenStore;
import cache.model.MyObjectBox;
import com.renvivex.common.data.entities.page.PlaybackStrategy;
import io.objectbox.BoxStore;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import okhttp3.OkHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import stubs.catalog.MemoryKeyValueStore;
import stubs.catalog.PlaybackTokenStandIn;
import stubs.catalog.X64RobolectricRunner;

/** A protected (Widevine) video's license token comes from the cached strategy's token URL, for the signed-in account. */
@RunWith(X64RobolectricRunner.class)
public class PlaybackTokenRepositoryTest {
    private PlaybackTokenStandIn tokens;
    private File dir;
    private BoxStore store;

    @Before
    public void setUp() throws Exception {
        tokens = new PlaybackTokenStandIn().start();
        dir = Files.createTempDirectory("objectbox").toFile();
        store = MyObjectBox.builder().directory(dir).build();
    }

    @After
    public void tearDown() {
        store.close();
        BoxStore.deleteAllFiles(dir);
        tokens.stop();
    }

    @Test
    public void widevineTokenIsFetchedForTheAccountWithTheStrategysLicenseTemplate() {
        String template = "http://127.0.0.1/license/{content_ID}?t={JWT-Token}";
        store.boxFor(PlaybackStrategy.class).put(new PlaybackStrategy(0L, "hls_encryption", "", "", tokens.tokenUrl(), "", "", "", "", ""));
        store.boxFor(PlaybackStrategy.class).put(new PlaybackStrategy(0L, "widevine", "", "", template, "https://127.0.0.1/cert", "", "", "", ""));
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        BuildInfo buildInfo = new BuildInfo(context);
        VmsClient vms = new VmsClient("http://127.0.0.1/", "http://127.0.0.1/", new OkHttpClient(), new PreferenceSettings(context), buildInfo);
        AuthTokenStore accessSettings = new AuthTokenStore(new MemoryKeyValueStore());
        accessSettings.setAccountId("4242");
        accessSettings.setSubscriptionTier("ALL_ACCESS");

        TokenRepository.TokenContext context2 = new PlaybackTokenRepository(new RepositoryRegistryImpl(store), vms, accessSettings)
                .getWidevineToken2().blockingGet();

        assertEquals(template, context2.getLicenseTemplate());
        Map<?, ?> request = tokens.issuedFor(context2.getToken());
        assertNotNull("token issued by the service", request);
        assertEquals(4242.0, request.get("userId"));
        assertEquals("ALL_ACCESS", request.get("packageCode"));
    }
}
