/*
 * Builds the app's object graph by hand, with one AppComponent per application. A chain of
 * builders creates a retained component, then activity components, then fragment components, and
 * each one keeps references to its parents. View models take a separate path: the activity's
 * factory carries a set of seven class names and a ViewModelBuilder, whose ViewModelComponent maps
 * those same names to providers that build each view model on demand. App-wide, only the value
 * cached in storeChannelProvider is shared, and each retained component caches one lifecycle
 * object.
 */
package app.prinonex.di;

import android.app.Activity;
import android.app.Application;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;

import app.ads.AppContextModule;
import app.channel.StoreChannelProvider;
import app.store.config.AppStoreMarker;
import app.store.config.RomConfigs;
import app.store.config.StoreAppInfo;

import com.welnozo.activity.DLActivity;
import com.welnozo.activity.FlashRalroNorActivity;
import com.welnozo.activity.MainActivity;
import com.welnozo.activity.RalroNorActivity;
import com.welnozo.fragment.FlashScanRomViewModel;
import com.welnozo.fragment.HackRomListFragment;
import com.welnozo.fragment.RomListFragment;
import com.welnozo.fragment.RalroNorFragment;
import com.welnozo.fragment.StrategyListFragment;
import com.welnozo.model.DiscoverViewModel;
import com.welnozo.model.HackRomListViewModel;
import com.welnozo.model.RomListViewModel;
import com.welnozo.model.SDCardRomListViewModel;
import com.welnozo.model.ScanRomsViewModel;
import com.welnozo.model.StrategyListViewModel;

import androidx.lifecycle.SavedStateHandle;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_Lifecycle_Factory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;

import game.nes.emulator.prinonex.PrinoNexApp;
import game.nes.emulator.prinonex.activity.PrinonexMainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * Root object for the app. Child components and builders get this instance and its
 * applicationModule, and read the shared storeChannelProvider.
 */
public final class AppComponent extends AppHost {
    /**
     * Handed to each RetainedBuilder so builders never need a reference to the outer object.
     */
    public final AppComponent component = this;
    /**
     * Every view model and the activity factory get their Application from this module through
     * AppContextModule.provideApplication.
     */
    public final ApplicationContextModule applicationModule;

    /**
     * Not wrapped, so each get() on this field makes a new StoreAppInfo.
     */
    public Provider<StoreAppInfo> storeAppInfoProvider;
    /**
     * Wraps the same provider in DoubleCheck, so the first get() creates the object and every
     * later get() returns that one object. ScanRomsViewModel and three fragments all receive it.
     */
    public Provider<StoreChannelProvider> storeChannelProvider;

    public AppComponent(ApplicationContextModule applicationModule) {
        this.applicationModule = applicationModule;
        // Id 0 is passed, but StoreAppInfoProvider ignores its arguments.
        Provider<StoreAppInfo> provider = new StoreAppInfoProvider<>(this, 0);
        storeAppInfoProvider = provider;
        // Wraps the provider in DoubleCheck only when it is not one already, so it is never wrapped
        // twice.
        storeChannelProvider = (Provider<StoreChannelProvider>) (Provider) DoubleCheck.provider(provider);
    }

