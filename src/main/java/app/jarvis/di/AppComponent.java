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
import app.jarvis.client.core.di.module.AppConfigFactory;
import app.jarvis.client.core.di.module.ContextFactory;
import app.jarvis.client.core.di.module.CoreModule;
import app.jarvis.client.core.di.module.FeatureRepositoryFactory;
import app.jarvis.client.core.di.module.FirebaseAnalyticsFactory;
import app.jarvis.client.core.di.module.FirebaseAuthFactory;
import app.jarvis.client.core.di.module.FirebaseDatabaseFactory;
import app.jarvis.client.core.di.module.FirebaseInstanceFactory;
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

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.teldalor.siya.android.FirebaseService;
import com.teldalor.siya.android.ui.LanguageActivity;
import com.teldalor.siya.android.ui.PhoneNumberActivity;
import com.teldalor.siya.android.ui.SplashActivity;
import com.teldalor.siya.android.ui.WebViewActivity;
import com.teldalor.siya.android.ui.home.HomeActivity;

/**
 * Wires the app-wide providers once, in the constructor, and builds one injector per activity or
 * service type. Every inner class reads the fields below, so they must all be assigned before any
 * factory provider's get() is called.
 */
public final class AppComponent {
    /**
     * Assigned only in the constructor. Injectors keep these provider objects, not the values they
     * supply; values are obtained through get() when a() runs.
     */
    public f.a.a_2<Application> application;
    public f.a.a_2<Context> context;
    public f.a.a_2<FirebaseAnalytics> firebaseAnalytics;
    public f.a.a_2<ExecutorProvider> appConfig;
    public f.a.a_2<c.e.c.s.j> firebaseDatabase;
    public f.a.a_2<c.e.e.h_2> firebaseInstance;
    public f.a.a_2<JarvisPreferences> preferenceStore;
    public f.a.a_2<IntroRepository> localeRepository;
    public f.a.a_2<HomeRepository> remoteLanguageSource;
    public f.a.a_2<SoundDownloader> soundDownloader;
    public f.a.a_2<FirebaseAuth> firebaseAuth;
    public f.a.a_2<UserRepository> localeSource;
    public f.a.a_2<FeatureRepository> localeSyncer;
    /**
     * These providers only keep a reference to this component. Creating them in field
     * initializers, before the constructor assigns the other fields, therefore reads nothing yet.
     */
    public f.a.a_2<Object> homeActivityFactoryProvider = new HomeActivityFactoryProvider(this);
    public f.a.a_2<Object> splashActivityFactoryProvider = new SplashActivityFactoryProvider(this);
    public f.a.a_2<Object> phoneNumberActivityFactoryProvider = new PhoneNumberActivityFactoryProvider(this);
    public f.a.a_2<Object> languageActivityFactoryProvider = new LanguageActivityFactoryProvider(this);
    public f.a.a_2<Object> webViewActivityFactoryProvider = new WebViewActivityFactoryProvider(this);
    public f.a.a_2<Object> firebaseServiceFactoryProvider = new FirebaseServiceFactoryProvider(this);

    /**
     * Ignores its constructor argument. a() casts to HomeActivity, so any other instance type
     * throws ClassCastException.
     */
    public final class HomeActivityInjectorFactory implements d.a.a_2.a_3 {
        public HomeActivityInjectorFactory(HomeActivityFactoryProvider provider) {
        }

        @Override
        public d.a.a_2 a(Object instance) {
            HomeActivity activity = (HomeActivity) instance;
            return new HomeActivityInjector(activity, null);
        }
    }

    /**
     * Builds the five view model factories when created; preferenceStore is resolved only when a()
     * runs.
     */
    public final class HomeActivityInjector implements d.a.a_2 {
        public f.a.a_2<FirebaseViewModel> appViewModelProvider;
        public f.a.a_2<FeatureViewModel> userViewModelProvider;
        public f.a.a_2<LanguageViewModel> languageViewModelProvider;
        public f.a.a_2<HomeViewModel> localeViewModelProvider;
        public f.a.a_2<SoundViewModel> soundViewModelProvider;

