/*
 * Gson model for a JSON reply that holds a numeric Code, a Msg text and a Data object. Data
 * carries one detail record of device readings and attributes, plus a list of name/code pairs.
 * Each class has its own objectFromData, which builds a fresh Gson and maps a JSON string onto
 * that class alone, so a caller can parse the whole reply or any nested fragment by itself. No
 * field has a serialized-name annotation, so Gson fills fields by their exact Java names and JSON
 * keys must match case, such as Code, Data, Msg and ManufactureF. Keys absent from the JSON leave
 * a field null, or 0 for Code.
 */
package com.ixvivel.mobile_xmxt.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class SpecialEquipBean {

    /**
     * Status number of the reply. It stays 0 when the JSON has no Code key, since an int field
     * cannot be null.
     */
    private int Code;
    /**
     * Holds the payload. It is null when the reply has no Data key or its value is JSON null.
     */
    private DataBean Data;
    private String Msg;

    /**
     * Parses the full reply. Gson returns null for a null input and throws JsonSyntaxException
     * when the text is not valid JSON for this shape.
     */
    public static SpecialEquipBean objectFromData(String str) {

        return new Gson().fromJson(str, SpecialEquipBean.class);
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

    public static class DataBean {
        private DataDetailBean dataDetail;

        /**
         * Gson builds this from a JSON array as a list of CategoryDataBean, using the generic type
         * declared on the field. A missing key leaves it null rather than empty.
         */
        private List<CategoryDataBean> categoryData;

        public static DataBean objectFromData(String str) {

            return new Gson().fromJson(str, DataBean.class);
        }

        public DataDetailBean getDataDetail() {
            return dataDetail;
        }

        public void setDataDetail(DataDetailBean dataDetail) {
            this.dataDetail = dataDetail;
        }

        public List<CategoryDataBean> getCategoryData() {
            return categoryData;
        }

        public void setCategoryData(List<CategoryDataBean> categoryData) {
            this.categoryData = categoryData;
        }

        /**
         * Only this nested class is Serializable, so a detail record can be put into an Android
         * Bundle or Intent extra as a Serializable while the enclosing beans cannot.
         */
        public static class DataDetailBean  implements Serializable{

            /**
             * Every reading is kept as a String exactly as the JSON gives it, so callers must
             * parse numbers themselves and handle null when a key is missing. A JSON number for
             * one of these fields is still accepted by Gson and stored as its text.
             */
            private String imageUrl;
            private String runtimeState;
            private String personNumber;
            private String inclination;
            private String height;
            private String jackup;
            private String speed;
            private String locked;
            private String obstacle;
            private String torque;
            private String loadHeavy;
            private String windSpeed;
            private String region;
            private String angel;
            private String inclinationAngel;
            private String serialNumber;
            private String engineNumber;
            /**
             * The capital letter is part of the key Gson matches, so renaming the field to lower
             * case would stop Gson from filling it.
             */
            private String ManufactureF;
            private String authorUnit;
            private String length;
            private String tailLength;
            private String driver;

            /**
             * Maps a JSON object that holds only the detail record, without the outer Code/Data
             * wrapper.
             */
            public static DataDetailBean objectFromData(String str) {

                return new Gson().fromJson(str, DataDetailBean.class);
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public String getRuntimeState() {
                return runtimeState;
            }

            public void setRuntimeState(String runtimeState) {
                this.runtimeState = runtimeState;
            }

            public String getPersonNumber() {
                return personNumber;
            }

            public void setPersonNumber(String personNumber) {
                this.personNumber = personNumber;
            }

            public String getInclination() {
                return inclination;
            }

            public void setInclination(String inclination) {
                this.inclination = inclination;
            }

            public String getHeight() {
                return height;
            }

            public void setHeight(String height) {
                this.height = height;
            }

            public String getJackup() {
                return jackup;
            }

            public void setJackup(String jackup) {
                this.jackup = jackup;
            }

            public String getSpeed() {
                return speed;
            }

            public void setSpeed(String speed) {
                this.speed = speed;
            }

            public String getLocked() {
                return locked;
            }

            public void setLocked(String locked) {
                this.locked = locked;
            }

            public String getObstacle() {
                return obstacle;
            }

            public void setObstacle(String obstacle) {
                this.obstacle = obstacle;
            }

            public String getTorque() {
                return torque;
            }

            public void setTorque(String torque) {
                this.torque = torque;
            }

            public String getLoadHeavy() {
                return loadHeavy;
            }

            public void setLoadHeavy(String loadHeavy) {
                this.loadHeavy = loadHeavy;
            }

            public String getWindSpeed() {
                return windSpeed;
            }

            public void setWindSpeed(String windSpeed) {
                this.windSpeed = windSpeed;
            }

            public String getRegion() {
                return region;
            }

            public void setRegion(String region) {
                this.region = region;
            }

            public String getAngel() {
                return angel;
            }

            public void setAngel(String angel) {
                this.angel = angel;
            }

            public String getInclinationAngel() {
                return inclinationAngel;
            }

            public void setInclinationAngel(String inclinationAngel) {
                this.inclinationAngel = inclinationAngel;
            }

            public String getSerialNumber() {
                return serialNumber;
            }

            public void setSerialNumber(String serialNumber) {
                this.serialNumber = serialNumber;
            }

            public String getEngineNumber() {
                return engineNumber;
            }

            public void setEngineNumber(String engineNumber) {
                this.engineNumber = engineNumber;
            }

            public String getManufactureF() {
                return ManufactureF;
            }

            public void setManufactureF(String ManufactureF) {
                this.ManufactureF = ManufactureF;
            }

            public String getAuthorUnit() {
                return authorUnit;
            }

            public void setAuthorUnit(String authorUnit) {
                this.authorUnit = authorUnit;
            }

            public String getLength() {
                return length;
            }

            public void setLength(String length) {
                this.length = length;
            }

            public String getTailLength() {
                return tailLength;
            }

            public void setTailLength(String tailLength) {
                this.tailLength = tailLength;
            }

            public String getDriver() {
                return driver;
            }

            public void setDriver(String driver) {
                this.driver = driver;
            }
        }

        /**
         * Pair of device name and device code, one per element of categoryData.
         */
        public static class CategoryDataBean {
            private String deviceName;
            private String deviceCode;

            /**
             * Parses a single array element. Passing a whole JSON array here fails, since the
             * target is one object.
             */
            public static CategoryDataBean objectFromData(String str) {

                return new Gson().fromJson(str, CategoryDataBean.class);
            }

            public String getDeviceName() {
                return deviceName;
            }

            public void setDeviceName(String deviceName) {
                this.deviceName = deviceName;
            }

            public String getDeviceCode() {
                return deviceCode;
            }

            public void setDeviceCode(String deviceCode) {
                this.deviceCode = deviceCode;
            }
        }
    }
}
