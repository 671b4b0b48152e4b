/*
 * Wires the app's dependencies by hand and applies them to five activities and one service. The
 * constructor turns CoreModule and RepositoryModule factories into DoubleCheck providers, each of
 * which creates its value once on the first get() and then caches it. A FactoryProvider's get()
 * returns an injector factory. That factory's create(instance) casts the instance and builds an
 * injector, whose inject(instance) writes the screen's fields. Because the injectors are inner
 * classes that read the component's provider fields, all screens share one instance of each
 * dependency, and no injector may be built before the constructor has assigned those fields.
 */
package app.jarvis.di;

import android.app.Application;
import android.content.Context;

import app.audio.ExecutorProvider;
import app.teldalor.settings.JarvisPreferences;
import app.jarvis.locale.FeatureRepository;
import app.jarvis.locale.HomeRepository;
import app.jarvis.locale.IntroRepository;
import app.jarvis.locale.SoundDownloader;
import app.jarvis.locale.UserRepository;
import app.jarvis.client.core.di.module.ExecutorProviderFactory;
import app.jarvis.client.core.di.module.ContextFactory;
import app.jarvis.client.core.di.module.CoreModule;
import app.jarvis.client.core.di.module.FeatureRepositoryFactory;
import app.jarvis.client.core.di.module.FirebaseAnalyticsFactory;
import app.jarvis.client.core.di.module.FirebaseAuthFactory;
import app.jarvis.client.core.di.module.FirebaseDatabaseFactory;
import app.jarvis.client.core.di.module.GsonFactory;
import app.jarvis.client.core.di.module.HomeRepositoryFactory;
import app.jarvis.client.core.di.module.IntroRepositoryFactory;
import app.jarvis.client.core.di.module.PreferenceStoreFactory;
import app.jarvis.client.core.di.module.RepositoryModule;
import app.jarvis.client.core.di.module.SoundDownloaderFactory;
import app.jarvis.client.core.di.module.UserRepositoryFactory;
import app.viewmodel.FeatureViewModel;
import app.viewmodel.FeatureViewModelFactory;
import app.viewmodel.FirebaseViewModel;
import app.viewmodel.FirebaseViewModelFactory;
import app.viewmodel.HomeViewModel;
import app.viewmodel.HomeViewModelFactory;
import app.viewmodel.LanguageViewModel;
import app.viewmodel.LanguageViewModelFactory;
import app.viewmodel.SoundViewModel;
import app.viewmodel.SoundViewModelFactory;
import app.viewmodel.ViewModelFactoryMap;

import com.google.common.collect.ImmutableMap;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.gson.Gson;
import com.teldalor.siya.android.FirebaseService;
import com.teldalor.siya.android.ui.LanguageActivity;
import com.teldalor.siya.android.ui.PhoneNumberActivity;
import com.teldalor.siya.android.ui.SplashActivity;
import com.teldalor.siya.android.ui.WebViewActivity;
import com.teldalor.siya.android.ui.home.HomeActivity;

import dagger.android.AndroidInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