        /**
         * Reads the outer provider fields, so it must not be created before the AppComponent
         * constructor has finished; otherwise the factories receive null.
         */
        public HomeActivityInjector(HomeActivity activity, HomeActivityFactoryProvider provider) {
            languageViewModelProvider = new LanguageViewModelFactory(localeRepository);
            localeViewModelProvider = new HomeViewModelFactory(remoteLanguageSource);
            soundViewModelProvider = new SoundViewModelFactory(soundDownloader);
            appViewModelProvider = new FirebaseViewModelFactory(localeSource);
            userViewModelProvider = new FeatureViewModelFactory(localeSyncer);
        }

        @Override
        public void a(Object instance) {
            HomeActivity activity = (HomeActivity) instance;
            // Each view model class is keyed to its own factory. All five are registered for every
            // activity that receives a vmFactory.
            activity.vmFactory = new ViewModelFactoryMap(c.e.b.b.d_2.b(
                    LanguageViewModel.class, languageViewModelProvider,
                    HomeViewModel.class, localeViewModelProvider,
                    SoundViewModel.class, soundViewModelProvider,
                    FirebaseViewModel.class, appViewModelProvider,
                    FeatureViewModel.class, userViewModelProvider));
            activity.jarvisSharedPref = preferenceStore.get();
        }
    }

    /**
     * Ignores its constructor argument; a() casts to SplashActivity.
     */
    public final class SplashActivityInjectorFactory implements d.a.a_2.a_3 {
        public SplashActivityInjectorFactory(HomeActivityFactoryProvider provider) {
        }

        @Override
        public d.a.a_2 a(Object instance) {
            SplashActivity activity = (SplashActivity) instance;
            return new SplashActivityInjector(activity, null);
        }
    }

    /**
     * Same wiring as HomeActivityInjector, except that a() also sets appExecutors.
     */
    public final class SplashActivityInjector implements d.a.a_2 {
        public f.a.a_2<FirebaseViewModel> appViewModelProvider;
        public f.a.a_2<FeatureViewModel> userViewModelProvider;
        public f.a.a_2<LanguageViewModel> languageViewModelProvider;
        public f.a.a_2<HomeViewModel> localeViewModelProvider;
        public f.a.a_2<SoundViewModel> soundViewModelProvider;

        public SplashActivityInjector(SplashActivity activity, HomeActivityFactoryProvider provider) {
            languageViewModelProvider = new LanguageViewModelFactory(localeRepository);
            localeViewModelProvider = new HomeViewModelFactory(remoteLanguageSource);
            soundViewModelProvider = new SoundViewModelFactory(soundDownloader);
            appViewModelProvider = new FirebaseViewModelFactory(localeSource);
            userViewModelProvider = new FeatureViewModelFactory(localeSyncer);
        }

        @Override
        public void a(Object instance) {
            SplashActivity activity = (SplashActivity) instance;
            activity.vmFactory = new ViewModelFactoryMap(c.e.b.b.d_2.b(
                    LanguageViewModel.class, languageViewModelProvider,
                    HomeViewModel.class, localeViewModelProvider,
                    SoundViewModel.class, soundViewModelProvider,
                    FirebaseViewModel.class, appViewModelProvider,
                    FeatureViewModel.class, userViewModelProvider));
            activity.jarvisSharedPref = preferenceStore.get();
            activity.appExecutors = appConfig.get();
        }
    }

    /**
     * Ignores its constructor argument; a() casts to PhoneNumberActivity.
     */
    public final class PhoneNumberActivityInjectorFactory implements d.a.a_2.a_3 {
        public PhoneNumberActivityInjectorFactory(HomeActivityFactoryProvider provider) {
        }

        @Override
        public d.a.a_2 a(Object instance) {
            PhoneNumberActivity activity = (PhoneNumberActivity) instance;
            return new PhoneNumberActivityInjector(activity, null);
        }
    }

