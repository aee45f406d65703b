/*
 * Reads clicked_campaign rows for one unit through the DatabaseManager bound to SdkController's
 * context. Each getInstance call returns a new object that holds no state.
 */
package com.mintegral.msdk.base.db;

import android.database.Cursor;

import com.mintegral.msdk.base.controller.SdkController;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the campaigns already clicked in a unit, from the database of SdkController's context.
 */
public final class ClickedCampaignDao {
    private ClickedCampaignDao() {
    }

    public static ClickedCampaignDao getInstance() {
        return new ClickedCampaignDao();
    }

    /** The unit's clicked campaign ids; empty, never null. */
    public List<String> getCampaignIds(String unitId) {
        List<String> ids = new ArrayList<String>();
        // Before SdkController.init the context is null, so getInstance returns null and an empty
        // list comes back.
        DatabaseManager databaseManager = DatabaseManager.getInstance(SdkController.getInstance().getContext());
        if (databaseManager == null) {
            return ids;
        }
        Cursor cursor = null;
        try {
            // String.valueOf turns a null unitId into "null", which only matches rows stored with
            // that text.
            cursor = databaseManager.getReadableDatabase().query("clicked_campaign", new String[]{"campaign_id"},
                    "unit_id = ?", new String[]{String.valueOf(unitId)}, null, null, null);
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally frees the cursor on both success and failure.
            if (cursor != null) {
                cursor.close();
            }
        }
        return ids;
    }
}
