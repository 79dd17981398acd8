/*
 * Parses a JSON page answer on the application's executor and, when its code is 0, maps the
 * "panels" array to Panel objects and passes them to PageDao.savePage on a pooled database
 * connection. The result is a local broadcast whose action is "page_data_success" or
 * "page_data_fail" with the volley tag appended, so a listener for one request registers for that
 * joined action. Any RuntimeException from parsing or saving is logged and produces the fail
 * action.
 */
package com.bravano.vvportal.parser.page;

import android.content.Intent;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.broadcast.BroadcastTool;
import com.bravano.vvportal.database.dao.page.PageDao;
import com.bravano.vvportal.database.helper.pool.DatabaseConnection;
import com.bravano.vvportal.database.helper.pool.DatabaseManager;
import com.bravano.vvportal.entity.Panel;
import com.bravano.vvportal.logs.ErrorLogger;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;

/** Reads the server's page answer ({"code":0,"panels":[…]}) and stores it in the database. */
public final class PageDataParser {

    /**
     * Created eagerly; the parser keeps no fields, so concurrent calls can share the one instance.
     */
    private static final PageDataParser INSTANCE = new PageDataParser();

    public static PageDataParser getInstance() {
        return INSTANCE;
    }

    /** Stores the page in the background, then sends page_data_success or page_data_fail with the tag. */
    public void parsePageData(String response, int pageType, int pageDataId, int addFlag, String volleyTag, int channelOrgId) {
        // The method returns before the page is stored, so callers learn the outcome only from the
        // broadcast sent at the end of this task.
        BaseApplication.instance.executor.execute(() -> {
            // Starts as failure, so a nonzero code or any caught exception leads to the fail
            // action.
            String result = "page_data_fail";
            try {
                JsonObject answer = new JsonParser().parse(response).getAsJsonObject();
                // If the answer has no "code" member, get returns null and the
                // NullPointerException that follows is caught below as a failure.
                if (answer.get("code").getAsInt() == 0) {
                    // A panel whose shape does not match Panel, such as "items" given as a string,
                    // makes Gson throw a RuntimeException, which ends in the fail action.
                    Panel[] panels = new Gson().fromJson(answer.get("panels"), Panel[].class);
                    DatabaseConnection connection = DatabaseManager.getInstance().openDatabase();
                    try {
                        PageDao.savePage(connection, pageDataId, addFlag, Arrays.asList(panels));
                    } finally {
                        // In finally so that every open is paired with a close even when saving
                        // throws; the manager keeps the database open until the last matching
                        // close.
                        DatabaseManager.getInstance().closeDatabase();
                    }
                    // Reached only after savePage returns without throwing.
                    result = "page_data_success";
                }
            } catch (RuntimeException e) {
                ErrorLogger.log(e);
            }
            // Sent in every case, including after an exception.
            BroadcastTool.sendLocalBroadcast(new Intent(result + volleyTag));
        });
    }
}