    /**
     * Same wiring as HomeActivityInjector, except that a() also sets firebaseAnalytics.
     */
    public final class PhoneNumberActivityInjector implements d.a.a_2 {
        public f.a.a_2<FirebaseViewModel> appViewModelProvider;
        public f.a.a_2<FeatureViewModel> userViewModelProvider;
        public f.a.a_2<LanguageViewModel> languageViewModelProvider;
        public f.a.a_2<HomeViewModel> localeViewModelProvider;
        public f.a.a_2<SoundViewModel> soundViewModelProvider;

        public PhoneNumberActivityInjector(PhoneNumberActivity activity, HomeActivityFactoryProvider provider) {
            languageViewModelProvider = new LanguageViewModelFactory(localeRepository);
            localeViewModelProvider = new HomeViewModelFactory(remoteLanguageSource);
            soundViewModelProvider = new SoundViewModelFactory(soundDownloader);
            appViewModelProvider = new FirebaseViewModelFactory(localeSource);
            userViewModelProvider = new FeatureViewModelFactory(localeSyncer);
        }

        @Override
        public void a(Object instance) {
            PhoneNumberActivity activity = (PhoneNumberActivity) instance;
            activity.vmFactory = new ViewModelFactoryMap(c.e.b.b.d_2.b(
                    LanguageViewModel.class, languageViewModelProvider,
                    HomeViewModel.class, localeViewModelProvider,
                    SoundViewModel.class, soundViewModelProvider,
                    FirebaseViewModel.class, appViewModelProvider,
                    FeatureViewModel.class, userViewModelProvider));
            activity.jarvisSharedPref = preferenceStore.get();
            activity.firebaseAnalytics = firebaseAnalytics.get();
            // The executors are resolved here but the activity does not keep them
            appConfig.get();
        }
    }

    /**
     * Ignores its constructor argument; a() casts to LanguageActivity.
     */
    public final class LanguageActivityInjectorFactory implements d.a.a_2.a_3 {
        public LanguageActivityInjectorFactory(HomeActivityFactoryProvider provider) {
        }

        @Override
        public d.a.a_2 a(Object instance) {
            LanguageActivity activity = (LanguageActivity) instance;
            return new LanguageActivityInjector(activity, null);
        }
    }

    /**
     * Same wiring as HomeActivityInjector, except that a() also sets firebaseAnalytics.
     */
    public final class LanguageActivityInjector implements d.a.a_2 {
        public f.a.a_2<FirebaseViewModel> appViewModelProvider;
        public f.a.a_2<FeatureViewModel> userViewModelProvider;
        public f.a.a_2<LanguageViewModel> languageViewModelProvider;
        public f.a.a_2<HomeViewModel> localeViewModelProvider;
        public f.a.a_2<SoundViewModel> soundViewModelProvider;

        public LanguageActivityInjector(LanguageActivity activity, HomeActivityFactoryProvider provider) {
            languageViewModelProvider = new LanguageViewModelFactory(localeRepository);
            localeViewModelProvider = new HomeViewModelFactory(remoteLanguageSource);
            soundViewModelProvider = new SoundViewModelFactory(soundDownloader);
            appViewModelProvider = new FirebaseViewModelFactory(localeSource);
            userViewModelProvider = new FeatureViewModelFactory(localeSyncer);
        }

        @Override
        public void a(Object instance) {
            LanguageActivity activity = (LanguageActivity) instance;
            activity.vmFactory = new ViewModelFactoryMap(c.e.b.b.d_2.b(
                    LanguageViewModel.class, languageViewModelProvider,
                    HomeViewModel.class, localeViewModelProvider,
                    SoundViewModel.class, soundViewModelProvider,
                    FirebaseViewModel.class, appViewModelProvider,
                    FeatureViewModel.class, userViewModelProvider));
            activity.jarvisSharedPref = preferenceStore.get();
            activity.firebaseAnalytics = firebaseAnalytics.get();
        }
    }

