/*
 * Runs AuthNRefreshWorker against an in-process pass server and a real ObjectBox provider cache,
 * then checks what the worker leaves in the MVPD auth store. setUp builds the cache in a temporary
 * directory and saves one provider whose key id is "adobe-keys". It exposes that cache through a
 * proxy registry, starts the server with a registered key pair, and hands an MvpdAuthStore preset
 * to "OldMvpd", plus an AuthNRepository, to WorkerContext. The worker is built from that context
 * by TestListenableWorkerBuilder and receives both objects through the context's injector. Each
 * test approves the device on the server, or leaves it signed out, and compares the work result
 * with the stored provider id.
 */
package com.renvivex.network.worker;

import static org.junit.Assert.assertEquals;

import access.auth.AuthNRepository;
import android.content.Context;
import android.content.ContextWrapper;
import androidx.work.ListenableWorker;
import androidx.work.testing.TestListenableWorkerBuilder;
import app.channel.items.AuthProviderRepository;
import app.channel.items.RepositoryRegistry;
import cache.model.MyObjectBox;
import com.renvivex.common.data.entities.page.AuthProvider;
import com.renvivex.network.di.NetworkComponentProvider;
import com.squareup.moshi.Moshi;
import dagger.android.AndroidInjector;
import io.objectbox.BoxStore;
import io.reactivex.rxjava3.core.Single;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import keys.KeyPair;
import mvpd.MvpdAuthStore;
import okhttp3.OkHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import passapi.PassApiClient;
import stubs.catalog.CatalogStandIn;
import stubs.catalog.MemoryKeyValueStore;
import stubs.catalog.X64StoreRunner;
import workers.inject.AuthNRefreshWorkerInjector;

/** The provider cache is ObjectBox, so this runs on a plain JVM (x86-64); the worker's context is the app's. */
@RunWith(X64StoreRunner.class)
public class AuthNRefreshWorkerTest {
    /** Application context that injects the worker as the app's network component does. */
    static final class WorkerContext extends ContextWrapper implements NetworkComponentProvider {
        final MvpdAuthStore store;
        final AuthNRepository repository;

        WorkerContext(MvpdAuthStore store, AuthNRepository repository) {
            // No base context is wrapped, so Context calls other than the two overridden here have
            // nothing to delegate to.
            super(null);
            this.store = store;
            this.repository = repository;
        }

        @Override
        public Context getApplicationContext() {
            // Returning itself means code that reads the application context and casts it to
            // NetworkComponentProvider finds this object and its injector.
            return this;
        }

        @Override
        public AndroidInjector<Object> getWorkerInjector() {
            // The injector casts every instance it gets, so it only works for AuthNRefreshWorker;
            // anything else throws ClassCastException before either setter runs.
            return instance -> {
                AuthNRefreshWorker worker = (AuthNRefreshWorker) instance;
                AuthNRefreshWorkerInjector.setAuthNTokenStore(worker, store);
                AuthNRefreshWorkerInjector.setAuthNClient(worker, repository);
            };
        }
    }

    private File dir;
    private BoxStore boxStore;
    private CatalogStandIn server;
    private WorkerContext context;

    @Before
    public void setUp() throws Exception {
        dir = Files.createTempDirectory("objectbox").toFile();
        // Each test gets a fresh store in its own temporary directory; tearDown closes it and
        // deletes the files.
        boxStore = MyObjectBox.builder().directory(dir).build();
        AuthProviderRepository providers = new AuthProviderRepository(boxStore);
        // The provider's key id "adobe-keys" is the only id the key lookup passed to
        // AuthNRepository below answers with a key pair.
        providers.saveMerged(Arrays.asList(new AuthProvider(0L, "adobe", "https://example.test/2nd", "https://example.test/p", "adobe-keys")));
        // A JDK dynamic proxy stands in for the registry: getAuthProviderRepository returns the
        // seeded repository, and every other method returns null.
        RepositoryRegistry registry = (RepositoryRegistry) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{RepositoryRegistry.class},
                (proxy, method, args) -> method.getName().equals("getAuthProviderRepository") ? providers : null);
        server = new CatalogStandIn().start();
        // This is the same public/secret pair the key lookup returns, so requests signed with it
        // match what the server expects.
        server.pass.registerKey("adobe-public", "adobe-secret");
        PassApiClient client = new PassApiClient(server.baseUrl(), new OkHttpClient(), new Moshi.Builder().build(), "sportsapp", "device-1");
        MvpdAuthStore store = new MvpdAuthStore(new MemoryKeyValueStore());
        // The preset id is what the refused-refresh test expects to survive unchanged.
        store.setProviderId("OldMvpd");
        // The key lookup emits the pair for "adobe-keys" and fails any other id with an
        // IllegalArgumentException carrying that id.
        context = new WorkerContext(store, new AuthNRepository(client, registry,
                keyId -> "adobe-keys".equals(keyId)
                        ? Single.just(new KeyPair("adobe-public", "adobe-secret"))
                        : Single.error(new IllegalArgumentException(keyId))));
    }

    @After
    public void tearDown() {
        // The server stops first, and the store is closed before BoxStore.deleteAllFiles removes
        // its directory.
        server.stop();
        X64StoreRunner.close(boxStore);
        BoxStore.deleteAllFiles(dir);
    }

    private ListenableWorker.Result runWorker() throws Exception {
        AuthNRefreshWorker worker = TestListenableWorkerBuilder.from(context, AuthNRefreshWorker.class).build();
        // startWork returns a ListenableFuture; get blocks until the worker finishes and yields
        // its Result.
        return worker.startWork().get();
    }

    @Test
    public void refreshStoresTheProviderTheServerReports() throws Exception {
        // "device-1" matches the device id the PassApiClient was built with, so this approval
        // applies to the worker's refresh.
        server.pass.approve("device-1", "Comcast", "user-7");

        assertEquals(ListenableWorker.Result.success(), runWorker());
        // The provider id reported by the server replaces the preset "OldMvpd".
        assertEquals("Comcast", context.store.getProviderId());
    }

    @Test
    public void refusedRefreshKeepsTheStoredProvider() throws Exception {
        // The device is signed out on the server: the refresh fails and its error becomes an empty response.
        assertEquals(ListenableWorker.Result.success(), runWorker());
        assertEquals("OldMvpd", context.store.getProviderId());
    }
}
