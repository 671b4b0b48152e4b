/*
 * Describes a resource by url, locale, version, update time, name and optional text. It converts
 * to and from JSON through fromJson and toJson, and to and from an Android Parcel through the
 * Parcel constructor and writeToParcel. toJsonArray turns a whole list into a JSON array by
 * calling toJson on each entry.
 */
package com.teldalor.android.data.models.resource;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourceInfo implements Parcelable {

    public String url;
    public String locale;
    public Integer version;
    public String updatedAt;
    public String name;
    public String text;

    /**
     * Reads fields in exactly the order writeToParcel writes them, so adding or reordering a field
     * means changing both methods together.
     */
    public ResourceInfo(Parcel in) {
        url = in.readString();
        locale = in.readString();
        // readValue pairs with writeValue, so a null version survives the round trip as null.
        version = (Integer) in.readValue(Integer.class.getClassLoader());
        updatedAt = in.readString();
        name = in.readString();
        text = in.readString();
    }

    public ResourceInfo(String url, String locale, Integer version, String updatedAt, String name, String text) {
        this.url = url;
        this.locale = locale;
        this.version = version;
        this.updatedAt = updatedAt;
        this.name = name;
        this.text = text;
    }

    public String getName() {
        return name;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getText() {
        return text;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static ResourceInfo fromJson(JSONObject jsonObject) throws JSONException {
        String url = jsonObject.getString("url");
        String locale = jsonObject.optString("locale", null);
        // url and version are required and throw JSONException when absent; locale, updated_at and
        // name fall back to null.
        Integer version = jsonObject.getInt("version");
        String updatedAt = jsonObject.optString("updated_at", null);
        String name = jsonObject.optString("name", null);
        String text = null;
        // isNull is true both for a missing key and for an explicit JSON null, so either case
        // leaves text null.
        if (!jsonObject.isNull("text")) {
            text = jsonObject.getString("text");
        }
        return new ResourceInfo(url, locale, version, updatedAt, name, text);
    }

    public String getUrl() {
        return url;
    }

    public Integer getVersion() {
        return version;
    }

    /**
     * A null list yields an empty array. If an entry fails to serialize, the exception is printed,
     * the loop stops, and the entries added before it are still returned.
     */
    public static JSONArray toJsonArray(List<ResourceInfo> resourceInfoList) {
        JSONArray jsonArray = new JSONArray();

        if (resourceInfoList == null)
            return jsonArray;

        try {
            for(ResourceInfo resource : resourceInfoList){
                jsonArray.put(toJson(resource));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonArray;
    }

    /**
     * org.json's put removes the key when the value is null, so null fields are left out of the
     * output instead of being written as JSON null.
     */
    public static JSONObject toJson(ResourceInfo resourceInfo) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("url", resourceInfo.url);
        jsonObject.put("locale", resourceInfo.locale);
        jsonObject.put("version", resourceInfo.version);
        jsonObject.put("updated_at", resourceInfo.updatedAt);
        jsonObject.put("name", resourceInfo.name);
        jsonObject.put("text", resourceInfo.text);

        return jsonObject;
    }

    /**
     * Required by the Parcelable contract so the framework can rebuild single instances and arrays
     * from a Parcel.
     */
    public static final Creator<ResourceInfo> CREATOR = new Creator<ResourceInfo>() {
        @Override
        public ResourceInfo createFromParcel(Parcel in) {
            return new ResourceInfo(in);
        }

        @Override
        public ResourceInfo[] newArray(int size) {
            return new ResourceInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(url);
        parcel.writeString(locale);
        // writeValue rather than writeInt, so that a null version can be written and read back.
        parcel.writeValue(version);
        parcel.writeString(updatedAt);
        parcel.writeString(name);
        parcel.writeString(text);
    }
}
