/*
 * Plain holder whose fields start at -1 until set.
 */
package com.getui.gtc.entity;

public class StatRecord {

    public int id = -1;
    public long send = -1;
    public long receive = -1;
}
