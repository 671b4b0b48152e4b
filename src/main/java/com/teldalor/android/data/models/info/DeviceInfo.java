/*
 * Carries eleven device and app fields, all held as strings, and copies them to and from a flat
 * JSONObject. fromJson reads each key with optString and calls the matching setter, and toJson
 * writes each field back under the same key. The two methods share one key set, so a change to one
 * must be made in the other too.
 */
package com.teldalor.android.data.models.info;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {


    public static DeviceInfo fromJson(JSONObject jsonObject) {

        if (jsonObject == null) {
            return null;
        }

        DeviceInfo deviceInfo = new DeviceInfo();

        // Every value is read as a string, numeric ones such as api_level or screen_height
        // included. optString returns a number's text form, so a JSON 1080 becomes "1080", and it
        // returns an empty string for a missing key.
        String model = jsonObject.optString("model");
        String osVersion = jsonObject.optString("os_version");
        String device = jsonObject.optString("device");
        String apiLevel = jsonObject.optString("api_level");
        String product = jsonObject.optString("product");
        String screenHeight = jsonObject.optString("screen_height");
        String screenWidth = jsonObject.optString("screen_width");

        // These four keys are read the same way. optString does not parse or check them, so
        // whatever format the sender used is kept as it is.
        String firstInstalled = jsonObject.optString("first_installed");
        String lastUpdated = jsonObject.optString("last_updated");
        String versionCode = jsonObject.optString("version_code");
        String versionName = jsonObject.optString("version_name");

        deviceInfo.setModel(model);
        deviceInfo.setOsVersion(osVersion);
        deviceInfo.setDevice(device);
        deviceInfo.setApiLevel(apiLevel);
        deviceInfo.setProduct(product);
        deviceInfo.setScreenHeight(screenHeight);
        deviceInfo.setScreenWidth(screenWidth);
        deviceInfo.setFirstInstalled(firstInstalled);
        deviceInfo.setLastUpdated(lastUpdated);
        deviceInfo.setVersionCode(versionCode);
        deviceInfo.setVersionName(versionName);

        return deviceInfo;
    }

    public static JSONObject toJson(DeviceInfo deviceInfo) throws JSONException {
        if (deviceInfo == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();

        // Values go back out as strings, so a screen_height read from the number 1080 is written
        // as the string "1080". A null field drops its key, because put removes a name mapped to
        // null.
        jsonObject.put("model", deviceInfo.model);
        jsonObject.put("os_version", deviceInfo.osVersion);
        jsonObject.put("device", deviceInfo.device);
        jsonObject.put("api_level", deviceInfo.apiLevel);
        jsonObject.put("product", deviceInfo.product);
        jsonObject.put("screen_height", deviceInfo.screenHeight);
        jsonObject.put("screen_width", deviceInfo.screenWidth);

        jsonObject.put("first_installed", deviceInfo.firstInstalled);
        jsonObject.put("last_updated", deviceInfo.lastUpdated);
        jsonObject.put("version_code", deviceInfo.versionCode);
        jsonObject.put("version_name", deviceInfo.versionName);


        return jsonObject;
    }

    public String model;
    public String osVersion;

    public String apiLevel;

    public String device;
    public String product;

    public String screenHeight;
    public String screenWidth;

    public String firstInstalled;

    public String lastUpdated;

    public String versionCode;

    public String versionName;

    /**
     * Only some fields have getters; the rest are read straight from the public fields, as toJson
     * does.
     */
    public String getApiLevel() {
        return apiLevel;
    }

    public void setApiLevel(String apiLevel) {
        this.apiLevel = apiLevel;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getFirstInstalled() {
        return firstInstalled;
    }

    public void setFirstInstalled(String firstInstalled) {
        this.firstInstalled = firstInstalled;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setScreenHeight(String screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setScreenWidth(String screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
