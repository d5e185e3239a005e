package app.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentFactory;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.fragment.NavHostFragment;
import access.auth.AuthNRepository;
import access.auth.AuthRepository;
import ads.AdTagManager;
import app.access.AccessApiClient;
import app.activevideo.NavBarItem;
import app.ads.CacheRepository;
import app.build.BuildInfo;
import app.catalog.sync.PageSyncTransaction;
import app.channel.items.RepositoryRegistry;
import app.channel.items.RepositoryRegistryImpl;
import app.config2.VmsClient;
import app.moshi.MoshiProvider;
import app.navigation.RecordStore;
import app.settings.AdvertisingSettings;
import app.settings.PreferenceSettings;
import app.settings.PromptSession;
import app.sync.PageSync;
import app.time.BuildConfigUtils;
import app.time.ResourceRepositoryImpl;
import auth.AuthTokenStore;
import cache.model.MyObjectBox;
import com.caldelin.ott.R;
import com.renvivex.commonui.launch.LaunchFragment;
import com.renvivex.commonui.testing.InjectingTestApplication;
import com.squareup.moshi.Moshi;
import io.objectbox.BoxStore;
import io.reactivex.rxjava3.core.Single;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import mvpd.MvpdAuthStore;
import okhttp3.OkHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import passapi.PassApiClient;
import stubs.catalog.CatalogStandIn;
import stubs.catalog.MemoryKeyValueStore;
import stubs.catalog.X64RobolectricRunner;

@RunWith(X64RobolectricRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television", application = InjectingTestApplication.class)
public class LaunchScreenTest {
    private CatalogStandIn server;
    private File dir;
    private BoxStore store;

    /** The home page is not built yet: its destination gets a plain page. */
    public static class PlaceholderPage extends Fragment {
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, android.os.Bundle state) {
            return new View(inflater.getContext());
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new CatalogStandIn().start();
        System.setProperty(BuildInfo.API_HOST_PROPERTY, server.baseUrl());
        dir = Files.createTempDirectory("objectbox").toFile();
        store = MyObjectBox.builder().directory(dir).build();
        server.putRow("home", "top-games", "video", "Top games");
        server.putItem("home", "top-games", "g1", "First game");
    }

    @After
    public void tearDown() {
        store.close();
        BoxStore.deleteAllFiles(dir);
        System.clearProperty(BuildInfo.API_HOST_PROPERTY);
        server.stop();
    }

    @Test
    public void launchScreenSyncsTheCatalogThenMovesOnToHome() throws Exception {
        InjectingTestApplication app = (InjectingTestApplication) RuntimeEnvironment.getApplication();
        Context context = app;
        BuildInfo buildInfo = new BuildInfo(context);
        PreferenceSettings settings = new PreferenceSettings(context);
        AuthTokenStore accessSettings = new AuthTokenStore(new MemoryKeyValueStore());
        RepositoryRegistry registry = new RepositoryRegistryImpl(store);
        VmsClient client = new VmsClient(buildInfo.getApiHost(), buildInfo.getGeoApiHost(), null, settings, buildInfo);
        AdTagManager ads = new AdTagManager(
                (deviceId, dai, tracking, adUnit, type, appKey, accessId, channel, cacheHit) -> Single.error(new IllegalStateException("no FW fetch")),
                accessSettings, new AdvertisingSettings(context), settings, buildInfo, new BuildConfigUtils("live-site", "vod-site"), store);
        RecordStore leftNav = new RecordStore() {
            @Override
            public Object saveRecords(List<NavBarItem> list, Continuation<? super Unit> continuation) {
                return Unit.INSTANCE;
            }

            @Override
            public Flow<List<NavBarItem>> observeRecords() {
                return FlowKt.emptyFlow();
            }
        };
        PageSyncTransaction transaction = new PageSyncTransaction(client, registry, settings, null, new ResourceRepositoryImpl(context),
                new PageSync(registry, settings, accessSettings), ads, new PromptSession(), new CacheRepository(store),
                (url, properties) -> { }, leftNav, buildInfo);
        LaunchViewModel viewModel = new LaunchViewModel(
                new AuthNRepository(new PassApiClient(server.baseUrl(), new OkHttpClient(), MoshiProvider.instance.getMoshi(), "sportsapp", "device-1"),
                        registry, keyId -> Single.error(new IllegalStateException("no keys"))),
                new AuthRepository(accessSettings, new AccessApiClient(server.baseUrl(), new OkHttpClient(), new Moshi.Builder().build())),
                new MvpdAuthStore(new MemoryKeyValueStore()), accessSettings, transaction, ads);
        ViewModelProvider.Factory factory = new ViewModelProvider.Factory() {
            @NonNull
            @Override
            @SuppressWarnings("unchecked")
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) viewModel;
            }
        };
        app.injectors.put(LaunchFragment.class, fragment -> LaunchFragmentBindings.setViewModelFactory((LaunchFragment) fragment, factory));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().setFragmentFactory(new FragmentFactory() {
            @NonNull
            @Override
            public Fragment instantiate(@NonNull ClassLoader loader, @NonNull String className) {
                return className.endsWith(".HomeFragment") ? new PlaceholderPage() : super.instantiate(loader, className);
            }
        });
        NavHostFragment host = new NavHostFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).setPrimaryNavigationFragment(host).commitNow();
        NavController nav = host.getNavController();
        NavGraph graph = nav.getNavInflater().inflate(R.xml.main_nav_graph);
        graph.setStartDestination(R.id.launchFragment);
        nav.setGraph(graph);

        // The catalog call runs on io threads; the animation and its two-second hold on the main looper.
        for (int i = 0; i < 600 && nav.getCurrentDestination().getId() != R.id.homeFragment; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertEquals(R.id.homeFragment, nav.getCurrentDestination().getId());
        assertNotNull(registry.getConfigRepository().findChannel("home_page", "top-games"));
        // The launch screen is gone from the back stack.
        assertEquals(false, nav.popBackStack(R.id.launchFragment, true));
    }
}