public final class AppComponent {
    /**
     * Assigned only in the constructor. Injectors keep these provider objects, not the values they
     * supply; values are obtained through get() when inject() runs.
     */
    public Provider<Application> application;
    /**
     * Each provider below is set once in the constructor, and every one except application is a
     * DoubleCheck wrapper, so the first get() builds the value and later calls, from any thread,
     * return that same instance.
     */
    public Provider<Context> context;
    public Provider<FirebaseAnalytics> firebaseAnalytics;
    public Provider<ExecutorProvider> executors;
    public Provider<DatabaseReference> firebaseDatabase;
    public Provider<Gson> gson;
    public Provider<JarvisPreferences> preferenceStore;
    public Provider<IntroRepository> introRepository;
    public Provider<HomeRepository> homeRepository;
    public Provider<SoundDownloader> soundDownloader;
    public Provider<FirebaseAuth> firebaseAuth;
    public Provider<UserRepository> userRepository;
    public Provider<FeatureRepository> featureRepository;
    /**
     * These six run as field initializers, before the constructor body, and only store this. The
     * dependency providers are still null at that point, but nothing reads them until an injector
     * is created. Each get() returns a new injector factory.
     */
    public Provider<Object> homeActivityFactoryProvider = new HomeActivityFactoryProvider(this);
    public Provider<Object> splashActivityFactoryProvider = new SplashActivityFactoryProvider(this);
    public Provider<Object> phoneNumberActivityFactoryProvider = new PhoneNumberActivityFactoryProvider(this);
    public Provider<Object> languageActivityFactoryProvider = new LanguageActivityFactoryProvider(this);
    public Provider<Object> webViewActivityFactoryProvider = new WebViewActivityFactoryProvider(this);
    public Provider<Object> firebaseServiceFactoryProvider = new FirebaseServiceFactoryProvider(this);

    /**
     * Ignores its constructor argument. create() casts to HomeActivity, so any other instance type
     * throws ClassCastException.
     */
    public final class HomeActivityInjectorFactory implements AndroidInjector.Factory {
        public HomeActivityInjectorFactory(HomeActivityFactoryProvider provider) {
        }

        @Override
        public AndroidInjector create(Object instance) {
            HomeActivity activity = (HomeActivity) instance;
            // Passes null as the second argument, which the injector's constructor does not read.
            // Each create() call gives a new injector with its own view model factory objects.
            return new HomeActivityInjector(activity, null);
        }
    }

    /**
     * Builds the five view model factories when created; preferenceStore is resolved only when inject()
     * runs.
     */
    public final class HomeActivityInjector implements AndroidInjector {
        /**
         * Set once in the constructor and read by every inject() call, so injecting several
         * activities through one injector reuses the same five factory objects.
         */
        public Provider<FirebaseViewModel> firebaseViewModelProvider;
        public Provider<FeatureViewModel> featureViewModelProvider;
        public Provider<LanguageViewModel> languageViewModelProvider;
        public Provider<HomeViewModel> homeViewModelProvider;
        public Provider<SoundViewModel> soundViewModelProvider;

        /**
         * Each factory wraps one of the component's shared repository providers, so separate
         * injectors hold separate factory objects that still reach the same cached repositories.
         * Because these lines read the component's fields, an injector built before the
         * component's constructor finished would wrap null providers.
         */
        public HomeActivityInjector(HomeActivity activity, HomeActivityFactoryProvider provider) {
            languageViewModelProvider = new LanguageViewModelFactory(introRepository);
            homeViewModelProvider = new HomeViewModelFactory(homeRepository);
            soundViewModelProvider = new SoundViewModelFactory(soundDownloader);
            firebaseViewModelProvider = new FirebaseViewModelFactory(userRepository);
            featureViewModelProvider = new FeatureViewModelFactory(featureRepository);
        }

        @Override
        public void inject(Object instance) {
            HomeActivity activity = (HomeActivity) instance;
            // Maps each view model class to its provider. ImmutableMap.of throws
            // IllegalArgumentException on a duplicate key and NullPointerException on a null
            // value, so all five providers must be set. The raw Map cast drops the generic types;
            // a new map is built on every inject() call.
            activity.vmFactory = new ViewModelFactoryMap((Map) ImmutableMap.of(
                    LanguageViewModel.class, languageViewModelProvider,
                    HomeViewModel.class, homeViewModelProvider,
                    SoundViewModel.class, soundViewModelProvider,
                    FirebaseViewModel.class, firebaseViewModelProvider,
                    FeatureViewModel.class, featureViewModelProvider));
            // The first get() anywhere in the app builds the preference store through
            // PreferenceStoreFactory, which was given the context and gson providers. Later calls
            // return that same instance.
            activity.jarvisSharedPref = preferenceStore.get();
        }
    }

