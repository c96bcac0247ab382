/*
 * Sets up process-wide services when the Android application starts, and exposes them through
 * static fields and getters: app configuration, favorites storage and sync, authentication, the
 * data API client, account central, image loading, push topics and Facebook event logging.
 * onCreate fixes the order: features are registered first because the JSON deserializers consult
 * them, and configuration and the authentication manager exist before the app config is parsed.
 * parseConfig reads appconfig.json with a Gson whose deserializers pick a concrete config class
 * from each object's "class~android" or "class" field. They ask the registered features first and
 * then the interfaceKit package. Lookups such as getViewConfig and getRouteId read from the parsed
 * root, with features and a few built-in fallbacks filling gaps. Subclasses supply the data source
 * and DAO session hooks and must set the offline data client, which setupOfflineSyncer checks at
 * the end of onCreate.
 */
package com.talmevo.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.stream.JsonReader;
import com.talmevo.app.Account.ACAccountCentral;
import com.talmevo.app.Account.AuthenticationManagerService;
import com.talmevo.app.Account.DKAuthenticationManager;
import com.talmevo.app.appkit.R;
import com.talmevo.app.chat.ChatFeature;
import com.talmevo.app.config.Configuration;
import com.talmevo.app.config.Configurator;
import com.talmevo.app.dataKit.DataApiClient;
import com.talmevo.app.favorites.JavaClock;
import com.talmevo.app.favorites.JsonOrgJsonMapping;
import com.talmevo.app.favorites.RealTimeStamps;
import com.talmevo.app.favorites.SharedPreferencesKeyValueStore;
import com.talmevo.app.favorites.Sync;
import com.talmevo.app.favorites.UserStore;
import com.talmevo.app.fts.FtsFeature;
import com.talmevo.app.interfaceKit.AccountSettings;
import com.talmevo.app.interfaceKit.IKActionConfig;
import com.talmevo.app.interfaceKit.IKImageDetailsViewConfig;
import com.talmevo.app.interfaceKit.IKMarginalViewConfig;
import com.talmevo.app.interfaceKit.IKRowConfig;
import com.talmevo.app.interfaceKit.IKViewConfig;
import com.talmevo.app.interfaceKit.Intro;
import com.talmevo.app.interfaceKit.RootElement;
import com.talmevo.app.interfaceKit.RoutingIDs;
import com.talmevo.app.interfaceKit.SignInSettings;
import com.talmevo.app.interfaceKit.ViewControllerIDs;
import com.talmevo.app.tracker.TrackingCentral;
import com.talmevo.mapper.Mapper;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import de.appetites.android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.altbeacon.beacon.powersave.BackgroundPowerSaver;

/**
 * This is our derived instance of android Application, responsible for
 *
 * - configuration
 * - log-in handling
 * - setting up communications with backend
 *
 */
public abstract class App extends MultiDexApplication {

    public static final boolean CREATE_NEW_DATABASE_SCHEMA = false;
    public static final boolean IS_DEVELOPMENT = false;
    public static final String LOG_TAG = "ig";

    /**
     * Assigned in parseConfig before any parsing starts; the nested deserializers use this static
     * instance to parse into the concrete class they resolve, so it must be set before they run.
     */
    public static Gson gson;
    public static Configuration configuration;
    public static Configurator configurator;
    /**
     * Filled by parseConfig; every settings and routing getter below dereferences it, so they only
     * work after loadConfigurations has run.
     */
    protected RootElement root;

    /**
     * Built in onCreate over the "favorites.prefs" key-value store, which favoritesSyncer shares.
     */
    public static UserStore userStore;
    public static Sync favoritesSyncer;


    private BackgroundPowerSaver backgroundPowerSaver;

    /**
     * Protected so subclasses can assign them; the getters below return them unchanged.
     */
    protected static AndroidOnlineDataClient onlineDataClient;
    protected static AndroidOfflineDataClient offlineDataClient;

    /** expose internals of itemkit for the deserializer to instantiate the correct IKViewConfig class **/
    public static String IK_PACKAGE = "com.talmevo.app.interfaceKit.";

    private static DataApiClient dataApiClient;
    private static TrackingCentral _trackingCentral;

    protected static Mapper mapper;

    /** Registered features, consulted for view configs and config classes. **/
    public static List<Feature> features = new ArrayList<>();

    /**
     * Created in onCreate from the login API URL; the same instance is handed to DataApiClient and
     * is asked isLoggedIn when choosing which appconfig.json to open.
     */
    private static DKAuthenticationManager authenticationManager;

    private static ACAccountCentral accountCentral;

