/*
 * Singleton hub that turns internal messages into observer notifications and holds state shared by
 * the clean screens. Messages posted to messageHandler, which AppsInfoHandler also receives, are
 * handled on the main thread. Each handled message becomes a notifyObservers call carrying either
 * a key string or a Pair of key and payload. The class also exposes AppsInfoHandler's app maps and
 * serializes all apps to JSON. It also keeps the scan time, running flag, clean mode, clean event
 * and a junk-group list that expires after 6000 ms. getInstance must get a Context on its first
 * call.
 */
package com.zenvavex.onekeyclean.cleanmore.datacenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenvavex.onekeyclean.MarketApplication;
import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.junk.SilverActivity;
import com.zenvavex.onekeyclean.cleanmore.junk.mode.InstalledApp;
import com.zenvavex.onekeyclean.cleanmore.junk.mode.JunkGroup;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DataCenterObserver extends MarketObservable {
	
	private static final String LOG_TAG = DataCenterObserver.class.getSimpleName();
    private static volatile DataCenterObserver instance;
	private static final int STATE_IDLE = 0;
	private static final int STATE_LOADING = 1;
	private static final int STATE_DONE = 2;
	public static final int STATUS_SUCCESS = 1;
	public static final int STATUS_FAILED = -1;
	public static final int STATUS_NONE = 0;
	public static final int STATUS_PENDING = 2;
    
	private Context appContext;
	private AppsInfoHandler appsInfoHandler;
	private int state = STATE_DONE;
	public long scanTime;
	// message type
	static final int MSG_UPGRADE_NUM = 4;
	static final int MSG_IGNORE_NUM = 5;
    /**
     * Codes with no case in messageHandler, such as MSG_SCAN_DONE and MSG_CLEAN_DONE, reach its
     * default branch and notify no one.
     */
    public static final int MSG_WIFI_LINK_STATUS = 6;
    public static final int MSG_SCAN_DONE = 7;
    public static final int MSG_DOWNLOADING_COUNT = 8;
    public static final int MSG_APP_INSTALL = 9;
    public static final int MSG_APP_REMOVE = 10;
    public static final int MSG_CLEAN_DONE = 13;
    public static final int MSG_PACKAGE_ADDRESS_ERROR = 14;
    public static final int MSG_UPDATE_STATUS_CHANGE = 22;
    /**
     * Plain string sent to observers for MSG_UPDATE_STATUS_CHANGE, with no payload.
     */
    public static final String UPDATE_STATUS_CHANGE_ACTION = "update_status_change";
    public static final int MSG_ADD_NEW_DOWNLOAD = 15;
    public static final int MSG_DOWNLOAD_STATUS_CHANGE = 16;
    public static final int MSG_DOWNLOAD_LOAD_COMPLETED = 17;
    public static final int MSG_INSTALLED_REMOVE_FILE = 18;
    public static final int MSG_DOWNLOAD_NOTIFY_URI = 19;
    public static final int MSG_SHOW_DEL_DIALOG = 20;
    public static final int MSG_VERIFY_MD5_END = 21;
    public static final int MSG_DOWNLOAD_FILE_STATUS_CHANGE = 23;

    private SilverActivity.CleanDataModeEvent cleanDataModeEvent;

    private List<JunkGroup> junkGroups;

	/**
	 * Bound to the main looper, so observers are notified and toasts are shown on the UI thread
	 * whichever thread sent the message.
	 */
	private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override public void handleMessage( Message msg ) {
            switch (msg.what) {
             case MSG_WIFI_LINK_STATUS:
                // The link status is read when the message is handled, not taken from the message,
                // so senders need not fill arg1.
                notifyObservers(new Pair<String, Integer>("pref.wifi.pc.link.status", getWifiLinkStatus()));
                break;
             case MSG_UPGRADE_NUM:
                 notifyObservers(new Pair<String, Integer>("pref.upgrade.num", msg.arg1));
                 break;
             case MSG_IGNORE_NUM:
                 notifyObservers(new Pair<String, Integer>("pref.ignore.num", msg.arg1));
                 break;
             case MSG_PACKAGE_ADDRESS_ERROR:
                 Toast.makeText(appContext, appContext.getResources().getString(R.string.package_address_error), Toast.LENGTH_SHORT).show();
                 break;
            case MSG_DOWNLOADING_COUNT:
                notifyObservers(new Pair<String, Integer>("pref.downloading.count", msg.arg1));
                break;

            case MSG_APP_INSTALL:
                notifyObservers(new Pair<String, String>("pref.app.install", (String) msg.obj));
                break;
            case MSG_APP_REMOVE:
                notifyObservers(new Pair<String, String>("pref.app.remove", (String) msg.obj));
                break;
            case MSG_INSTALLED_REMOVE_FILE:
                notifyObservers("pref.installed.remove.file");
                break;
            case MSG_DOWNLOAD_NOTIFY_URI:
                notifyObservers(new Pair<String, Object>("pref.download.notify.uri", msg.obj));
                break;
            case MSG_ADD_NEW_DOWNLOAD:
                notifyObservers("pref.add.new.download");
                break;
            case MSG_UPDATE_STATUS_CHANGE:
                // Because this case falls through, observers get two notifications: this bare
                // action string, then the file-status Pair carrying msg.obj.
                notifyObservers(UPDATE_STATUS_CHANGE_ACTION);
                // falls through
            case MSG_DOWNLOAD_FILE_STATUS_CHANGE:
                notifyObservers(new Pair<String, Object>("pref.download.file.status.change", msg.obj));
                break;
                 //加载完毕
            case MSG_DOWNLOAD_LOAD_COMPLETED:

                notifyObservers("pref.download.load.completed");
                break;
            case MSG_DOWNLOAD_STATUS_CHANGE:
                // Unlike the other cases, the whole Message is passed, so observers read what,
                // arg1, arg2 and obj from it themselves.
                notifyObservers(new Pair<String, Object>("pref.download.status.change", msg));
                 break;

            case MSG_SHOW_DEL_DIALOG:
                notifyObservers(new Pair<String, Object>("pref.show.del.dialog", msg.obj));
                break;
            case MSG_VERIFY_MD5_END:
                // Observers must compare against this key exactly as spelled here.
                notifyObservers("pref.varify.md5.end");
                break;

            default:
                break;
            }
        }
	};

	public void setScanTime( long scanTime ) {
		this.scanTime = scanTime;
	}

	public long getScanTime() {
		return this.scanTime;
	}

	
	/**
	 * Only the application context is kept, so the long-lived singleton holds no Activity.
	 * AppsInfoHandler gets messageHandler so its events go through the switch above.
	 */
	private DataCenterObserver(Context context) {
		appContext = context.getApplicationContext();
		appsInfoHandler = new AppsInfoHandler(appContext, messageHandler);
	}

    /**
     * Double-checked locking on the volatile field creates one instance even under concurrent
     * first calls. The context only matters on the first call; later calls ignore it.
     */
    public static DataCenterObserver getInstance(Context context) {
        if (instance == null) {
            synchronized (DataCenterObserver.class) {
                if (instance == null) {
                    instance = new DataCenterObserver(context);
                }
            }
        }
        return instance;
    }
	
    public ConcurrentHashMap<String, InstalledApp> getInstalledApps() {
        return appsInfoHandler.getInstalledApps();
    }
    public ConcurrentHashMap<String, InstalledApp> getAllApps() {
        return appsInfoHandler.getAllApps();
    }
    
    /**
     * Builds one JSON object per app with keys package, appv, name and size. An empty map gives
     * "[]", and element order follows the map's iteration order.
     */
    public String getAppsJson() {
        ConcurrentHashMap<String, InstalledApp> apps = getAllApps();
        JsonArray array = new JsonArray();
        for(InstalledApp app : apps.values()) {
            JsonObject appObj = new JsonObject();
            appObj.addProperty("package", app.packageName);
            appObj.addProperty("appv", app.appVersion);
            appObj.addProperty("name", app.appName);
            appObj.addProperty("size", app.size);
            array.add(appObj);
        }
        return array.toString();
    }
	
	/**
	 * May return null; getWifiLinkStatus maps that case to STATUS_NONE.
	 */
	public WifiConnectionStatus getWifiConnectionStatus() {
        return MarketApplication.getInstance().getWifiConnectionStatus();
	}
	
	/**
	 * @return the link status, or 0 when there is no connection status
	 */
	public int getWifiLinkStatus() {
	    WifiConnectionStatus status = getWifiConnectionStatus();
	    return status != null ? status.getLinkStatus() : STATUS_NONE;
	}


    /**
     * Stored only for other components to fetch through the getter; this class never reads it
     * itself.
     */
    public void setCleanDataModeEvent(SilverActivity.CleanDataModeEvent cleanDataModeEvent) {
        this.cleanDataModeEvent = cleanDataModeEvent;
    }
    public SilverActivity.CleanDataModeEvent getCleanDataModeEvent(){
        return cleanDataModeEvent;
    }

    /**
     * Set and read only through the accessors below; no code in this class changes it on its own.
     */
    private boolean running = false;

    public boolean isRunning() {
        return running;
    }
    public void setRunning( boolean isRunning ) {
        this.running = isRunning;
    }

    public List<JunkGroup> getJunkGroups() {
        return junkGroups;
    }
    /**
     * The list is kept for only 6000 ms and then set to null, so readers must fetch it within that
     * window; a newer list set meanwhile keeps its own 6000 ms. new Handler() binds to the calling
     * thread's looper, so this must be called on a looper thread.
     */
    public void setJunkGroups(final List<JunkGroup> junkGroups) {
        this.junkGroups = junkGroups;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (DataCenterObserver.this.junkGroups == junkGroups) {
                    clearJunkGroups();
                }
            }
        }, 6000);
    }
    private void clearJunkGroups(){
        this.junkGroups = null;
    }

    /**
     * Stays 0 until setCleanMode is called.
     */
    private int cleanMode;

    public int getCleanMode() {
        return cleanMode;
    }

    public void setCleanMode(int cleanMode) {
        this.cleanMode = cleanMode;
    }
}
