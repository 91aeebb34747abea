/*
 * Sets up process-wide services when the application starts: logging, events, the database, two
 * image loaders sharing one disk cache directory, and bindings to five background services. App is
 * itself the ServiceConnection for every binding, and onServiceConnected stores the service
 * objects handed back for the player, download and statistic services so other code can reach them
 * through the static instance. Those references stay null until the asynchronous connection
 * callbacks arrive and are cleared again on disconnection. The static version helpers read package
 * info through the same instance, so they need onCreate to have finished.
 */
package touchin.trava.application;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import touchin.trava.database.DbManager;
import touchin.trava.database.migration.v1.MigrationV1Service;
import touchin.trava.events.EventManager;
import touchin.trava.player.PlayerService;
import touchin.trava.savedmusic.PlaylistImageCreatorService;
import touchin.trava.savedmusic.TrackDownloadService;
import touchin.trava.statistic.StatisticSenderService;
import touchin.trava.util.ImageStorage;
import touchin.trava.util.logging.LogHelper;
import touchin.trava.util.service.CommonServiceBinder;

public class App extends Application implements ServiceConnection {
    /**
     * Assigned only as the last step of onCreate and cleared in onTerminate, so getInstance
     * returns null before onCreate finishes, including during the init calls it makes.
     */
    private static App instance;
    /**
     * Built when the application object is constructed on the main thread, so work posted to it
     * runs on the main looper.
     */
    private final Handler postHandler = new Handler();

    /**
     * Public and mutable; its settings are read when onCreate calls build() to make the global
     * image loader's default options, which cache on disk, clear the view before loading and use
     * the simple bitmap displayer.
     */
    public static final DisplayImageOptions.Builder DisplayImageOptionsBuilder;

    static {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheOnDisk(true);
        builder.displayer(new SimpleBitmapDisplayer());
        builder.resetViewBeforeLoading(true);
        // Waits 75 milliseconds before each load starts.
        builder.delayBeforeLoading(75);
        DisplayImageOptionsBuilder = builder;
    }

    /**
     * These three are filled by onServiceConnected and reset by onServiceDisconnected, so each is
     * null until its service connects and after it disconnects; callers must check for null.
     */
    private StatisticSenderService statisticSenderService;
    private TrackDownloadService trackDownloadService;
    private PlayerService mediaPlayerService;