    @Override
    public void onCreate() {
        super.onCreate();

        // Must come before loadConfigurations, because classForName and getViewConfig walk this
        // list while the config is parsed and queried.
        registerFeatures();

        // Log application event whenever the application is started/restarted
        if (!TextUtils.isEmpty(getApplicationContext().getResources().getString(R.string.facebook_app_id))) {
            FacebookSdk.sdkInitialize(getApplicationContext());
            AppEventsLogger.activateApp(this);
        }

        // Set early because setupImageLoader, getApplicationName and getContext all read this
        // static reference.
        context = this;
        // Needed before the API URLs, push topics and project short name are read below.
        configuration = new Configuration(this);

        SharedPreferences prefs = getSharedPreferences("favorites.prefs", Context.MODE_PRIVATE);
        // The same store backs both the user store and the favorites Sync created further down.
        SharedPreferencesKeyValueStore keyValueStore = new SharedPreferencesKeyValueStore(prefs);
        JavaClock clock = new JavaClock();
        RealTimeStamps realTimeStamps = new RealTimeStamps(clock);
        userStore = new UserStore(keyValueStore, realTimeStamps);
        JsonOrgJsonMapping mapping = new JsonOrgJsonMapping();


        String loginApiUrl = configuration.loginApiUrl();
        String dataApiUrl = configuration.dataApiUrl();
        // The manager exists before loadConfigurations, so getAppconfigInputStream can ask whether
        // a user is logged in.
        authenticationManager = new DKAuthenticationManager(loginApiUrl, setupAuthenticationServices());
        dataApiClient = new DataApiClient(dataApiUrl, authenticationManager);

        favoritesSyncer = new Sync(dataApiClient, mapping, keyValueStore);

        // Setup the account central
        accountCentral = new ACAccountCentral(dataApiClient);

        configurator = Configurator.getInstance();
        setupImageLoader();

        // Each call subscribes to "<projectShortName>-<event>", e.g. short name "demo" gives the
        // topics "demo-news", "demo-news_posts" and "demo-vip".
        subscribePushMessageChannel("news");
        subscribePushMessageChannel("news_posts");
        subscribePushMessageChannel("vip");

        // initDataSource is an abstract hook run before the config is parsed.
        initDataSource();
        loadConfigurations();

        /** Refresh the reservations if the sign-in settings ask for it **/
        if(getSignInSettings()!= null && getSignInSettings().reservationRefresh) {
            // Runs only after loadConfigurations, because getSignInSettings reads the root parsed
            // there.
            ACAccountCentral.getInstance().updateLocalReservations();
            ACAccountCentral.getInstance().updateReservationOnlineData();
        }

        // Creating the BackgroundPowerSaver enables power saving for beacon scanning in the background
        backgroundPowerSaver = new BackgroundPowerSaver(this);

        // Last step of onCreate; subclasses override it, and the base version throws when
        // offlineDataClient is still null at that point.
        setupOfflineSyncer();
    }

    private HashMap<String, AuthenticationManagerService> setupAuthenticationServices() {
        HashMap<String, AuthenticationManagerService> services = new HashMap<>();

        return services;
    }

    public DKAuthenticationManager getAuthenticationManager() {
        return authenticationManager;
    }

    /**
     * Subclasses should override this to initialize their own offline-data-client
     */
    protected void setupOfflineSyncer() {
        // This guard enforces that a subclass has set offlineDataClient by the time this base
        // implementation runs.
        if (offlineDataClient == null) {
            throw new IllegalStateException("`offlineDataClient` not initialized. Override in superclass " +
                    "and initialize `offlineDataClient`");
        }
    }

    public Mapper getMapper() {
        return mapper;
    }

    public AndroidOfflineDataClient getOfflineDataClient() {
        return offlineDataClient;
    }

    public AndroidOnlineDataClient getOnlineDataClient() {
        return onlineDataClient;
    }

    private void registerFeatures() {
        Feature ftsFeature = new FtsFeature();
        features.add(ftsFeature);

        Feature chatFeature = new ChatFeature();
        features.add(chatFeature);
    }

    /**
     * Does nothing when the project short name is null or empty, so no topic without a prefix is
     * subscribed.
     */
    public void subscribePushMessageChannel(String eventName){
        String projectShortName = configuration.projectShortName();

        if (projectShortName != null && projectShortName.length() > 0) {
            String topic = String.format("%s-%s", projectShortName, eventName);
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
        }
    }

