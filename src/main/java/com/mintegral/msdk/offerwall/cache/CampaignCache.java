package com.mintegral.msdk.offerwall.cache;

import com.mintegral.msdk.base.entity.CampaignEx;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory campaigns per unit, each list with the time it was saved.
 */
public final class CampaignCache {
    /**
     * One cache for the whole process, created when the class loads.
     */
    private static final CampaignCache INSTANCE = new CampaignCache();

    /**
     * A concurrent map, so threads can read and save units without locking.
     */
    private final ConcurrentHashMap<String, Entry> entries = new ConcurrentHashMap<String, Entry>();

    private static final class Entry {
        final List<CampaignEx> campaigns;
        final long savedAt;

        Entry(List<CampaignEx> campaigns, long savedAt) {
            this.campaigns = campaigns;
            this.savedAt = savedAt;
        }
    }

    private CampaignCache() {
    }

    public static CampaignCache getInstance() {
        return INSTANCE;
    }

    /** Replaces the unit's campaigns. */
    public void saveCampaigns(String unitId, List<CampaignEx> campaigns) {
        if (unitId == null || campaigns == null) {
            return;
        }
        // The list is copied, so later edits to the caller's list don't reach the cache. The save
        // time is taken here.
        entries.put(unitId, new Entry(new ArrayList<CampaignEx>(campaigns), System.currentTimeMillis()));
    }

    /** Drops the unit's campaigns when they were saved more than timeoutMs ago. */
    public void removeExpired(long timeoutMs, String unitId) {
        if (unitId == null) {
            return;
        }
        Entry entry = entries.get(unitId);
        // Only an age strictly greater than timeoutMs expires. Saved at 1000, checked at 4000 with
        // timeoutMs 3000: the entry is kept.
        if (entry != null && System.currentTimeMillis() - entry.savedAt > timeoutMs) {
            // The two-argument remove drops only this entry, so a list saved by another thread in
            // between survives.
            entries.remove(unitId, entry);
        }
    }

    public List<CampaignEx> getCampaigns(String unitId) {
        Entry entry = unitId == null ? null : entries.get(unitId);
        // Returns a copy, or null when nothing is saved. Null is not the same as a saved empty
        // list.
        return entry == null ? null : new ArrayList<CampaignEx>(entry.campaigns);
    }

    /** The ids of the unit's cached campaigns, so a new request does not fetch them again. */
    public List<String> getExcludeIds(String unitId) {
        List<String> ids = new ArrayList<String>();
        List<CampaignEx> campaigns = getCampaigns(unitId);
        if (campaigns != null) {
            for (CampaignEx campaign : campaigns) {
                if (campaign != null) {
                    // Ids go out as decimal strings; a campaign that had no id gives "0".
                    ids.add(String.valueOf(campaign.getId()));
                }
            }
        }
        return ids;
    }
}
