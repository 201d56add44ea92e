/*
 * Holds the parsed version-check response. data carries an android block with the version,
 * is_force flag, text and download link, plus a weapp block with appid and location. Gson fills
 * both blocks from their keys by reflection, and a missing block leaves its field null.
 */
package com.sollario.manager.androidclient.bean;

import com.google.gson.annotations.SerializedName;

public class VersionBean extends BaseBean {

    @SerializedName("data")
    private VersionData data;

    public VersionData getData() {
        return data;
    }

    public void setData(VersionData data) {
        this.data = data;
    }

    /**
     * Its two classes are nested one level deeper, so outside Gson they need a chain of instances,
     * for example bean.new VersionData() and then data.new VersionAndroid().
     */
    public class VersionData{

        @SerializedName("android")
        private VersionAndroid versionAndroid;
        @SerializedName("weapp")
        private VersionWXApp wxapp;

        public VersionAndroid getVersionAndroid() {
            return versionAndroid;
        }

        public void setVersionAndroid(VersionAndroid versionAndroid) {
            this.versionAndroid = versionAndroid;
        }

        public VersionWXApp getWxapp() {
            return wxapp;
        }

        public void setWxapp(VersionWXApp wxapp) {
            this.wxapp = wxapp;
        }

        public class VersionAndroid{

            /**
             * The version stays a String, so comparing it with the installed version is left to
             * the caller. Plain string order puts "1.10" before "1.9".
             */
            @SerializedName("version")
            private String androidVersion;
            /**
             * Read as an int. A JSON true or false here makes Gson throw rather than map it to 1
             * or 0, so the response must send a number.
             */
            @SerializedName("is_force")
            private int isForce;
            @SerializedName("desc")
            private String desc;
            @SerializedName("message")
            private String message;
            @SerializedName("download")
            private String downloadUrl;

            public String getAndroidVersion() {
                return androidVersion;
            }

            public void setAndroidVersion(String androidVersion) {
                this.androidVersion = androidVersion;
            }

            public int getIsForce() {
                return isForce;
            }

            public void setIsForce(int isForce) {
                this.isForce = isForce;
            }

            public String getMessage() {
                return message;
            }

            public void setMessage(String message) {
                this.message = message;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getDownloadUrl() {
                return downloadUrl;
            }

            public void setDownloadUrl(String downloadUrl) {
                this.downloadUrl = downloadUrl;
            }
        }

        public class VersionWXApp{

            /**
             * Both values are kept as raw strings from "appid" and "location" and are not checked
             * here.
             */
            @SerializedName("appid")
            private String appId;
            @SerializedName("location")
            private String appLocation;

            public String getAppLocation() {
                return appLocation;
            }

            public void setAppLocation(String appLocation) {
                this.appLocation = appLocation;
            }

            public String getAppId() {
                return appId;
            }

            public void setAppId(String appId) {
                this.appId = appId;
            }
        }
    }
}