    /**
     * Mirrors subscribePushMessageChannel and builds the same topic string, so a matching event
     * name undoes an earlier subscription.
     */
    public void unsubscribePushMessageChannel(String eventName){
        String projectShortName = configuration.projectShortName();

        if (projectShortName != null && projectShortName.length() > 0) {
            String topic = String.format("%s-%s", projectShortName, eventName);
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
        }
    }

    public TrackingCentral trackingCentral() {
        // Lazily created on the first call and then reused for the life of the process.
        if(_trackingCentral == null)
            _trackingCentral = new TrackingCentral(this);

        return _trackingCentral;
    }

    public DataApiClient getDataApiCLient() {
        return dataApiClient;
    }


    /**
     * Parses the app config and activates the configurator's config files.
     */
    public void loadConfigurations() {
        // The parse comes before the configurator call, so root is set once the config files are
        // switched on.
        parseConfig();
        Configurator.getInstance().setConfigFiles(true);
    }

    public static String getApplicationName() {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // A labelRes of 0 means the label is not a string resource, so the literal
        // nonLocalizedLabel is used; otherwise the resource is resolved, which follows the current
        // locale.
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    public static App getContext() {
        return context;
    }

    protected static App context;

    /**
     * Abstract hooks each subclass implements; initDataSource is called from onCreate,
     * clearDaoSession is left to callers.
     */
    public abstract void clearDaoSession();
    public abstract void initDataSource();

    /**
     * parses the appconfig.json asset containing a RootElement object in json format into a in-memory
     * object instance with RootElement as root.
     */
    public void parseConfig() {
        Log.d("start parsing config");
        long start = System.currentTimeMillis();

        // A new Gson is built on every parse, so subclass overrides of createGsonBuilder take
        // effect here.
        gson = createGsonBuilder().create();
        // try-with-resources closes the reader; an IOException while closing is rethrown as
        // IllegalStateException, aborting startup.
        try (JsonReader reader = new JsonReader(new InputStreamReader(getAppconfigInputStream()))) {
            root = gson.fromJson(reader, RootElement.class);
        } catch (IOException e) {
            throw new IllegalStateException("app config could not be closed", e);
        }

        Log.d(String.format("Finished parsing config in %d ms", System.currentTimeMillis() - start));
    }

    /**
     * creates a GsonBuilder with the InterfaceKit specific deserializers for RoutingIDs, ViewControllerIDs,
     * row, marginal view and action configs.
     * Subclasses might override this in case they need additional deserializers.
     */
    protected GsonBuilder createGsonBuilder() {
        // Gson matches registerTypeAdapter by exact type, so each deserializer fires only for the
        // declared base type and its gson.fromJson call on the resolved concrete class uses Gson's
        // default reflection.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(RoutingIDs.class, new RoutingIdSerializer());
        gsonBuilder.registerTypeAdapter(ViewControllerIDs.class, new ViewControllerIdsSerializer());
        gsonBuilder.registerTypeAdapter(IKRowConfig.class, new IKRowConfigSerializer());
        gsonBuilder.registerTypeAdapter(IKMarginalViewConfig.class, new IKMarginalViewSerializer());
        gsonBuilder.registerTypeAdapter(IKActionConfig.class, new IKActionSerializer());
        return gsonBuilder;
    }

    /**
     * returns the appconfig.json file as an InputStream, or null if it can't be opened
     */
    protected InputStream getAppconfigInputStream() {
        try {
            // A logged-in user gets "loggedIn/appconfig.json" if that asset exists; if it cannot
            // be opened, the top-level appconfig.json is used instead.
            if (authenticationManager.isLoggedIn()) {
                try {
                    return getAssets().open("loggedIn" + File.separator + "appconfig.json");
                } catch (IOException e) {
                    // Try unauthenticated higher level folder
                    return getAssets().open("appconfig.json");
                }
            } else
                return getAssets().open("appconfig.json");
        } catch (IOException e) {
            // When no config asset can be opened, the stack trace is printed and null is returned
            // to the caller.
            e.printStackTrace();
        }
        return null;
    }

    /***
     * This can be used to search through itemkit features for a given id.
     * If the view could not be found, then null will be returned!
     *
     * @param id The view id
     */
    public IKViewConfig getViewConfig(String id) {
        // Lookup order: the parsed viewControllerIDs, then each feature in registration order,
        // then the built-in ImageDetails config.
        IKViewConfig config = root.getViewControllerIDs().getRouteForId(id);

        // Check if one of the features have a view config for this...
        if (config == null) {
            for (Feature feature : features) {
                config = feature.viewConfigForId(id);
                if (config != null) break;
            }
        }

        if (config == null && "ImageDetails".equals(id)) {
            config = new IKImageDetailsViewConfig();
        }

        if (config == null) {
            return null;
        }

        // Callers receive the result of deepCopy, not the instance held by root or by a feature.
        return config.deepCopy();
    }

    public String getRouteId(String id) {
        String viewId = root.getRoutingIDs().getRouteForId(id);

        // "user" resolves to "UserDetails" only when the config defines no route for it; a
        // configured route always takes precedence.
        if (viewId == null && "user".equals(id))
            return "UserDetails";

        return viewId;
    }

    public String getRootViewControllerId() {
        return root.getRootViewControllerId();
    }

    public AccountSettings getAccountSettings() {
        return root.getAccountSettings();
    }

    public SignInSettings getSignInSettings() {
        return root.getSignInSettings();
    }

    public Intro getIntro() {
        return root.getIntro();
    }

    /**
     * Like the other getters here, these read root directly and need a completed parseConfig.
     */
    public boolean getStarFavorite() { return root.getStarFavorite(); }

    public boolean locationEnabled() { return root.locationEnabled; }

    private void setupImageLoader() {
        DisplayImageOptions options;

        // Disk cache lives in the directory StorageUtils picks for this context.
        File cacheDir = StorageUtils.getCacheDirectory(context);
        // 2 MiB = 2,097,152 bytes and 300 MiB = 314,572,800 bytes; both fit in an int, so the
        // casts below keep their values.
        long memoryCacheSize = 2 * 1024 * 1024;
        long diskCacheSize = 300 * 1024 * 1024;

        // Display defaults: cache in memory and on disk, stretch to the exact target size, decode
        // as ARGB_8888 (4 bytes per pixel).
        options = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();

        // Three download threads at priority NORM_PRIORITY - 1 (4), FIFO task order, one cached
        // size per image in memory, and a disk cache capped at 300 MiB and 1000 files named by
        // hash code.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(((int) memoryCacheSize)))
                .discCache(new UnlimitedDiscCache(cacheDir))
                .discCacheSize(((int) diskCacheSize))
                .discCacheFileCount(1000)
                .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(context))
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .defaultDisplayImageOptions(options);
        ImageLoaderConfiguration imageLoaderConfiguration = config.build();
        // The ImageLoader singleton is initialized once here during onCreate.
        ImageLoader.getInstance().init(imageLoaderConfiguration);
    }

