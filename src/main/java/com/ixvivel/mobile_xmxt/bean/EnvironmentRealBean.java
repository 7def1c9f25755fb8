/*
 * Holds one environment reading parsed from JSON with Gson: an outer envelope of a code, a message
 * and a nested DataBean whose fields are all strings. Callers pass the raw JSON text to
 * objectFromData, which builds a fresh Gson and maps keys onto fields by name, then read values
 * through the getters; the setters let the same objects be filled by hand.
 */
package com.ixvivel.mobile_xmxt.bean;

import com.google.gson.Gson;

public class EnvironmentRealBean {

    /**
     * Gson matches JSON keys to field names exactly, so the capitalized names Code, Data and Msg
     * are the expected keys; renaming a field leaves it at its default (0 or null) instead of
     * failing.
     */
    private int Code;
    private DataBean Data;
    private String Msg;

    /**
     * Returns null for null or empty input and throws JsonSyntaxException when the text is not
     * valid JSON; keys with no matching field are ignored.
     */
    public static EnvironmentRealBean objectFromData(String str) {

        return new Gson().fromJson(str, EnvironmentRealBean.class);
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    /**
     * Every reading, numeric ones included, is kept as the string that was sent, so callers must
     * parse values such as humidity or noise themselves and handle null when a key is absent.
     */
    public static class DataBean {

        private String date;
        private String updateTime;
        private String environmentValue;
        private String degree;
        private String degreeState;
        private String PMTpf;
        private String PMTen;
        private String Tsp;
        private String humidity;
        private String windDirection;
        private String windforce;
        private String noise;
        /**
         * The spellings temperture and TemperatureScope are the JSON keys themselves; changing the
         * field names breaks the mapping.
         */
        private String temperture;
        private String TemperatureScope;
        private String airState;

        /**
         * Parses only the inner object, for JSON without the envelope, with the same null and
         * error behavior as the outer factory.
         */
        public static DataBean objectFromData(String str) {

            return new Gson().fromJson(str, DataBean.class);
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public String getEnvironmentValue() {
            return environmentValue;
        }

        public void setEnvironmentValue(String environmentValue) {
            this.environmentValue = environmentValue;
        }

        public String getDegree() {
            return degree;
        }

        public void setDegree(String degree) {
            this.degree = degree;
        }

        public String getDegreeState() {
            return degreeState;
        }

        public void setDegreeState(String degreeState) {
            this.degreeState = degreeState;
        }

        public String getPMTpf() {
            return PMTpf;
        }

        public void setPMTpf(String PMTpf) {
            this.PMTpf = PMTpf;
        }

        public String getPMTen() {
            return PMTen;
        }

        public void setPMTen(String PMTen) {
            this.PMTen = PMTen;
        }

        public String getTsp() {
            return Tsp;
        }

        public void setTsp(String Tsp) {
            this.Tsp = Tsp;
        }

        public String getHumidity() {
            return humidity;
        }

        public void setHumidity(String humidity) {
            this.humidity = humidity;
        }

        public String getWindDirection() {
            return windDirection;
        }

        public void setWindDirection(String windDirection) {
            this.windDirection = windDirection;
        }

        public String getWindforce() {
            return windforce;
        }

        public void setWindforce(String windforce) {
            this.windforce = windforce;
        }

        public String getNoise() {
            return noise;
        }

        public void setNoise(String noise) {
            this.noise = noise;
        }

        public String getTemperture() {
            return temperture;
        }

        public void setTemperture(String temperture) {
            this.temperture = temperture;
        }

        public String getTemperatureScope() {
            return TemperatureScope;
        }

        public void setTemperatureScope(String TemperatureScope) {
            this.TemperatureScope = TemperatureScope;
        }

        public String getAirState() {
            return airState;
        }

        public void setAirState(String airState) {
            this.airState = airState;
        }
    }
}
