package di;

import android.app.Application;
import android.content.Context;

import app.build.BuildInfo;
import app.di.AppSettingsFactory;
import app.di.ObjectBoxFactory;
import app.di3.AccessSettingsFactory;
import app.di3.PassSettingsFactory;
import app.settings.KeyValueStore;
import appconfig.DebugTools;
import auth.AuthTokenStore;
import cache.CacheStore;
import com.caldelin.ott.CaldeLinApplication;
import com.renvivex.network.worker.AccessRefreshWorker;
import com.renvivex.network.worker.AuthNRefreshWorker;
import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import javax.inject.Provider;
import mvpd.MvpdAuthStore;
import workers.inject.AccessRefreshWorkerInjector;
import workers.inject.AuthNRefreshWorkerInjector;

/**
 * Written by hand in the form the Dagger compiler generates: one provider field per binding,
 * singletons behind DoubleCheck, members injected through the *Injector helpers.
 */
public final class DaggerAppComponent implements AppComponent {
  private final DaggerAppComponent appComponent = this;

  private Provider<Application> applicationProvider;

  private Provider<Context> contextProvider;

  private Provider<BuildInfo> buildInfoProvider;

  private Provider<CacheStore> objectBoxProvider;

  private Provider<KeyValueStore> settingsStoreProvider;

  private Provider<AuthTokenStore> accessSettingsProvider;

  private Provider<MvpdAuthStore> passSettingsProvider;

  private Provider<AndroidInjector.Factory<?>> accessRefreshWorkerInjectorFactoryProvider;

  private Provider<AndroidInjector.Factory<?>> authNRefreshWorkerInjectorFactoryProvider;

  private DaggerAppComponent(Application applicationParam) {
    initialize(applicationParam);
  }

  public static AppComponent.Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Application applicationParam) {
    this.applicationProvider = InstanceFactory.create(applicationParam);
    this.contextProvider = (Provider<Context>) (Provider<?>) applicationProvider;
    this.buildInfoProvider = DoubleCheck.provider(new Provider<BuildInfo>() {
      @Override
      public BuildInfo get() {
        return new BuildInfo(contextProvider.get());
      }
    });
    this.objectBoxProvider = DoubleCheck.provider(ObjectBoxFactory.create(contextProvider));
    this.settingsStoreProvider = DoubleCheck.provider(AppSettingsFactory.create(contextProvider));
    this.accessSettingsProvider = DoubleCheck.provider(AccessSettingsFactory.create(settingsStoreProvider));
    this.passSettingsProvider = DoubleCheck.provider(PassSettingsFactory.create(settingsStoreProvider));
    this.accessRefreshWorkerInjectorFactoryProvider = new Provider<AndroidInjector.Factory<?>>() {
      @Override
      public AndroidInjector.Factory<?> get() {
        return new AccessRefreshWorkerInjectorFactory(appComponent);
      }
    };
    this.authNRefreshWorkerInjectorFactoryProvider = new Provider<AndroidInjector.Factory<?>>() {
      @Override
      public AndroidInjector.Factory<?> get() {
        return new AuthNRefreshWorkerInjectorFactory(appComponent);
      }
    };
  }

  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> mapOfClassOfAndProviderOfAndroidInjectorFactoryOf() {
    Map<Class<?>, Provider<AndroidInjector.Factory<?>>> map = new HashMap<>();
    return Collections.unmodifiableMap(map);
  }

  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> workerInjectorFactories() {
    Map<Class<?>, Provider<AndroidInjector.Factory<?>>> map = new HashMap<>();
    map.put(AccessRefreshWorker.class, accessRefreshWorkerInjectorFactoryProvider);
    map.put(AuthNRefreshWorker.class, authNRefreshWorkerInjectorFactoryProvider);
    return Collections.unmodifiableMap(map);
  }

  private DispatchingAndroidInjector<Object> dispatchingAndroidInjectorOfObject() {
    return DispatchingAndroidInjector_Factory.newInstance(mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
  }

  @Override
  public AndroidInjector<Object> getListener() {
    return DispatchingAndroidInjector_Factory.newInstance(workerInjectorFactories(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
  }

  @Override
  public void inject(CaldeLinApplication arg0) {
    injectCaldeLinApplication(arg0);
  }

  private CaldeLinApplication injectCaldeLinApplication(CaldeLinApplication instance) {
    DaggerApplication_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
    instance.debugTools = new DebugTools(buildInfoProvider.get());
    instance.objectBox = DoubleCheck.lazy(objectBoxProvider);
    instance.buildInfo = buildInfoProvider.get();
    return instance;
  }

  private static final class Builder implements AppComponent.Builder {
    private Application application;

    @Override
    public Builder application(Application application) {
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(application, Application.class);
      return new DaggerAppComponent(application);
    }
  }

  private static final class AccessRefreshWorkerInjectorFactory implements AndroidInjector.Factory<AccessRefreshWorker> {
    private final DaggerAppComponent appComponent;

    private AccessRefreshWorkerInjectorFactory(DaggerAppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public AndroidInjector<AccessRefreshWorker> create(AccessRefreshWorker arg0) {
      Preconditions.checkNotNull(arg0);
      return new AndroidInjector<AccessRefreshWorker>() {
        @Override
        public void inject(AccessRefreshWorker instance) {
          AccessRefreshWorkerInjector.setTokenRepository(instance, appComponent.authRepository());
          AccessRefreshWorkerInjector.setNetworkClient(instance, appComponent.accessSettingsProvider.get());
        }
      };
    }
  }

  private static final class AuthNRefreshWorkerInjectorFactory implements AndroidInjector.Factory<AuthNRefreshWorker> {
    private final DaggerAppComponent appComponent;

    private AuthNRefreshWorkerInjectorFactory(DaggerAppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public AndroidInjector<AuthNRefreshWorker> create(AuthNRefreshWorker arg0) {
      Preconditions.checkNotNull(arg0);
      return new AndroidInjector<AuthNRefreshWorker>() {
        @Override
        public void inject(AuthNRefreshWorker instance) {
          AuthNRefreshWorkerInjector.setAuthNTokenStore(instance, appComponent.passSettingsProvider.get());
          AuthNRefreshWorkerInjector.setAuthNClient(instance, appComponent.authNRepository());
        }
      };
    }
  }
}
