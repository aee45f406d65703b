/*
 * Receives an oaid, caches it on the dao, and saves it as config 102 after Codec.transform with
 * Config.key.
 */
package com.getui.gtc.dao;

import com.getui.gtc.core.Config;
import com.getui.gtc.util.Codec;

/**
 * oaid 回调：保存为 102
 */
public class IdCallback {

    private final GtcConfigDao dao;

    public IdCallback(GtcConfigDao dao) {
        this.dao = dao;
    }

    public void onId(String oaid) {
        dao.oaid = oaid;
        dao.saveConfig(102, Codec.transform(oaid.getBytes(), Config.key));
    }
}
