/*
 * Mutable holder of public fields with no behaviour; values stay zero or null until a caller sets
 * them.
 */
package com.getui.gtc.entity;

public class SdkInfo {

    public int id;
    public String mac;
    public String macHash;
    public String savedMacHash;
    public String iccid;
    public String iccidHash;
    public long nextTime;
    public long batchId;
    public long cacheTimeA;
    public long cacheTimeB;
    public long cacheTimeC;
    public long lastTime;
    public int enabledState;
}