    /**
     * Returns the installed versionName, or an empty string if the package lookup fails, unlike
     * getVersionName, which throws in that case.
     */
    public static String getBuildVersion() {
        String packageName = App.getInstance().getPackageName();
        String version = "";
        try {
            version = App.getInstance().getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return version;
    }

    public static App getInstance() {
        return instance;
    }

    /**
     * Reads versionCode from the package info; a failed lookup is rethrown unchecked, so callers
     * need not handle it.
     */
    public static int getVersion() {
        try {
            PackageInfo pInfo = App.getInstance().getPackageManager().getPackageInfo(App.getInstance().getPackageName(), 0);
            return pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    public static String getVersionName() {
        try {
            PackageInfo pInfo = App.getInstance().getPackageManager().getPackageInfo(App.getInstance().getPackageName(), 0);
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    public PlayerService getMediaPlayerService() {
        return mediaPlayerService;
    }

    public Handler getPostHandler() {
        return postHandler;
    }

    public StatisticSenderService getStatisticSenderService() {
        return statisticSenderService;
    }

    public TrackDownloadService getTrackDownloadService() {
        return trackDownloadService;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogHelper.init();

        EventManager.Instance.initialize(this);
        DbManager.Instance.init(this);

        // The global image loader gets an unlimited disk cache in the app cache directory, which
        // also serves as its reserve directory, with file names made from an MD5 hash of each
        // image URI, and takes its defaults from the shared builder.
        ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(this)
                .diskCache(new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(
                        StorageUtils.getCacheDirectory(this),
                        StorageUtils.getCacheDirectory(this),
                        new Md5FileNameGenerator()
                ));
        configBuilder.defaultDisplayImageOptions(DisplayImageOptionsBuilder.build());
        ImageLoaderConfiguration config = configBuilder.build();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);

        // A second, separate configuration with the same cache directory goes to ImageStorage; its
        // default options only turn on disk caching and set a handler, without the shared
        // builder's delay, displayer or view reset.
        ImageLoaderConfiguration.Builder imageStorageConfigBuilder = new ImageLoaderConfiguration.Builder(this)
                .diskCache(new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(
                        StorageUtils.getCacheDirectory(this),
                        StorageUtils.getCacheDirectory(this),
                        new Md5FileNameGenerator()
                ));
        DisplayImageOptions.Builder imageStorageOptions = new DisplayImageOptions.Builder();
        imageStorageOptions.cacheOnDisk(true);
        // Created here on the main thread, so this storage's loader callbacks are posted to the
        // main looper.
        imageStorageOptions.handler(new Handler());
        imageStorageConfigBuilder.defaultDisplayImageOptions(imageStorageOptions.build());
        ImageLoaderConfiguration imageStorageConfig = imageStorageConfigBuilder.build();
        ImageStorage.getInstance().init(imageStorageConfig);

        // Each binding uses BIND_AUTO_CREATE, so the service is created if needed and kept alive
        // while bound; its connection callback comes later, after onCreate returns.
        Intent intent = new Intent(this, PlayerService.class);
        bindService(intent, this, BIND_AUTO_CREATE);

        Intent downloadIntent = new Intent(this, TrackDownloadService.class);
        bindService(downloadIntent, this, BIND_AUTO_CREATE);

        Intent statisticIntent = new Intent(this, StatisticSenderService.class);
        bindService(statisticIntent, this, BIND_AUTO_CREATE);

        // These two bindings use the same connection, but onServiceConnected matches neither
        // component name, so no reference to them is kept; the binding only keeps them running.
        Intent playlistImageCreatorIntent = new Intent(this, PlaylistImageCreatorService.class);
        bindService(playlistImageCreatorIntent, this, BIND_AUTO_CREATE);

        Intent migrationV1Intent = new Intent(this, MigrationV1Service.class);
        bindService(migrationV1Intent, this, BIND_AUTO_CREATE);

        // Set last, so getInstance and the static helpers work only after every init step above
        // has finished.
        App.instance = this;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, final IBinder iBinder) {
        // Builds the component names of the three tracked services in this package and compares
        // them with the connected one; each binder is cast to CommonServiceBinder, and the object
        // its getService returns is cast to the matching service type.
        ComponentName downloadService = new ComponentName(this, TrackDownloadService.class);
        ComponentName mediaPlayerService = new ComponentName(this, PlayerService.class);
        ComponentName statisticService = new ComponentName(this, StatisticSenderService.class);
        if (downloadService.equals(componentName)) {
            this.trackDownloadService = (TrackDownloadService) ((CommonServiceBinder) iBinder).getService();
        } else if (mediaPlayerService.equals(componentName)) {
            this.mediaPlayerService = (PlayerService) ((CommonServiceBinder) iBinder).getService();
        } else if (statisticService.equals(componentName)) {
            this.statisticSenderService = (StatisticSenderService) ((CommonServiceBinder) iBinder).getService();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        ComponentName downloadService = new ComponentName(this, TrackDownloadService.class);
        ComponentName mediaPlayerService = new ComponentName(this, PlayerService.class);
        ComponentName statisticService = new ComponentName(this, StatisticSenderService.class);
        // Clears only the reference for the disconnected service; the others stay as they were.
        if (downloadService.equals(componentName)) {
            this.trackDownloadService = null;
        } else if (mediaPlayerService.equals(componentName)) {
            this.mediaPlayerService = null;
        } else if (statisticService.equals(componentName)) {
            this.statisticSenderService = null;
        }
    }

    @Override
    public void onTerminate() {
        // Clears the static instance before closing the database, so getInstance returns null from
        // here on.
        super.onTerminate();
        App.instance = null;

        DbManager.Instance.close();
    }
}
