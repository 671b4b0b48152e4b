/*
 * Describes the SDK build with a version name, a version code, a build type and an androidx flag.
 * createDefault supplies fixed values without any JSON. fromJson and toJson move the fields to and
 * from JSON under sdk_-prefixed keys plus is_androidx, and both return null for null input.
 */
package com.teldalor.android.data.models.info;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkInfo {

    public String versionName;
    public String versionCode;
    public String buildType;
    public Boolean androidx;

    public SdkInfo() {
    }

    /**
     * Builds a fully populated instance. The version code is the int 1 stored as the string "1",
     * matching the String type that fromJson reads.
     */
    public static SdkInfo createDefault() {
        SdkInfo sdkInfo = new SdkInfo();
        sdkInfo.setVersionName("s1.0.10");
        sdkInfo.setVersionCode(String.valueOf(1));
        sdkInfo.setBuildType("release");
        sdkInfo.setAndroidx(Boolean.TRUE);
        return sdkInfo;
    }

    public static SdkInfo fromJson(JSONObject jsonObject) {
        if (jsonObject == null) return null;

        String versionName;
        String versionCode;
        String buildType;
        Boolean androidx;

        // Missing keys become empty strings and a missing is_androidx becomes false, so a parsed
        // object differs from createDefault whenever keys are absent.
        versionName = jsonObject.optString("sdk_version_name");
        versionCode = jsonObject.optString("sdk_version_code");
        buildType = jsonObject.optString("sdk_build_type");
        androidx = jsonObject.optBoolean("is_androidx");

        SdkInfo sdkInfo = new SdkInfo();
        sdkInfo.setVersionName(versionName);
        sdkInfo.setVersionCode(versionCode);
        sdkInfo.setBuildType(buildType);
        sdkInfo.setAndroidx(androidx);

        return sdkInfo;
    }

    public static JSONObject toJson(SdkInfo sdkInfo) throws JSONException {
        // The object is declared before the null check but created after it, so a null argument
        // returns before any JSONObject is allocated.
        JSONObject jsonObject;
        if (sdkInfo == null) return null;

        jsonObject = new JSONObject();
        jsonObject.put("sdk_version_name", sdkInfo.versionName);
        jsonObject.put("sdk_version_code", sdkInfo.versionCode);
        jsonObject.put("sdk_build_type", sdkInfo.buildType);
        // This holds Boolean.TRUE for createDefault. A null flag left by the no-arg constructor is
        // dropped by put.
        jsonObject.put("is_androidx", sdkInfo.androidx);

        return jsonObject;
    }

    public void setAndroidx(Boolean androidx) {
        this.androidx = androidx;
    }

    public void setBuildType(String buildType) {
        this.buildType = buildType;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
