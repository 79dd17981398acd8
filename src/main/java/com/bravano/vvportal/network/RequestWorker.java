/*
 * Builds GET URLs from the server_url string resource and queues Volley StringRequests under the
 * caller's volleyTag, so a page can cancel its own requests. getPageData hands the raw reply to a
 * RequestCallback. getAppInfo parses the reply itself, saves it through AppPrefs and reports the
 * outcome by a local broadcast whose action ends in the tag. The needUpdate checks look only at
 * what PageDao has stored.
 */
package com.bravano.vvportal.network;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import cn.touchv.aHtn352.R;

import com.android.volley.toolbox.StringRequest;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.broadcast.BroadcastTool;
import com.bravano.vvportal.database.dao.page.PageDao;
import com.bravano.vvportal.database.helper.pool.DatabaseConnection;
import com.bravano.vvportal.datasource.bean.AppInfoRespBean;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.prefs.AppPrefs;
import com.bravano.vvportal.util.PageLoadHelper;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.LinkedHashMap;
import java.util.Map;

/** The app's requests to the portal server, whose address is the server_url setting. */
public final class RequestWorker {

    /**
     * False when there is no connectivity service or no active network, or when the active network
     * is not connected.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) BaseApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** A page needs loading while no page is stored at all. */
    public static boolean needUpdatePage(DatabaseConnection connection, int pageType) {
        return !PageDao.hasPages(connection);
    }

    /** A page needs loading while nothing is stored for it and the flag's app. */
    public static boolean needUpdatePageData(DatabaseConnection connection, int pageType, int pageDataId, int addFlag) {
        // addFlag is passed as the app id, so the check matches channel_app_id against it.
        return !PageDao.hasPage(connection, pageDataId, addFlag);
    }

    public static void getPageData(String volleyTag, String loadId, int addFlag, RequestCallback callback,
                                   int channelOrgId, String channelTag) {
        // LinkedHashMap keeps insertion order, so the query string always reads loadId, orgId,
        // tag.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("loadId", loadId);
        params.put("orgId", String.valueOf(channelOrgId));
        params.put("tag", channelTag);

        // The callback also receives params, so it can tell which load a reply belongs to.
        StringRequest request = new StringRequest(url("page/data", params),
                response -> callback.onResponse(response, params), callback::onError);
        // A forced load asks the server again rather than Volley's cache.
        request.setShouldCache(!PageLoadHelper.isForceLoad());
        BaseApplication.instance.addRequest(request, volleyTag);
    }

    /** Asks for the app info and stores it; the page with volleyTag hears how it went. */
    public static void getAppInfo(String volleyTag) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("appId", String.valueOf(BaseApplication.instance.appInfo.appId));

        StringRequest request = new StringRequest(url("app/info", params), response -> {
            try {
                AppInfoRespBean bean = new Gson().fromJson(response, AppInfoRespBean.class);
                AppPrefs.saveAppInfo(bean);
                AppPrefs.setGetAppInfoTime(System.currentTimeMillis());
                // Sent only after the info and its time are saved, so the listening page reads the
                // new values.
                BroadcastTool.sendLocalBroadcast(new Intent("app_get_app_info_success" + volleyTag));
            } catch (JsonParseException | NullPointerException e) {
                ErrorLogger.log(e);
                BroadcastTool.sendLocalBroadcast(new Intent("page_data_fail" + volleyTag));
            }
        }, error -> BroadcastTool.sendLocalBroadcast(new Intent("page_data_fail" + volleyTag)));
        BaseApplication.instance.addRequest(request, volleyTag);
    }

    private static String url(String path, Map<String, String> params) {
        // appendEncodedPath adds the path as it is, while appendQueryParameter encodes each value;
        // e.g. path app/info with appId 5 yields the server URL followed by app/info?appId=5.
        Uri.Builder builder = Uri.parse(BaseApplication.instance.getString(R.string.server_url)).buildUpon().appendEncodedPath(path);
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().toString();
    }
}