    /**
     * Ignores its constructor argument; create() casts to SplashActivity.
     */
    public final class SplashActivityInjectorFactory implements AndroidInjector.Factory {
        public SplashActivityInjectorFactory(HomeActivityFactoryProvider provider) {
        }

        @Override
        public AndroidInjector create(Object instance) {
            SplashActivity activity = (SplashActivity) instance;
            return new SplashActivityInjector(activity, null);
        }
    }

    /**
     * Same wiring as HomeActivityInjector, except that inject() also sets executors.
     */
    public final class SplashActivityInjector implements AndroidInjector {
        public Provider<FirebaseViewModel> firebaseViewModelProvider;
        public Provider<FeatureViewModel> featureViewModelProvider;
        public Provider<LanguageViewModel> languageViewModelProvider;
        public Provider<HomeViewModel> homeViewModelProvider;
        public Provider<SoundViewModel> soundViewModelProvider;

        public SplashActivityInjector(SplashActivity activity, HomeActivityFactoryProvider provider) {
            languageViewModelProvider = new LanguageViewModelFactory(introRepository);
            homeViewModelProvider = new HomeViewModelFactory(homeRepository);
            soundViewModelProvider = new SoundViewModelFactory(soundDownloader);
            firebaseViewModelProvider = new FirebaseViewModelFactory(userRepository);
            featureViewModelProvider = new FeatureViewModelFactory(featureRepository);
        }

        @Override
        public void inject(Object instance) {
            SplashActivity activity = (SplashActivity) instance;
            activity.vmFactory = new ViewModelFactoryMap((Map) ImmutableMap.of(
                    LanguageViewModel.class, languageViewModelProvider,
                    HomeViewModel.class, homeViewModelProvider,
                    SoundViewModel.class, soundViewModelProvider,
                    FirebaseViewModel.class, firebaseViewModelProvider,
                    FeatureViewModel.class, featureViewModelProvider));
            // SplashActivity holds the store in jinyJarvisSharedPref, not in jarvisSharedPref as
            // HomeActivity does, so these lines can't be copied between injectors unchanged.
            activity.jinyJarvisSharedPref = preferenceStore.get();
            // The first get() creates the ExecutorProvider through ExecutorProviderFactory. The
            // same object then reaches WebViewActivity and the repository factories that were
            // given this provider.
            activity.executors = executors.get();
        }
    }

    /**
     * Ignores its constructor argument; create() casts to PhoneNumberActivity.
     */
    public final class PhoneNumberActivityInjectorFactory implements AndroidInjector.Factory {
        public PhoneNumberActivityInjectorFactory(HomeActivityFactoryProvider provider) {
        }

        @Override
        public AndroidInjector create(Object instance) {
            PhoneNumberActivity activity = (PhoneNumberActivity) instance;
            return new PhoneNumberActivityInjector(activity, null);
        }
    }

    /**
     * Same wiring as HomeActivityInjector, except that inject() also sets firebaseAnalytics.
     */
    public final class PhoneNumberActivityInjector implements AndroidInjector {
        public Provider<FirebaseViewModel> firebaseViewModelProvider;
        public Provider<FeatureViewModel> featureViewModelProvider;
        public Provider<LanguageViewModel> languageViewModelProvider;
        public Provider<HomeViewModel> homeViewModelProvider;
        public Provider<SoundViewModel> soundViewModelProvider;

        public PhoneNumberActivityInjector(PhoneNumberActivity activity, HomeActivityFactoryProvider provider) {
            languageViewModelProvider = new LanguageViewModelFactory(introRepository);
            homeViewModelProvider = new HomeViewModelFactory(homeRepository);
            soundViewModelProvider = new SoundViewModelFactory(soundDownloader);
            firebaseViewModelProvider = new FirebaseViewModelFactory(userRepository);
            featureViewModelProvider = new FeatureViewModelFactory(featureRepository);
        }