    /**
     * Start of the builder chain: each call gives a new RetainedBuilder, and each of its build()
     * calls gives a new retained component.
     */
    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
        return new RetainedBuilder(component);
    }

    /**
     * Left empty, so the call in PrinoNexBaseApp.onCreate changes nothing on the app object.
     */
    @Override
    public void inject(PrinoNexApp app) {}

    /**
     * The constructor keeps none of its arguments, so every instance behaves the same: get()
     * returns a fresh StoreAppInfo, cast unchecked to T.
     */
    public static final class StoreAppInfoProvider<T> implements Provider<T> {
        public StoreAppInfoProvider(AppComponent appComponent, int providerId) {}

        @Override
        public T get() {
            return (T) new StoreAppInfo();
        }
    }

    /**
     * Holds the activity-retained scope; its provider is wrapped the same way as storeChannelProvider.
     */
    public static final class ActivityRetainedComponent extends RetainedHost {
        /**
         * Same object as this; it is handed to each ActivityBuilder so activity components can
         * reach their retained parent.
         */
        public final ActivityRetainedComponent self = this;
        public final AppComponent component;
        /**
         * After the constructor, the first get() creates the lifecycle object and later calls
         * return that same object, so each retained component has one lifecycle.
         */
        public Provider provider;

        public ActivityRetainedComponent(AppComponent component) {
            this.component = component;
            Provider retainedProvider = new RetainedProvider<>(component, this, 0);
            provider = DoubleCheck.provider(retainedProvider);
        }

        /**
         * A new builder on each call; every activity component made from it shares this retained
         * component and its single lifecycle.
         */
        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            return new ActivityBuilder(component, self);
        }

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            // The cast holds only if the object RetainedProvider creates is an ActivityRetainedLifecycle.
            return (ActivityRetainedLifecycle) provider.get();
        }

        public static final class RetainedProvider<T> implements Provider<T> {
            public RetainedProvider(AppComponent component, ActivityRetainedComponent self, int providerId) {}

            @SuppressWarnings("unchecked")
            @Override
            public T get() {
                // Because the constructor wraps this provider in DoubleCheck, this runs at most
                // once per retained component.
                return (T) ActivityRetainedComponentManager_Lifecycle_Factory.newInstance();
            }
        }
    }

    /**
     * Created once per ViewModelBuilder.build(). It holds seven providers whose ids, 0 to 6,
     * select a case in ViewModelSupplier.get().
     */
    public static final class ViewModelComponent extends ViewModelHost {
        public final ViewModelComponent self = this;
        public final AppComponent appComponent;
        public final ActivityRetainedComponent retainedComponent;

        public Provider<DiscoverViewModel> discoverViewModelProvider;
        public Provider<FlashScanRomViewModel> flashScanViewModelProvider;
        public Provider<HackRomListViewModel> hackRomListViewModelProvider;
        public Provider<RomListViewModel> romListViewModelProvider;
        public Provider<SDCardRomListViewModel> sdCardRomListViewModelProvider;
        public Provider<ScanRomsViewModel> scanRomsViewModelProvider;
        public Provider<StrategyListViewModel> strategyListViewModelProvider;

        public ViewModelComponent(AppComponent appComponent,
                                  ActivityRetainedComponent retainedComponent,
                                  SavedStateHandle savedStateHandle) {
            this.appComponent = appComponent;
            this.retainedComponent = retainedComponent;
            // The ids must match the switch in ViewModelSupplier.get(). For example, id 5 builds
            // ScanRomsViewModel, so swapping two ids would put the wrong class under a map key.
            // None of these providers is wrapped in DoubleCheck, so each get() builds a new view
            // model.
            discoverViewModelProvider = new ViewModelSupplier<>(appComponent, retainedComponent, this, 0);
            flashScanViewModelProvider = new ViewModelSupplier<>(appComponent, retainedComponent, this, 1);
            hackRomListViewModelProvider = new ViewModelSupplier<>(appComponent, retainedComponent, this, 2);
            romListViewModelProvider = new ViewModelSupplier<>(appComponent, retainedComponent, this, 3);
            sdCardRomListViewModelProvider = new ViewModelSupplier<>(appComponent, retainedComponent, this, 4);
            scanRomsViewModelProvider = new ViewModelSupplier<>(appComponent, retainedComponent, this, 5);
            strategyListViewModelProvider = new ViewModelSupplier<>(appComponent, retainedComponent, this, 6);
        }

        @Override
        public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
            // Capacity 7 matches the seven entries below. The keys are fully qualified class names
            // and must equal the names listed in ActivityComponent.getHiltInternalFactoryFactory().
            MapBuilder builder = MapBuilder.newMapBuilder(7);
            // Only providers go into the map, so no view model is built until a caller invokes
            // get() on one of its values.
            Provider<DiscoverViewModel> discoverProvider = discoverViewModelProvider;
            builder.put("com.welnozo.model.DiscoverViewModel", discoverProvider);
            Provider<FlashScanRomViewModel> flashScanProvider = flashScanViewModelProvider;
            builder.put("com.welnozo.fragment.FlashScanRomViewModel", flashScanProvider);
            Provider<HackRomListViewModel> hackRomListProvider = hackRomListViewModelProvider;
            builder.put("com.welnozo.model.HackRomListViewModel", hackRomListProvider);
            Provider<RomListViewModel> romListProvider = romListViewModelProvider;
            builder.put("com.welnozo.model.RomListViewModel", romListProvider);
            Provider<SDCardRomListViewModel> sdCardRomListProvider = sdCardRomListViewModelProvider;
            builder.put("com.welnozo.model.SDCardRomListViewModel", sdCardRomListProvider);
            Provider<ScanRomsViewModel> scanRomsProvider = scanRomsViewModelProvider;
            builder.put("com.welnozo.model.ScanRomsViewModel", scanRomsProvider);
            Provider<StrategyListViewModel> strategyListProvider = strategyListViewModelProvider;
            builder.put("com.welnozo.model.StrategyListViewModel", strategyListProvider);
            // With seven entries the map is never empty, so this always returns an unmodifiable
            // view of the builder's map.
            return builder.build();
        }

        /**
         * Every get() builds a new view model with a new RomConfigs. Only ScanRomsViewModel also
         * takes the app-wide storeChannelProvider value.
         */
        public static final class ViewModelSupplier<T> implements Provider<T> {

            /**
             * Only viewModelComponent and providerId are kept; get() reaches the app component
             * through component.appComponent.
             */
            public ViewModelSupplier(AppComponent appComponent,
                                     ActivityRetainedComponent retainedComponent,
                                     ViewModelComponent viewModelComponent,
                                     int providerId) {
                this.component = viewModelComponent;
                this.providerId = providerId;
            }

            public final ViewModelComponent component;
            public final int providerId;

            @SuppressWarnings("unchecked")
            @Override
            public T get() {
                // Trace for providerId 3: it falls to case 3, which builds a RomListViewModel from
                // a new RomConfigs and the Application taken from applicationModule.
                switch (providerId) {
                    case 0:
                        return (T) new DiscoverViewModel(AppContextModule.provideApplication(component.appComponent.applicationModule));

                    case 1:
                        return (T) new FlashScanRomViewModel(new RomConfigs(), AppContextModule.provideApplication(component.appComponent.applicationModule));

                    case 2:
                        return (T) new HackRomListViewModel(new RomConfigs(), AppContextModule.provideApplication(component.appComponent.applicationModule));

                    case 3:
                        return (T) new RomListViewModel(new RomConfigs(), AppContextModule.provideApplication(component.appComponent.applicationModule));

                    case 4:
                        return (T) new SDCardRomListViewModel(AppContextModule.provideApplication(component.appComponent.applicationModule));

                    case 5:
                        // storeChannelProvider.get() returns the cached object, so every
                        // ScanRomsViewModel shares the instance created by the first get() on that
                        // provider, including one made while injecting a fragment.
                        return (T) new ScanRomsViewModel(new RomConfigs(), component.appComponent.storeChannelProvider.get(), AppContextModule.provideApplication(component.appComponent.applicationModule));

                    case 6:
                        return (T) new StrategyListViewModel(new RomConfigs(), AppContextModule.provideApplication(component.appComponent.applicationModule));

                    // An id outside 0 to 6 throws an AssertionError carrying that id; the
                    // constructor above passes only 0 to 6.
                    default:
                        throw new AssertionError(providerId);
                }
            }
        }
    }

    /**
     * One per activity, built by ActivityBuilder. It keeps its app and retained parents so it can
     * pass them on to fragment and view-model builders.
     */
    public static final class ActivityComponent extends ActivityHost {
        public final ActivityComponent self = this;
        public final AppComponent appComponent;
        public final ActivityRetainedComponent retainedComponent;

        public ActivityComponent(AppComponent appComponent,
                                 ActivityRetainedComponent retainedComponent,
                                 Activity activityParam) {
            this.appComponent = appComponent;
            this.retainedComponent = retainedComponent;
        }

        @Override
        public FragmentComponentBuilder fragmentComponentBuilder() {
            // Each call makes a new builder tied to this activity and its retained parent.
            return new FragmentBuilder(appComponent, retainedComponent, self);
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // The Application is looked up again on each call and is passed to the factory
            // together with the name set and the builder.
            Application application = AppContextModule.provideApplication(appComponent.applicationModule);
            // These seven names must match the keys of ViewModelComponent.getHiltViewModelMap(). A name missing from
            // one side leaves that view model out of one list.
            ArrayList list = new ArrayList<>(7);
            list.add("com.welnozo.model.DiscoverViewModel");
            list.add("com.welnozo.fragment.FlashScanRomViewModel");
            list.add("com.welnozo.model.HackRomListViewModel");
            list.add("com.welnozo.model.RomListViewModel");
            list.add("com.welnozo.model.SDCardRomListViewModel");
            list.add("com.welnozo.model.ScanRomsViewModel");
            list.add("com.welnozo.model.StrategyListViewModel");
            // Trace: the list holds seven names, so both the empty and the singleton branches are
            // skipped. The names are copied into a HashSet, which would drop any duplicate, and
            // the set is then wrapped as unmodifiable.
            Set set = list.isEmpty() ? Collections.emptySet()
                    : list.size() == 1 ? Collections.singleton(list.get(0))
                    : Collections.unmodifiableSet(new HashSet<>(list));
            // A new ViewModelBuilder per call; its savedStateHandle is left null here.
            ViewModelBuilder builder = new ViewModelBuilder(appComponent, retainedComponent);
            // Hands the Application, the key set and the builder to Hilt's generated factory for
            // InternalFactoryFactory; any view model it needs is built later through the builder.
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(application, set, builder);
        }

        /**
         * This and the next three injectors set nothing on their activities; only injectDLActivity
         * writes fields.
         */
        @Override
        public void injectMainActivity(MainActivity mainActivity) {}

        @Override
        public void injectPrinonexMainActivity(PrinonexMainActivity prinonexMainActivity) {}

        @Override
        public void injectRalroNorActivity(RalroNorActivity ralroNorActivity) {}

        @Override
        public void injectFlashRalroNorActivity(FlashRalroNorActivity flashRalroNorActivity) {}

        /**
         * Each injection writes a fresh RomConfigs and a fresh AppStoreMarker, so no two
         * DLActivity instances share these objects.
         */
        @Override
        public void injectDLActivity(DLActivity dlActivity) {
            dlActivity.romsConfig = new RomConfigs();
            dlActivity.channelMarker = new AppStoreMarker();
        }
    }

    /**
     * One per fragment, built by FragmentBuilder. It reads storeChannelProvider from the app
     * component and reaches view-model factories through the activity component.
     */
    public static final class FragmentComponent extends FragmentHost {
        public final AppComponent appComponent;
        public final ActivityComponent activityComponent;

        public FragmentComponent(AppComponent appComponent,
                                 ActivityRetainedComponent retainedComponent,
                                 ActivityComponent activityComponent,
                                 Fragment fragment) {
            this.appComponent = appComponent;
            this.activityComponent = activityComponent;
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Delegates to the activity, so each call builds a new name set and ViewModelBuilder.
            return activityComponent.getHiltInternalFactoryFactory();
        }

        /**
         * Each injection creates a new AppStoreMarker, while the channel value is the one object
         * cached app-wide.
         */
        @Override
        public void injectStrategyListFragment(StrategyListFragment strategyListFragment) {
            strategyListFragment.channelMarker = new AppStoreMarker();
            // The fragment's storeChannelProvider is the app-wide one, the same source
            // ScanRomsViewModel uses.
            strategyListFragment.storeChannelProvider = appComponent.storeChannelProvider.get();
        }

        /**
         * Same pattern as injectStrategyListFragment: a fresh marker plus the shared cached
         * channel object.
         */
        @Override
        public void injectHackRomList(HackRomListFragment hackRomListFragment) {
            hackRomListFragment.channelMarker = new AppStoreMarker();
            hackRomListFragment.storeChannelProvider = appComponent.storeChannelProvider.get();
        }

        @Override
        public void injectRalroNor(RalroNorFragment ralroNorFragment) {
            // Unlike the other three fragments, RalroNorFragment gets no storeChannelProvider.
            ralroNorFragment.channelMarker = new AppStoreMarker();
        }

        /**
         * Same pattern again; three of the four fragment injectors assign storeChannelProvider.
         */
        @Override
        public void injectRomList(RomListFragment romListFragment) {
            romListFragment.channelMarker = new AppStoreMarker();
            romListFragment.storeChannelProvider = appComponent.storeChannelProvider.get();
        }
    }

    /**
     * savedStateHandle is set by savedStateHandle() before build().
     */
    public static final class ViewModelBuilder implements ViewModelComponentBuilder {
        /**
         * Null until savedStateHandle() is called; build() passes on whatever value is current at
         * that time.
         */
        public SavedStateHandle savedStateHandle;
        public final AppComponent appComponent;
        public final ActivityRetainedComponent retainedComponent;

        public ViewModelBuilder(AppComponent appComponent, ActivityRetainedComponent retainedComponent) {
            this.appComponent = appComponent;
            this.retainedComponent = retainedComponent;
        }

        @Override
        public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
            savedStateHandle = handle;
            return this;
        }

        /**
         * Each call makes a new ViewModelComponent, so the providers in its map belong to that
         * call alone.
         */
        @Override
        public ViewModelComponent build() {
            return new ViewModelComponent(appComponent, retainedComponent, savedStateHandle);
        }
    }

    /**
     * Created by ActivityComponent.fragmentComponentBuilder() and carries that activity's parents
     * through to FragmentComponent.
     */
    public static final class FragmentBuilder implements FragmentComponentBuilder {
        /**
         * Starts null; fragment() sets it.
         */
        public Fragment fragment;
        public final AppComponent appComponent;
        public final ActivityRetainedComponent retainedComponent;
        public final ActivityComponent activityComponent;

        public FragmentBuilder(AppComponent appComponent,
                               ActivityRetainedComponent retainedComponent,
                               ActivityComponent activityComponent) {
            this.appComponent = appComponent;
            this.retainedComponent = retainedComponent;
            this.activityComponent = activityComponent;
        }

        @Override
        public FragmentComponentBuilder fragment(Fragment fragment) {
            this.fragment = fragment;
            return this;
        }

        /**
         * If fragment() was never called, null is passed as the fragment. Each call yields a
         * separate FragmentComponent.
         */
        @Override
        public FragmentComponent build() {
            return new FragmentComponent(appComponent, retainedComponent, activityComponent, fragment);
        }
    }

    /**
     * Created by ActivityRetainedComponent.activityComponentBuilder() and carries the retained
     * parent through to ActivityComponent.
     */
    public static final class ActivityBuilder implements ActivityComponentBuilder {
        /**
         * Starts null; activity() sets it.
         */
        public Activity activity;
        public final AppComponent appComponent;
        public final ActivityRetainedComponent retainedComponent;

        public ActivityBuilder(AppComponent appComponent, ActivityRetainedComponent retainedComponent) {
            this.appComponent = appComponent;
            this.retainedComponent = retainedComponent;
        }

        @Override
        public ActivityComponentBuilder activity(Activity activity) {
            this.activity = activity;
            return this;
        }

        @Override
        public ActivityComponent build() {
            // Passes null if activity() was never called. Each call yields a new
            // ActivityComponent.
            return new ActivityComponent(appComponent, retainedComponent, activity);
        }
    }

    /**
     * Has no setters, so build() needs no prior calls.
     */
    public static final class RetainedBuilder implements ActivityRetainedComponentBuilder {
        public final AppComponent appComponent;

        public RetainedBuilder(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public ActivityRetainedComponent build() {
            // Each call creates a separate retained component with its own DoubleCheck-wrapped
            // lifecycle provider, so two builds never share a lifecycle object.
            return new ActivityRetainedComponent(appComponent);
        }
    }
}
