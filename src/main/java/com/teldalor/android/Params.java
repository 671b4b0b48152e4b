/*
 * Carries a fixed city and a replaceable extras map to the SDK, with a fluent builder to assemble
 * them.
 */
package com.teldalor.android;

import java.util.Map;

/**
 * Data passed to the Jiny SDK: a city and optional extras.
 */
public class Params {

    public final String city;
    public Map<String, String> extras;

    public Params(String city, Map<String, String> extras) {
        this.city = city;
        this.extras = extras;
    }


    /**
     * True only when both parts lack data; for example a city of "" with an empty extras map
     * counts as no data.
     */
    public boolean hasNoData() {
        return (city == null || city.isEmpty()) && (extras == null || extras.isEmpty());
    }


    /**
     * Params Builder
     */
    public static class Builder {
        /**
         * Fields left unset reach the built Params as null.
         */
        public String city;
        public Map<String, String> extras;

        public Builder setCity(String cityCode) {
            this.city = cityCode;
            return this;
        }

        public Builder setExtras(Map<String, String> extras) {
            this.extras = extras;
            return this;
        }

        public Params build() {
            return new Params(city, extras);
        }
    }
}
