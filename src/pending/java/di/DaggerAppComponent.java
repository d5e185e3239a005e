package di;

import android.app.Application;
import android.content.Context;

import app.build.BuildInfo;
import appconfig.DebugTools;
import cache.CacheStore;
import com.caldelin.ott.CaldeLinApplication;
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
    this.objectBoxProvider = DoubleCheck.provider(new Provider<CacheStore>() {
      @Override
      public CacheStore get() {
        return CacheStore.Companion.getOrCreate(contextProvider.get());
      }
    });
  }

  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> mapOfClassOfAndProviderOfAndroidInjectorFactoryOf() {
    Map<Class<?>, Provider<AndroidInjector.Factory<?>>> map = new HashMap<>();
    return Collections.unmodifiableMap(map);
  }

  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> workerInjectorFactories() {
    Map<Class<?>, Provider<AndroidInjector.Factory<?>>> map = new HashMap<>();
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
}
