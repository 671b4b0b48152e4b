/*
 * Holds user profile details for analytics and converts them to and from JSON under the key
 * constants declared here. build(JSONObject) reads every key with opt methods and fills a new
 * instance through its setters. build(AnalyticsDetails) writes back only the fields that have a
 * value. A nested Builder collects the same fields fluently and passes them to the all-arguments
 * constructor. Because a missing string key is read as an empty string and empty strings are not
 * written, a parse followed by a serialize keeps exactly the non-empty keys.
 */
package com.teldalor.android;

import java.util.Map;

import com.teldalor.android.apputils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsDetails {

    /**
     * Key names shared by both build methods, so renaming one changes both reading and writing of
     * that field.
     */
    public static final String USER_ID = "user_id";
    public static final String USER_NAME = "user_name";
    public static final String USER_EMAIL = "user_email";
    public static final String USER_AGE = "user_age";
    public static final String GENDER = "gender";
    public static final String CITY = "city";
    public static final String COUNTRY = "country";
    public static final String STATE = "state";
    public static final String EXTRAS = "extras";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";


    /**
     * Public fields that the getters and setters also expose; any of them may be null, and the
     * strings may also be empty after parsing.
     */
    public String userId;
    public String userName;
    public String userEmail;
    public String userAge;
    public String gender;
    public String city;
    public String state;
    public String country;
    public Double latitude;
    public Double longitude;
    public Map<String, String> extras;

    /**
     * Used by build(JSONObject), which fills the fields afterwards through the setters.
     */
    public AnalyticsDetails() {
    }

    /**
     * Parameter order puts state before country; Builder.build relies on this order, so the two
     * must change together.
     */
    public AnalyticsDetails(String userId, String userName, String userEmail, String userAge,
                             String gender, String city, String state, String country, Double latitude,
                             Double longitude, Map<String, String> extras) {
        this.userId = userId;
        this.userName = userName;
        this.userEmail = userEmail;
        this.userAge = userAge;
        this.gender = gender;
        this.city = city;
        this.state = state;
        this.country = country;
        this.latitude = latitude;
        this.longitude = longitude;
        this.extras = extras;
    }

    /**
     * Returns null for null input. Each string uses optString, so a missing key gives an empty
     * string, not null; for example {"user_id":"42"} yields userId "42" and an empty userName,
     * city and so on.
     */
    public static AnalyticsDetails build(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) return null;
        AnalyticsDetails analyticsDetails = new AnalyticsDetails();
        String userId = jsonObject.optString(USER_ID);
        String userName = jsonObject.optString(USER_NAME);
        String userEmail = jsonObject.optString(USER_EMAIL);
        String userAge = jsonObject.optString(USER_AGE);
        String gender = jsonObject.optString(GENDER);
        String city = jsonObject.optString(CITY);
        String state = jsonObject.optString(STATE);
        String country = jsonObject.optString(COUNTRY);
        // A missing or non-numeric coordinate reads as NaN and is stored as null, which the
        // reverse build leaves out.
        Double latitude = jsonObject.optDouble(LATITUDE);
        Double longitude = jsonObject.optDouble(LONGITUDE);
        // optJSONObject gives null when extras is missing or is not a JSON object, so extras stays
        // null rather than an empty map.
        JSONObject extrasJson = jsonObject.optJSONObject(EXTRAS);
        Map<String, String> extras = null;
        if (extrasJson != null) {
            extras = AppUtils.jsonObjectToMap(extrasJson);
        }

        analyticsDetails.setUserId(userId);
        analyticsDetails.setUserName(userName);
        analyticsDetails.setUserEmail(userEmail);
        analyticsDetails.setUserAge(userAge);
        analyticsDetails.setGender(gender);
        analyticsDetails.setCity(city);
        analyticsDetails.setState(state);
        analyticsDetails.setCountry(country);
        // A coordinate of 0.0 is kept; only NaN, the missing marker, turns into null.
        analyticsDetails.setLatitude(latitude.isNaN() ? null : latitude);
        analyticsDetails.setLongitude(longitude.isNaN() ? null : longitude);
        analyticsDetails.setExtras(extras);
        return analyticsDetails;
    }

    /**
     * The argument must not be null, since its fields are read directly. Each field is written
     * only when it has a value, so the output carries no empty strings or null entries.
     */
    public static JSONObject build(AnalyticsDetails analyticsDetails) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        // Null and empty strings are both left out; for example userId "" and userName "Ann" give
        // {"user_name":"Ann"}.
        if (analyticsDetails.userId != null && !analyticsDetails.userId.isEmpty()) {
            jsonObject.put(USER_ID, analyticsDetails.userId);
        }
        if (analyticsDetails.userName != null && !analyticsDetails.userName.isEmpty()) {
            jsonObject.put(USER_NAME, analyticsDetails.userName);
        }
        if (analyticsDetails.userEmail != null && !analyticsDetails.userEmail.isEmpty()) {
            jsonObject.put(USER_EMAIL, analyticsDetails.userEmail);
        }

        if (analyticsDetails.userAge != null && !analyticsDetails.userAge.isEmpty()) {
            jsonObject.put(USER_AGE, analyticsDetails.userAge);
        }
        if (analyticsDetails.gender != null && !analyticsDetails.gender.isEmpty()) {
            jsonObject.put(GENDER, analyticsDetails.gender);
        }
        if (analyticsDetails.city != null && !analyticsDetails.city.isEmpty()) {
            jsonObject.put(CITY, analyticsDetails.city);
        }
        if (analyticsDetails.state != null && !analyticsDetails.state.isEmpty()) {
            jsonObject.put(STATE, analyticsDetails.state);
        }
        if (analyticsDetails.country != null && !analyticsDetails.country.isEmpty()) {
            jsonObject.put(COUNTRY, analyticsDetails.country);
        }
        // Coordinates need only a non-null check; org.json's put rejects NaN or infinite values
        // with a JSONException, which this method declares.
        if (analyticsDetails.latitude != null) {
            jsonObject.put(LATITUDE, analyticsDetails.latitude);
        }
        if (analyticsDetails.longitude != null) {
            jsonObject.put(LONGITUDE, analyticsDetails.longitude);
        }
        // An empty map is left out like a null one; otherwise its entries are written as a nested
        // JSON object under extras.
        if (analyticsDetails.extras != null && !analyticsDetails.extras.isEmpty()) {
            jsonObject.put(EXTRAS, new JSONObject(analyticsDetails.extras));
        }

        return jsonObject;
    }

    /**
     * Getters return the stored values as they are, including null or empty strings.
     */
    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public String getGender() {
        return gender;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getState() {
        return state;
    }

    public String getUserAge() {
        return userAge;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Setters assign directly; setExtras stores the caller's map itself, so later changes to that
     * map show through getExtras and serialization.
     */
    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setUserAge(String userAge) {
        this.userAge = userAge;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


    // Builder Class
    public static class Builder {
        /**
         * Fields mirror the outer class; any left unset reach the new instance as null, which
         * build(AnalyticsDetails) then leaves out of the JSON.
         */
        public String userId;
        public String userName;
        public String userEmail;
        public String userAge;
        public String gender;
        public String city;
        public String state;
        public String country;
        public Double latitude;
        public Double longitude;
        public Map<String, String> extras;

        public Builder() {
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder setUserEmail(String userEmail) {
            this.userEmail = userEmail;
            return this;
        }

        public Builder setUserAge(String userAge) {
            this.userAge = userAge;
            return this;
        }

        public Builder setGender(String gender) {
            this.gender = gender;
            return this;
        }

        public Builder setCity(String city) {
            this.city = city;
            return this;
        }

        public Builder setState(String state) {
            this.state = state;
            return this;
        }

        public Builder setCountry(String country) {
            this.country = country;
            return this;
        }

        public Builder setLatitude(Double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder setLongitude(Double longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder setExtras(Map<String, String> extras) {
            this.extras = extras;
            return this;
        }

        /**
         * Each call creates a new AnalyticsDetails from the current fields, so one builder can
         * produce several instances; all of them share the same extras map.
         */
        public AnalyticsDetails build() {
            return new AnalyticsDetails(userId, userName, userEmail, userAge, gender,
                    city, state, country, latitude, longitude, extras);
        }
    }
}