    /**
     * Ignores its constructor argument; a() casts to WebViewActivity.
     */
    public final class WebViewActivityInjectorFactory implements d.a.a_2.a_3 {
        public WebViewActivityInjectorFactory(HomeActivityFactoryProvider provider) {
        }

        @Override
        public d.a.a_2 a(Object instance) {
            WebViewActivity activity = (WebViewActivity) instance;
            return new WebViewActivityInjector(activity);
        }
    }

    /**
     * Sets no view model factory and no preferences; it sets only analytics and executors.
     */
    public final class WebViewActivityInjector implements d.a.a_2 {
        public WebViewActivityInjector(WebViewActivity activity) {
        }

        @Override
        public void a(Object instance) {
            WebViewActivity activity = (WebViewActivity) instance;
            activity.firebaseAnalytics = firebaseAnalytics.get();
            activity.appExecutors = appConfig.get();
        }
    }

    /**
     * Ignores its constructor argument; a() casts to FirebaseService.
     */
    public final class FirebaseServiceInjectorFactory implements d.a.a_2.a_3 {
        public FirebaseServiceInjectorFactory(HomeActivityFactoryProvider provider) {
        }

        @Override
        public d.a.a_2 a(Object instance) {
            FirebaseService service = (FirebaseService) instance;
            return new FirebaseServiceInjector(service);
        }
    }

    /**
     * Targets a service rather than an activity; it receives only preferences and the context.
     */
    public final class FirebaseServiceInjector implements d.a.a_2 {
        public FirebaseServiceInjector(FirebaseService service) {
        }

        @Override
        public void a(Object instance) {
            FirebaseService service = (FirebaseService) instance;
            service.prefs = preferenceStore.get();
            service.context = context.get();
        }
    }

    /**
     * Assignments follow the dependencies: each factory is given providers assigned on earlier
     * lines. Moving a line above one of its inputs would pass that input as null.
     */
    public AppComponent(
            CoreModule coreModule,
            RepositoryModule repositoryModule,
            Application application,
            HomeActivityFactoryProvider homeActivityFactoryProvider) {
        c.e.a.d.c.r.k.L(application, "instance cannot be null");
        this.application = new d.b.b_2(application);
        // context is derived from application, so it must come right after it.
        this.context = d.b.a_2.a(new ContextFactory(coreModule, this.application));
        this.firebaseAnalytics = d.b.a_2.a(new FirebaseAnalyticsFactory(coreModule, this.context));
        this.appConfig = d.b.a_2.a(new AppConfigFactory(coreModule));
        this.firebaseDatabase = d.b.a_2.a(new FirebaseDatabaseFactory(coreModule));
        this.firebaseInstance = d.b.a_2.a(new FirebaseInstanceFactory(coreModule));
        // Needs both context and firebaseInstance, which are assigned above.
        this.preferenceStore = d.b.a_2.a(new PreferenceStoreFactory(coreModule, this.context, this.firebaseInstance));
        // Depends on preferenceStore, so it must stay after that line.
        this.localeRepository = d.b.a_2.a(new IntroRepositoryFactory(repositoryModule, this.firebaseDatabase, this.appConfig, this.context, this.preferenceStore));
        this.remoteLanguageSource = d.b.a_2.a(new HomeRepositoryFactory(repositoryModule, this.firebaseDatabase, this.appConfig));
        // Needs appConfig and context, both assigned above.
        this.soundDownloader = d.b.a_2.a(new SoundDownloaderFactory(repositoryModule, this.appConfig, this.context));
        this.firebaseAuth = d.b.a_2.a(new FirebaseAuthFactory(coreModule));
        // Depends on firebaseAuth, which is assigned on the line before.
        this.localeSource = d.b.a_2.a(new UserRepositoryFactory(repositoryModule, this.firebaseAuth, this.appConfig));
        this.localeSyncer = d.b.a_2.a(new FeatureRepositoryFactory(repositoryModule, this.firebaseDatabase, this.appConfig));
    }

}
