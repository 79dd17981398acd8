/*
 * Holds process-wide state. onCreate first publishes the instance through the static field. It
 * then builds the app and theme info, a single-thread executor and a Volley request queue. Only
 * after those fields exist does it call AppPrefs.syncAppInfo and ThemePrefs.applyTheme. Other
 * classes reach all of this through BaseApplication.instance, so none of it is there before
 * onCreate has run. Network requests are queued under a tag, so a page can cancel its own requests
 * without touching anyone else's. The training list is shared through a single LiveData that every
 * caller receives from getTrainingLiveData.
 */
package com.bravano.vvportal;

import android.app.Application;
import android.content.pm.PackageManager;

import androidx.lifecycle.MutableLiveData;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bravano.vvportal.prefs.AppPrefs;
import com.bravano.vvportal.prefs.ThemePrefs;
import com.bravano.vvportal.training.datasource.TrainingBean;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaseApplication extends Application {

    /**
     * Set in onCreate; static helpers such as BroadcastTool take their Context from here, so they
     * see null if called before the application is created.
     */
    public static BaseApplication instance;

    /** True while a pull to refresh is loading. */
    public volatile boolean isRefreshing;
    /**
     * One worker thread, so tasks submitted here run one after another in the order they were
     * submitted.
     */
    public ExecutorService executor;
    public AppInfo appInfo;
    public ThemeInfo themeInfo;

    private RequestQueue requestQueue;
    private final MutableLiveData<List<TrainingBean>> trainingLiveData = new MutableLiveData<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that anything called from the rest of onCreate already finds the instance.
        instance = this;
        appInfo = new AppInfo(readAppVersion());
        themeInfo = new ThemeInfo();
        executor = Executors.newSingleThreadExecutor();
        requestQueue = Volley.newRequestQueue(this);

        AppPrefs.syncAppInfo();
        ThemePrefs.applyTheme();
    }

    /**
     * Returns null when the package manager cannot find the app's own package; appVersion then
     * holds null.
     */
    private String readAppVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The tag is what cancelRequest later matches, so every request added with the same tag is
     * cancelled together.
     */
    public void addRequest(Request<?> request, String tag) {
        request.setTag(tag);
        requestQueue.add(request);
    }

    public void cancelRequest(String tag) {
        requestQueue.cancelAll(tag);
    }

    public MutableLiveData<List<TrainingBean>> getTrainingLiveData() {
        return trainingLiveData;
    }

    /** What the app knows of itself: its id, version and the keys the server hands out. */
    public static class AppInfo {
        public final int appId = 1553515005;
        public final String appVersion;
        public int categoryType = 1;
        public int appType = 3;
        public String is = "", ts = "", tstd = "";

        AppInfo(String appVersion) {
            this.appVersion = appVersion;
        }

        public void updateAppKeys(String is, String ts, String tstd) {
            this.is = is;
            this.ts = ts;
            this.tstd = tstd;
        }

        public void setAppType(int appType) {
            this.appType = appType;
        }
    }

    /** The theme in use: background colour and the login screen's cover. */
    public static class ThemeInfo {
        public int bgColor;
        public String loginCoverUrl = "";

        public void update(int bgColor, String loginCoverUrl) {
            this.bgColor = bgColor;
            this.loginCoverUrl = loginCoverUrl;
        }
    }
}