    /**
     * Shared base of the config deserializers, turning a class name from JSON into a Class object.
     */
    private static class IKDeserializer {

        /**
         * Features are asked first in list order, so a feature can substitute its own class for a
         * name; otherwise the name is looked up in IK_PACKAGE, and null is returned when neither
         * resolves it.
         */
        protected Class classForName(String className) {

            Class configClazz = null;

            for (Feature feature : features) {
                configClazz = feature.configClassForName(className);
                if (configClazz != null) {
                    break;
                }
            }

            if (configClazz == null) {
                try {
                    // IK_PACKAGE ends with a dot, so "IKDefaultActionConfig" becomes
                    // "com.talmevo.app.interfaceKit.IKDefaultActionConfig".
                    className = IK_PACKAGE + className;
                    configClazz = Class.forName(className);
                } catch (ClassNotFoundException e) {
                    // unknown class names resolve to null
                }
            }

            return configClazz;
        }
    }

    /**
     * Copies each key of the JSON object into RoutingIDs with its value read as a string.
     */
    protected static class RoutingIdSerializer implements JsonDeserializer<RoutingIDs> {

        /**
         * reads a json-representation from a RoutingIDs object and returns the corresponding object
         */
        @Override
        public RoutingIDs deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            RoutingIDs routingIDs = new RoutingIDs();
            for (Map.Entry<String, JsonElement> route : jsonElement.getAsJsonObject().entrySet()) {
                routingIDs.put(route.getKey(), route.getValue().getAsString());
            }
            return routingIDs;
        }

    }

    /**
     * Builds a map from view id to view config, each parsed into the concrete class named in the
     * entry.
     */
    protected static class ViewControllerIdsSerializer extends IKDeserializer implements JsonDeserializer<ViewControllerIDs> {

        /**
         * reads a json-representation from a viewControllerIDs object and returns the corresponding object
         */
        @Override
        public ViewControllerIDs deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext
                jsonDeserializationContext) throws JsonParseException {
            ViewControllerIDs routes = new ViewControllerIDs();
            for (Map.Entry<String, JsonElement> route : jsonElement.getAsJsonObject().entrySet()) {
                // ignore all JsonElements that aren't Json-Objects, like "top"
                if (route.getValue().isJsonObject()) {
                    // "class~android" takes precedence over "class" when both are present.
                    String className = route.getValue().getAsJsonObject().get("class~android") == null ? route.getValue().getAsJsonObject().get("class").getAsString() : route.getValue().getAsJsonObject().get("class~android").getAsString();
                    IKViewConfig config = (IKViewConfig) gson.fromJson(route.getValue(), classForName(className));
                    // The JSON key becomes the config's view id and also its key in the map, so
                    // getRouteForId can find it by that key.
                    config.setViewID(route.getKey());
                    routes.put(route.getKey(), config);
                }
            }
            return routes;
        }
    }

    /**
     * Picks the row config class from "class~android", falling back to "class".
     */
    protected static class IKRowConfigSerializer extends IKDeserializer implements JsonDeserializer<IKRowConfig> {

        /**
         * reads a json-representation from a IKRowConfig and returns the corresponding object
         */
        @Override
        public IKRowConfig deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            JsonElement androidClass = jsonElement.getAsJsonObject().get("class~android");
            String className = (androidClass == null ? jsonElement.getAsJsonObject().get("class") : androidClass).getAsString();

            Class configClass = classForName(className);

            return (IKRowConfig) gson.fromJson(jsonElement, configClass);
        }
    }

    /**
     * Resolves the marginal view class from "class~android", then "class", then from which content
     * key is present.
     */
    protected static class IKMarginalViewSerializer extends IKDeserializer implements JsonDeserializer<IKMarginalViewConfig> {

        @Override
        public IKMarginalViewConfig deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            JsonElement androidClass = jsonElement.getAsJsonObject().get("class~android");
            JsonElement classElement = androidClass == null ? jsonElement.getAsJsonObject().get("class") : androidClass;
            String jsonClassValue = classElement != null ? classElement.getAsString() : null;

            // Without a class field, guess the class from the content
            if(jsonClassValue == null) {
                // Checked in this order, so an object with both "imageView" and "gridView" becomes
                // an IKImageMarginalViewConfig.
                if (jsonElement.getAsJsonObject().get("imageView") != null)
                    jsonClassValue = "IKImageMarginalViewConfig";
                else if (jsonElement.getAsJsonObject().get("navigationButton") != null)
                    jsonClassValue = "IKNavigationMarginalViewConfig";
                else if (jsonElement.getAsJsonObject().get("gridView") != null)
                    jsonClassValue = "IKGridMarginalViewConfig";
            }

            IKMarginalViewConfig marginalConfig = null;
            Class configClass = classForName(jsonClassValue);

            // An unresolved class yields null rather than a config, and null is returned.
            if(configClass != null)
                marginalConfig = (IKMarginalViewConfig) gson.fromJson(jsonElement, configClass);

            return marginalConfig;
        }
    }

    /**
     * Action configs may omit a class field entirely; they then get the default action class.
     */
    protected static class IKActionSerializer extends IKDeserializer implements JsonDeserializer<IKActionConfig> {

        @Override
        public IKActionConfig deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            JsonObject object = jsonElement.getAsJsonObject();
            JsonElement androidClass = object.get("class~android");

            String className = null;
            if (androidClass != null) {
                className = androidClass.getAsString();
            } else {
                androidClass = object.get("class");
                if (androidClass != null) {
                    className = androidClass.getAsString();
                }
            }

            // Use IKDefaultAction by default
            if (className == null) {
                // Resolved through classForName like any other name, so a feature can still supply
                // its own class for it.
                className = "IKDefaultActionConfig";
            }

            Class configClass = classForName(className);

            return (IKActionConfig) gson.fromJson(jsonElement, configClass);
        }
    }



    /**
     * Implemented by the features added in registerFeatures; they are consulted both while parsing
     * and in getViewConfig.
     */
    public interface Feature {

        /**
         * This method should be implemented to return itemkit view configuration classes  that have been overriden in
         * the feature and that the feature itself doesnt actually know about.
         *
         * Note this is different from the method {@see #viewConfigForId} where that method returns actual
         * configuration instances.
         *
         * @param className The view configuration class to locate.
         *
         * @return The corresponding IKViewConfig class to use for that particular feature, or null if this
         * feature does not support this class
         */
        Class configClassForName(String className);

        /**
         * This method should be implemented to return specific view configuration for this feature when
         * the configuration has been overriden
         *
         * @param id The view configuration identifier
         *
         * @return The instantiated IKViewConfig with values corresponding to the id param.
         */
        IKViewConfig viewConfigForId(String id);

    }

}
