/*
 * Builds and tears down the app's shared static state. initialize runs in this order: it sets the
 * broadcast action prefix, clears a cache folder, registers the managed components and opens the
 * preference files. It then builds the cassette catalog with its navigator, the VU meter style
 * list and the artwork caches, and registers the playback receiver. releaseResources undoes this:
 * it unregisters broadcast receivers, disposes and nulls the singletons, disposes the caches,
 * clears the screen lists and disposes every registered component. initialize must have run before
 * each releaseResources call, because releaseResources uses PlaybackBus.contextRef,
 * ArtworkLoader.cacheHelper and SortHelper.registeredComponents without null checks and leaves
 * contextRef null.
 */
package app.catalog;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.util.SparseArray;

import androidx.activity.Catalogs;
import androidx.activity.q_2;
import androidx.appcompat.widget.o_2;

import app.broadcast.ReceiverRecord;
import app.broadcast.ReceiverRegistry;
import app.core.ManagedComponent;
import app.core.PlaylistManager;
import app.core.SortHelper;
import app.vumeter.VuFactory;
import app.player2.PlayerController;
import app.notification.MediaNotificationBuilder;
import app.prefs.MeterStyle;
import app.prefs2.Analytics;
import app.prefs2.AppState;
import app.screen.AppActivityHelper;
import app.screen.FragmentFactory;
import app.service.BroadcastActions;
import app.service.PlaybackBus;
import app.service.PlaybackEventReceiver;
import app.settings2.MiscPrefs;
import app.settings2.PlaybackPrefs;
import app.settings2.SessionPrefs;
import app.settings2.SettingsPrefs;
import app.sorting.DelayedNotifier;
import app.sorting.MediaDisposables;
import app.util.ShuffleOrder;
import app.util2.CacheCleaner;
import artwork.loader.ArtworkLoader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.android.gms.internal.ads.ah;
import com.google.android.gms.internal.ads.Screens;
import com.syterel.compactcassette.R;
import app.grid.GridItem;
import media.audio.MediaStoreRepository;
import sleeptimer.SleepTimer;
import logging.ErrorLogger;

import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Sets up and tears down the application's shared state.
 */
public final class AppInitializer
{

    /**
     * Releases in a fixed order: receivers first, so no broadcast reaches an object that is
     * already disposed, then singletons, caches, screen lists and components.
     */
    public static void releaseResources()
    {
        /*
         * Unregister the receivers kept in the registry.
         */
        Context context = o_2.referent(ReceiverRegistry.contextRef);
        // The registry context is only weakly held; if it has been collected, the loop and the
        // clear are both skipped and the registry keeps its records.
        if (context != null)
        {
            SparseArray<ReceiverRecord> receivers = ReceiverRegistry.receivers;
            if (receivers != null)
            {
            	// SparseArray is not Iterable, so it is walked by index with keyAt.
            	for (int i = 0; i < receivers.size(); i++)
                {
            		// getting the stored key using the index and the value using the actual key.
            		ReceiverRecord record = receivers.get(receivers.keyAt(i));
            		
            		// unregister the corresponding BroadcastReceiver from the BroadcastManager.
            		LocalBroadcastManager.getInstance(context).unregisterReceiver(record.receiver);
                }
                // The array is emptied once after the loop rather than per entry, so indices stay
                // stable while iterating.
                receivers.clear();
            }
        }

        /*
         * Unregister the playback receiver.
         */
        Context playbackContext = o_2.get(PlaybackBus.contextRef);
        // Both the soft-referenced context and the receiver must still exist; otherwise the
        // unregister call is skipped.
        if (playbackContext != null && PlaybackBus.receiver != null)
        {
            LocalBroadcastManager.getInstance(playbackContext).unregisterReceiver(PlaybackBus.receiver);
        }
        // The receiver and context reference are reset even when nothing was unregistered, so the
        // next initialize starts from a clean state.
        PlaybackBus.receiver = null;
        PlaybackBus.contextRef.clear();
        PlaybackBus.contextRef = null;

        /*
         * Disposable singleton objects.
         */
        if (ah.meterStyles != null)
        {
            // Each singleton is disposed or cleared and then nulled; the null guards make these
            // blocks no-ops when a field was never set.
            ah.meterStyles.clear();
            ah.meterStyles = null;
        }
        if (Catalogs.navigator != null)
        {
            Catalogs.navigator.dispose();
            Catalogs.navigator = null;
        }
        if (Catalogs.catalog != null)
        {
            Catalogs.catalog.dispose();
            Catalogs.catalog = null;
        }
        if (PlaylistManager.persister != null)
        {
            PlaylistManager.persister.dispose();
            PlaylistManager.persister = null;
        }
        if (PlaylistManager.adapter != null)
        {
            PlaylistManager.adapter.dispose();
            PlaylistManager.adapter = null;
        }
        if (PlaylistManager.playlist != null)
        {
            PlaylistManager.playlist.clear();
            PlaylistManager.playlist = null;
        }
        if (VuFactory.currentQueue != null)
        {
            VuFactory.currentQueue.clear();
            VuFactory.currentQueue = null;
        }
        if (VuFactory.historyRows != null)
        {
            VuFactory.historyRows.clear();
            VuFactory.historyRows = null;
        }
        if (VuFactory.favoriteRows != null)
        {
            VuFactory.favoriteRows.clear();
            VuFactory.favoriteRows = null;
        }
        if (VuFactory.pendingRows != null)
        {
            VuFactory.pendingRows.clear();
            VuFactory.pendingRows = null;
        }

        // release the ArtworkLoader's name cache and caches.
        ArtworkLoader.cacheHelper.dispose();
        // The size caches are disposed but not nulled; initialize calls initialize() on the same
        // instances again.
        ArtworkLoader.smallCache.dispose();
        ArtworkLoader.mediumCache.dispose();
        ArtworkLoader.largeCache.dispose();
        // Fully qualified because this ArtworkLoader is a different class from the imported
        // artwork.loader.ArtworkLoader with the same simple name.
        artwork.ArtworkLoader.primaryCache.dispose();
        artwork.ArtworkLoader.fallbackCache.dispose();

        // The lists are emptied, not nulled; initialize replaces them with new lists.
        Screens.activities.clear();
        Screens.fragments.clear();
        
        
        // Null entries in the list are skipped.
        for (ManagedComponent cc : SortHelper.registeredComponents)
        {
        	if (cc != null) { cc.dispose(); }
        }
        
        // Cleared after the loop, because removing inside a for-each over an ArrayList throws
        // ConcurrentModificationException.
        SortHelper.registeredComponents.clear(); 
        
    }