        @Override
        public void inject(Object instance) {
            PhoneNumberActivity activity = (PhoneNumberActivity) instance;
            activity.vmFactory = new ViewModelFactoryMap((Map) ImmutableMap.of(
                    LanguageViewModel.class, languageViewModelProvider,
                    HomeViewModel.class, homeViewModelProvider,
                    SoundViewModel.class, soundViewModelProvider,
                    FirebaseViewModel.class, firebaseViewModelProvider,
                    FeatureViewModel.class, featureViewModelProvider));
            activity.jinyJarvisSharedPref = preferenceStore.get();
            activity.firebaseAnalytics = firebaseAnalytics.get();
            // The executors are resolved here but the activity does not keep them
            executors.get();
        }
    }

    /**
     * Ignores its constructor argument; create() casts to LanguageActivity.
     */
    public final class LanguageActivityInjectorFactory implements AndroidInjector.Factory {
        public LanguageActivityInjectorFactory(HomeActivityFactoryProvider provider) {
        }

        @Override
        public AndroidInjector create(Object instance) {
            LanguageActivity activity = (LanguageActivity) instance;
            return new LanguageActivityInjector(activity, null);
        }
    }

    /**
     * Same wiring as HomeActivityInjector, except that inject() also sets firebaseAnalytics.
     */
    public final class LanguageActivityInjector implements AndroidInjector {
        public Provider<FirebaseViewModel> firebaseViewModelProvider;
        public Provider<FeatureViewModel> featureViewModelProvider;
        public Provider<LanguageViewModel> languageViewModelProvider;
        public Provider<HomeViewModel> homeViewModelProvider;
        public Provider<SoundViewModel> soundViewModelProvider;

        public LanguageActivityInjector(LanguageActivity activity, HomeActivityFactoryProvider provider) {
            languageViewModelProvider = new LanguageViewModelFactory(introRepository);
            homeViewModelProvider = new HomeViewModelFactory(homeRepository);
            soundViewModelProvider = new SoundViewModelFactory(soundDownloader);
            firebaseViewModelProvider = new FirebaseViewModelFactory(userRepository);
            featureViewModelProvider = new FeatureViewModelFactory(featureRepository);
        }

        @Override
        public void inject(Object instance) {
            LanguageActivity activity = (LanguageActivity) instance;
            activity.vmFactory = new ViewModelFactoryMap((Map) ImmutableMap.of(
                    LanguageViewModel.class, languageViewModelProvider,
                    HomeViewModel.class, homeViewModelProvider,
                    SoundViewModel.class, soundViewModelProvider,
                    FirebaseViewModel.class, firebaseViewModelProvider,
                    FeatureViewModel.class, featureViewModelProvider));
            activity.jinyJarvisSharedPref = preferenceStore.get();
            activity.firebaseAnalytics = firebaseAnalytics.get();
        }
    }

    /**
     * Ignores its constructor argument; create() casts to WebViewActivity.
     */
    public final class WebViewActivityInjectorFactory implements AndroidInjector.Factory {
        public WebViewActivityInjectorFactory(HomeActivityFactoryProvider provider) {
        }

        @Override
        public AndroidInjector create(Object instance) {
            WebViewActivity activity = (WebViewActivity) instance;
            // Unlike the other activity factories, this one passes only the activity, and the
            // injector builds no view model factories.
            return new WebViewActivityInjector(activity);
        }
    }

    /**
     * Gives WebViewActivity only analytics and executors. Unlike the other activity injectors, it
     * sets no view model map or preference store, and the executors go into a field named
     * appExecutors.
     */
    public final class WebViewActivityInjector implements AndroidInjector {
        public WebViewActivityInjector(WebViewActivity activity) {
        }

        @Override
        public void inject(Object instance) {
            WebViewActivity activity = (WebViewActivity) instance;
            // Both values are component-wide singletons, so the web view shares its
            // ExecutorProvider with every screen and repository that resolves executors.
            activity.firebaseAnalytics = firebaseAnalytics.get();
            activity.appExecutors = executors.get();
        }
    }

