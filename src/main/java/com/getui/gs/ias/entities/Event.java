/*
 * Mutable holder for one captured event: its id, timing, type and category, properties as an
 * object or a string, a raw data string, and qudao and version strings.
 */
package com.getui.gs.ias.entities;

import java.util.Properties;

/**
 * A captured event. type and category stay -1 until set, which EventTable reads as "unset".
 */
public class Event {

    /**
     * Can be set here but has no getter.
     */
    private int id;
    private String eventId;
    private long beginTime;
    private long endTime;
    /**
     * Starts at -1, as does category, so a value that was never set stays apart from 0.
     */
    private int type = -1;
    private int category = -1;
    /**
     * properties and propertiesStr are separate fields, and setting one does not change the other.
     */
    private Properties properties;
    private String propertiesStr;
    private String data;
    /**
     * qudao and version have setters but no getters here.
     */
    private String qudao;
    private String version;

    public void setId(int id) {
        this.id = id;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public Properties getProperties() {
        return properties;
    }

    public void setProperties(Properties properties) {
        this.properties = properties;
    }

    public void setPropertiesStr(String propertiesStr) {
        this.propertiesStr = propertiesStr;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setQudao(String qudao) {
        this.qudao = qudao;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