    /**
     * Expects an application-lived context, since it is stored in weak and soft references used
     * later by releaseResources and the artwork loader.
     */
    public static void initialize(Context context)
    {
        final String pkgName = context.getPackageName();
        // For example, the package name "x.y" gives the prefix "x.y.". It must be set before the
        // playback actions are built below.
        BroadcastActions.prefix = pkgName + ".";

        /*
         * Clean application's cache.
         */

        try
        {
            // Only runs on API 29 and up, and the target is a "cache" folder inside the files
            // directory. Any exception is logged, so a failed cleanup never stops initialization.
            if (Build.VERSION.SDK_INT >= 29)
            {
                CacheCleaner.clear(new File(context.getFilesDir() + "/cache"));
            }
        }
        catch (Exception e) { ErrorLogger.log(e); }
        
        
        // A new list each time replaces any earlier one; releaseResources disposes these
        // components in the order registered here.
        SortHelper.registeredComponents = new ArrayList<ManagedComponent>();
        
        // Only PlayerController and MediaStoreRepository receive the context.
        SortHelper.register(new PlayerController(context));
        SortHelper.register(new ThemeSelector());
        SortHelper.register(new StoreLinks());
        SortHelper.register(new FragmentFactory());
        SortHelper.register(new AppActivityHelper());
        SortHelper.register(new MediaNotificationBuilder());
        SortHelper.register(new TrackResolver());
        SortHelper.register(new IconToastHandler());
        SortHelper.register(new MediaStoreRepository(context));
        SortHelper.register(new SleepTimer());
        
        // Fresh lists that releaseResources later empties.
        Screens.activities = new ArrayList<>();
        Screens.fragments = new ArrayList<>();
        
        /*
         * Shared preferences for the settings holders.
         */
        SessionPrefs.prefs = context.getSharedPreferences("AuthorizationSettings", Context.MODE_PRIVATE);

        // "UserSettings" is also opened for AppState below, so both holders read and write the
        // same preference file.
        SettingsPrefs.prefs = context.getSharedPreferences("UserSettings", Context.MODE_PRIVATE);
        /*
         * Delete the unused string setting.
         */
        if (SettingsPrefs.prefs.contains("SortingType"))
        {
            // apply() writes asynchronously, and the remove only happens when the key is actually
            // present.
            SettingsPrefs.prefs.edit().remove("SortingType").apply();
        }

        // "AutoSettings" is shared the same way with Analytics, which CassetteNavigator reads for
        // LastCassetteId.
        PlaybackPrefs.prefs = context.getSharedPreferences("AutoSettings", Context.MODE_PRIVATE);
        MiscPrefs.prefs = context.getSharedPreferences("TroubleshootingSettings", Context.MODE_PRIVATE);

        // assigning SharedPreferences for AppState.
        AppState.preferences = context.getSharedPreferences("UserSettings", Context.MODE_PRIVATE);
        // assigning SharedPreferences for Analytics.
        Analytics.preferences = context.getSharedPreferences("AutoSettings", Context.MODE_PRIVATE);


        /*
         * Cassette catalog and the navigator over it.
         */
        Catalogs.catalog = new CassetteCatalog(0);
        // populate must run before catalog.size() is passed to reset.
        Catalogs.catalog.populate();
        // The no-argument constructor gives mode 0, whose holder is the ShuffleOrder reset just
        // below to the catalog size.
        CassetteNavigator navigator = new CassetteNavigator();
        Catalogs.navigator = navigator;
        CassetteCatalog catalog = Catalogs.catalog;
        // The navigator casts items to CassetteCatalog when it looks up cassettes, so it must be
        // the catalog object.
        navigator.items = catalog;
        ((ShuffleOrder) navigator.holder).reset(catalog.size());

        /*
         * VU meter styles.
         */
        EntryList meters = new EntryList();
        // Published before it is filled; the entries below are added to the same instance.
        ah.meterStyles = meters;
        context.getResources();
        meters.clear();
        // The post-increment ids give the ten entries ids 0 through 9, matching their list
        // positions.
        byte id = 0;
        meters.add(new GridItem(id++, R.string.vu_aw_name, R.string.vu_aw_label, MeterStyle.AnalogWhite, 1,
                R.drawable.vu_aw_preview));
        meters.add(new GridItem(id++, R.string.vu_5020_name, R.string.vu_5020_label, MeterStyle.AnalogBlue, 1,
                R.drawable.vu_5020_preview));
        meters.add(new GridItem(id++, R.string.vu_f77m_name, R.string.vu_f77m_label, MeterStyle.AnalogF77M, 1,
                R.drawable.vu_f77m_preview));
        meters.add(new GridItem(id++, R.string.vu_ad_name, R.string.vu_ad_label, MeterStyle.AnalogDark, 1,
                R.drawable.vu_ad_preview));
        meters.add(new GridItem(id++, R.string.vu_m508_name, R.string.vu_m508_label, MeterStyle.AnalogM508, 1,
                R.drawable.vu_m508_preview));
        meters.add(new GridItem(id++, R.string.vu_adl400_name, R.string.vu_adl400_label, MeterStyle.LedADL400, 2,
                R.drawable.vu_adl400_preview));
        meters.add(new GridItem(id++, R.string.vu_gxf66_name, R.string.vu_gxf66_label, MeterStyle.LedGXF66, 2,
                R.drawable.vu_gxf66_preview));
        meters.add(new GridItem(id++, R.string.vu_ctf600_name, R.string.vu_ctf600_label, MeterStyle.LedCTF600, 2,
                R.drawable.vu_ctf600_preview));
        meters.add(new GridItem(id++, R.string.vu_ddvr77_name, R.string.vu_ddvr77_label, MeterStyle.LedDDVR77, 2,
                R.drawable.vu_ddvr77_preview));
        meters.add(new GridItem(id++, R.string.vu_lb_name, R.string.vu_lb_label, MeterStyle.LedBoombox, 2,
                R.drawable.vu_boombox_preview));

        q_2.untitledText = context.getResources().getString(R.string.untitled_item);

        // These two, like the catalog and navigator, are disposed and nulled by releaseResources.
        PlaylistManager.adapter = new MediaDisposables();
        PlaylistManager.persister = new DelayedNotifier(context);

        /*
         * Artwork loading.
         */
        ArtworkLoader.contextRef = new WeakReference<>(context);
        // A mode-1 navigator, used as a synchronized id-to-name map; releaseResources disposes it,
        // which only empties the map.
        ArtworkLoader.cacheHelper = new CassetteNavigator(context);
        // Each cache is initialized here and disposed in releaseResources.
        ArtworkLoader.smallCache.initialize();
        ArtworkLoader.mediumCache.initialize();
        ArtworkLoader.largeCache.initialize();

        new WeakReference<>(context);
        // The caches of the second ArtworkLoader class, which releaseResources also disposes.
        artwork.ArtworkLoader.primaryCache.initialize();
        artwork.ArtworkLoader.fallbackCache.initialize();

        /*
         * Playback broadcasts.
         */
        PlaybackBus.contextRef = new SoftReference<Context>(context);
        // One filter holds all six playback actions, so a single receiver handles them.
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(BroadcastActions.withPrefix("broadcasting.SERVICE_STATE"));
        intentFilter.addAction(BroadcastActions.withPrefix("broadcasting.SERVICE_SESSION_ID"));
        intentFilter.addAction(BroadcastActions.withPrefix("broadcasting.TRACK_INFO"));
        intentFilter.addAction(BroadcastActions.withPrefix("broadcasting.TRACK_POSITION"));
        intentFilter.addAction(BroadcastActions.withPrefix("broadcasting.TRACK_COMPLETED"));
        intentFilter.addAction(BroadcastActions.withPrefix("broadcasting.FORCE_EXIT"));
        PlaybackBus.receiver = new PlaybackEventReceiver();
        // Registered with LocalBroadcastManager, so only broadcasts sent within the app process
        // reach it; releaseResources unregisters it through PlaybackBus.contextRef.
        LocalBroadcastManager.getInstance(context).registerReceiver(PlaybackBus.receiver, intentFilter);

        // releaseResources uses this context to unregister the receivers kept in ReceiverRegistry.
        ReceiverRegistry.contextRef = new WeakReference<>(context);
    }
}