    /**
     * Ignores its constructor argument; create() casts to FirebaseService.
     */
    public final class FirebaseServiceInjectorFactory implements AndroidInjector.Factory {
        public FirebaseServiceInjectorFactory(HomeActivityFactoryProvider provider) {
        }

        @Override
        public AndroidInjector create(Object instance) {
            FirebaseService service = (FirebaseService) instance;
            return new FirebaseServiceInjector(service);
        }
    }

    /**
     * Fills FirebaseService's prefs and context from the same cached providers the activities use,
     * so the service and the screens share one preference store.
     */
    public final class FirebaseServiceInjector implements AndroidInjector {
        public FirebaseServiceInjector(FirebaseService service) {
        }

        @Override
        public void inject(Object instance) {
            FirebaseService service = (FirebaseService) instance;
            service.prefs = preferenceStore.get();
            // This is the cached value from ContextFactory, which was built with the application
            // provider; it is not the service itself.
            service.context = context.get();
        }
    }

    /**
     * Assignment order matters because each factory receives the provider fields as they stand at
     * that moment, so a field read before its own line is passed as null. For example, moving the
     * gson line below the preferenceStore line would give PreferenceStoreFactory a null gson
     * provider. DoubleCheck defers each factory's get() until the first get() on its wrapper.
     */
    public AppComponent(
            CoreModule coreModule,
            RepositoryModule repositoryModule,
            Application application,
            HomeActivityFactoryProvider homeActivityFactoryProvider) {
        // Rejects a null application with a NullPointerException that carries this message, before
        // any provider is created.
        Preconditions.checkNotNull(application, "instance cannot be null");
        // InstanceFactory returns this same Application on every get(), so it needs no
        // DoubleCheck.
        this.application = InstanceFactory.create(application);
        // Later factories receive this.context, the caching wrapper rather than the raw
        // ContextFactory, so they all share one Context value.
        this.context = DoubleCheck.provider(new ContextFactory(coreModule, this.application));
        // Built with this.context, which is why context must be assigned first.
        this.firebaseAnalytics = DoubleCheck.provider(new FirebaseAnalyticsFactory(coreModule, this.context));
        // Takes no other provider, so its position matters only relative to the repositories below
        // that use executors.
        this.executors = DoubleCheck.provider(new ExecutorProviderFactory(coreModule));
        this.firebaseDatabase = DoubleCheck.provider(new FirebaseDatabaseFactory(coreModule));
        this.gson = DoubleCheck.provider(new GsonFactory(coreModule));
        // Needs both context and gson, which are assigned above.
        this.preferenceStore = DoubleCheck.provider(new PreferenceStoreFactory(coreModule, this.context, this.gson));
        // IntroRepositoryFactory takes four providers, all assigned on earlier lines. This is the
        // deepest chain, reaching back through preferenceStore to context and gson.
        this.introRepository = DoubleCheck.provider(new IntroRepositoryFactory(repositoryModule, this.firebaseDatabase, this.executors, this.context, this.preferenceStore));
        // homeRepository and featureRepository take the same two providers, database and
        // executors, and so receive one shared database reference and one ExecutorProvider.
        this.homeRepository = DoubleCheck.provider(new HomeRepositoryFactory(repositoryModule, this.firebaseDatabase, this.executors));
        // Needs executors and context, both assigned above.
        this.soundDownloader = DoubleCheck.provider(new SoundDownloaderFactory(repositoryModule, this.executors, this.context));
        // firebaseAuth must stay above userRepository, which is handed this provider on the next
        // line.
        this.firebaseAuth = DoubleCheck.provider(new FirebaseAuthFactory(coreModule));
        this.userRepository = DoubleCheck.provider(new UserRepositoryFactory(repositoryModule, this.firebaseAuth, this.executors));
        this.featureRepository = DoubleCheck.provider(new FeatureRepositoryFactory(repositoryModule, this.firebaseDatabase, this.executors));
    }

}
