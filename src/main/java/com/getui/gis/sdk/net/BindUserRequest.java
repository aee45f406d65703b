/*
 * Assembles the bind_user request body. Builder collects app, user and device fields, checks the
 * required ones in build and copies the values into a JSON object; toJson wraps that object with
 * the action name. A request comes only from build, which returns null when a required field is
 * missing. Most optional strings are written only when non-empty. The others are always put, but
 * org.json's put removes a key whose value is null, so a null one is left out.
 */
package com.getui.gis.sdk.net;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BindUserRequest {

    /**
     * JSON object that Builder.build fills and assigns; build is the only shown code that sets it.
     */
    private JSONObject data;

    public String getAction() {
        return "bind_user";
    }

    /**
     * Produces {"action":"bind_user","data":{...}}. A null data would leave the data key out, but
     * build always assigns it.
     */
    public JSONObject toJson() throws JSONException {

        JSONObject result = new JSONObject();
        result.put("action", getAction());
        result.put("data", data);

        return result;
    }

    @Override
    public String toString() {
        // Serializes only the data object, without the action wrapper, so it differs from
        // toJson().toString().
        return data.toString();
    }

    /**
     * Mutable holder for the request fields. Most setters return this for chaining.
     * setAdvertisingId, setPhoneBrand, setCid, setDeviceId and setMac return void, so they must be
     * called as separate statements.
     */
    public static class Builder {
        private String appId;
        private String gicid;
        private String giuid;
        private String sign;
        private String cid;
        private String deviceId;
        private String androidId;
        private String imei;
        private String imsi;
        private String phoneModel;
        private String phoneBrand;
        private String pkg;
        private String systemVersion;
        /**
         * Stays 0 when setVersionCode is never called, and that 0 is still written as
         * version_code.
         */
        private int versionCode;
        private String sdkVersion;
        private String giVersion;
        private String gtcVersion;
        /**
         * Defaults to 0 and is always written, so an unset platform is sent as 0.
         */
        private int platform = 0;
        private String mac;
        private String channel;
        private String versionName;
        private String advertisingId;

        public Builder setPlatform(int platform) {
            this.platform = platform;
            return this;
        }

        public Builder() {
        }

        /**
         * Takes an Integer and unboxes it into the int field when assigned.
         */
        public Builder setVersionCode(Integer versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public Builder setVersionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public BindUserRequest build() {

            // Six fields are required: appId, gicid, giuid, phoneModel, pkg and giVersion. If any
            // is null or empty, build returns null rather than throwing, so callers must check the
            // result.
            if (TextUtils.isEmpty(appId)
                    || TextUtils.isEmpty(gicid)
                    || TextUtils.isEmpty(giuid)
                    || TextUtils.isEmpty(phoneModel)
                    || TextUtils.isEmpty(pkg)
                    || TextUtils.isEmpty(giVersion)
                    ) {
                //无效的参数
                return null;
            }

            JSONObject jsonObject = new JSONObject();

            // Each put has its own try, so a JSONException on one key is logged and the remaining
            // keys are still added.
            try {
                jsonObject.put("app_id", appId);
            } catch (Exception e) {
                LogUtil.logThrowable(e);
            }

            try {
                jsonObject.put("gicid", gicid);
            } catch (Exception e) {
                LogUtil.logThrowable(e);
            }

            try {
                jsonObject.put("giuid", giuid);
            } catch (Exception e) {
                LogUtil.logThrowable(e);
            }

            try {
                // sign is not among the required fields. When it is null, put removes the key and
                // the request carries no sign.
                jsonObject.put("sign", sign);
            } catch (Exception e) {
                LogUtil.logThrowable(e);
            }

            // Optional fields such as cid are added only when non-empty, so a null value and an
            // empty value both leave the key out.
            if (!TextUtils.isEmpty(cid)) {
                try {
                    jsonObject.put("cid", cid);
                } catch (Exception e) {
                    LogUtil.logThrowable(e);
                }
            }


            if (!TextUtils.isEmpty(this.deviceId)) {
                try {
                    jsonObject.put("device_id", this.deviceId);
                } catch (Exception e) {
                    LogUtil.logThrowable(e);
                }
            }

            if (!TextUtils.isEmpty(androidId)) {
                try {
                    jsonObject.put("android_id", androidId);
                } catch (Exception e) {
                    LogUtil.logThrowable(e);
                }
            }

            if (!TextUtils.isEmpty(imei)) {
                try {
                    jsonObject.put("imei", imei);
                } catch (Exception e) {
                    LogUtil.logThrowable(e);
                }
            }

            if (!TextUtils.isEmpty(imsi)) {
                try {
                    jsonObject.put("imsi", imsi);
                } catch (Exception e) {
                    LogUtil.logThrowable(e);
                }
            }

            try {
                // phone_model and pkg were already checked as non-empty at the top of build.
                jsonObject.put("phone_model", phoneModel);
            } catch (Exception e) {
                LogUtil.logThrowable(e);
            }

            try {
                jsonObject.put("pkg", pkg);
            } catch (Exception e) {
                LogUtil.logThrowable(e);
            }

            try {
                // system_version and sdk_version are put without an emptiness check. A null leaves
                // the key out, but an empty string is sent as an empty value.
                jsonObject.put("system_version", systemVersion);
            } catch (Exception e) {
                LogUtil.logThrowable(e);
            }

            try {
                // Written even when versionCode is 0.
                jsonObject.put("version_code", versionCode);
            } catch (Exception e) {
                LogUtil.logThrowable(e);
            }

            try {
                jsonObject.put("sdk_version", sdkVersion);
            } catch (Exception e) {
                LogUtil.logThrowable(e);
            }

            try {
                jsonObject.put("platform", platform);
            } catch (Exception e) {
                LogUtil.logThrowable(e);
            }

            if (!TextUtils.isEmpty(mac)) {
                try {
                    jsonObject.put("mac", mac);
                } catch (Exception e) {
                    LogUtil.logThrowable(e);
                }
            }

            if (!TextUtils.isEmpty(channel)) {
                try {
                    jsonObject.put("channel", channel);
                } catch (Exception e) {
                    LogUtil.logThrowable(e);
                }
            }


            if (!TextUtils.isEmpty(versionName)) {
                try {
                    jsonObject.put("version_name", versionName);
                } catch (Exception e) {
                    LogUtil.logThrowable(e);
                }
            }

            if (!TextUtils.isEmpty(phoneBrand)) {
                try {
                    jsonObject.put("phone_brand", phoneBrand);
                } catch (Exception e) {
                    LogUtil.logThrowable(e);
                }
            }

            if (!TextUtils.isEmpty(advertisingId)) {
                try {
                    jsonObject.put("advertising_id", advertisingId);
                } catch (Exception e) {
                    LogUtil.logThrowable(e);
                }
            }


            // Already known to be non-empty from the check at the top. Its key, like gtcVersion's,
            // is camel case rather than underscored.
            if (!TextUtils.isEmpty(giVersion)) {
                try {
                    jsonObject.put("giVersion", giVersion);
                } catch (Exception e) {
                    LogUtil.logThrowable(e);
                }
            }

            if (!TextUtils.isEmpty(gtcVersion)) {
                try {
                    jsonObject.put("gtcVersion", gtcVersion);
                } catch (Exception e) {
                    LogUtil.logThrowable(e);
                }
            }

            // The object is attached only after every optional field has been considered.
            BindUserRequest bindUserRequest = new BindUserRequest();
            bindUserRequest.data = jsonObject;
            return bindUserRequest;
        }

        /**
         * Sent as advertising_id only when non-empty.
         */
        public void setAdvertisingId(String advertisingId) {
            this.advertisingId = advertisingId;
        }

        public void setPhoneBrand(String phoneBrand) {
            this.phoneBrand = phoneBrand;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        /**
         * Sent as cid only when non-empty.
         */
        public void setCid(String cid) {
            this.cid = cid;
        }


        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public Builder setAndroidId(String androidId) {
            this.androidId = androidId;
            return this;
        }

        public Builder setGiVersion(String version) {
            this.giVersion = version;
            return this;
        }

        public Builder setGtcVersion(String gtcVersion) {
            this.gtcVersion = gtcVersion;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setGicid(String gicid) {
            this.gicid = gicid;
            return this;
        }

        public Builder setGiuid(String giuid) {
            this.giuid = giuid;
            return this;
        }

        public Builder setImei(String imei) {
            this.imei = imei;
            return this;
        }

        public Builder setImsi(String imsi) {
            this.imsi = imsi;
            return this;
        }

        public Builder setPhoneModel(String phoneModel) {
            this.phoneModel = phoneModel;
            return this;
        }

        public Builder setPkg(String pkg) {
            this.pkg = pkg;
            return this;
        }

        public Builder setSystemVersion(String systemVersion) {
            this.systemVersion = systemVersion;
            return this;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public Builder setSign(String sign) {
            this.sign = sign;
            return this;
        }

    }
}
