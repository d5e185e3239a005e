package access.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import app.channel.items.AuthProviderRepository;
import app.channel.items.RepositoryRegistry;
import cache.model.MyObjectBox;
import com.renvivex.common.data.entities.page.AuthProvider;
import com.renvivex.sports.mudbrick.pass.service.response.PassApiResponse;
import com.squareup.moshi.Moshi;
import io.objectbox.BoxStore;
import io.reactivex.rxjava3.core.Single;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import keys.KeyPair;
import okhttp3.OkHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import passapi.PassApiClient;
import retrofit2.HttpException;
import stubs.catalog.CatalogStandIn;
import stubs.catalog.X64StoreRunner;

@RunWith(X64StoreRunner.class)
public class AuthNRepositoryTest {
    private File dir;
    private BoxStore store;
    private CatalogStandIn server;
    private AuthNRepository repository;

    @Before
    public void setUp() throws Exception {
        dir = Files.createTempDirectory("objectbox").toFile();
        store = MyObjectBox.builder().directory(dir).build();
        AuthProviderRepository providers = new AuthProviderRepository(store);
        providers.saveMerged(Arrays.asList(new AuthProvider(0L, "adobe", "https://example.test/2nd", "https://example.test/p", "adobe-keys")));
        RepositoryRegistry registry = (RepositoryRegistry) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{RepositoryRegistry.class},
                (proxy, method, args) -> method.getName().equals("getAuthProviderRepository") ? providers : null);
        server = new CatalogStandIn().start();
        server.pass.registerKey("adobe-public", "adobe-secret");
        PassApiClient client = new PassApiClient(server.baseUrl(), new OkHttpClient(), new Moshi.Builder().build(), "sportsapp", "device-1");
        repository = new AuthNRepository(client, registry, keyId -> "adobe-keys".equals(keyId)
                ? Single.just(new KeyPair("adobe-public", "adobe-secret"))
                : Single.error(new IllegalArgumentException(keyId)));
    }

    @After
    public void tearDown() {
        server.stop();
        store.close();
        BoxStore.deleteAllFiles(dir);
    }

    @Test
    public void refreshAuthNSignsWithTheAdobeProviderKeysAndReadsTheMvpd() {
        server.pass.approve("device-1", "Comcast", "user-7");

        PassApiResponse response = repository.refreshAuthN().blockingGet();

        assertEquals("Comcast", response.getMvpd());
        assertEquals("user-7", response.getUserId());
    }

    @Test
    public void signedOutDeviceIsRefused() {
        try {
            repository.refreshAuthN().blockingGet();
            fail("a signed-out device was authenticated");
        } catch (HttpException refused) {
            assertEquals(404, refused.code());
        }
    }
}
