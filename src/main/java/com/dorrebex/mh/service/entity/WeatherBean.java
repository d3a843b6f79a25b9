/*
 * Holds a weather report in three parts, current conditions, a forecast and the place, each as a
 * nested class of text fields. All three nested classes are inner (non-static) classes, so each
 * instance is tied to a WeatherBean and must be created through one, as weather.new NowBean().
 * Every nested value, including temperatures, humidity and wind speed, is a String, so callers
 * must parse it before doing arithmetic.
 */
package com.dorrebex.mh.service.entity;

public class WeatherBean {

    /**
     * Each part stays null until its setter runs. Its getter then returns null, and toString
     * prints "null" for that part.
     */
    private NowBean now;
    private ForecastBean forecast;
    private BasicBean basic;


    public BasicBean getBasic() {
        return basic;
    }

    public ForecastBean getForecast() {
        return forecast;
    }

    public NowBean getNow() {
        return now;
    }


    public void setBasic(BasicBean basic) {
        this.basic = basic;
    }

    public void setForecast(ForecastBean forecast) {
        this.forecast = forecast;
    }

    public void setNow(NowBean now) {
        this.now = now;
    }

    /**
     * Builds its text from the nested parts' own toString methods, so one call prints every field
     * of all three parts.
     */
    @Override
    public String toString() {
        return "WeatherBean{" +
                "now=" + now +
                ", forecast=" + forecast +
                ", basic=" + basic +
                '}';
    }


    /**
     * Keeps only city and country as given; nothing here checks or trims them.
     */
    public class BasicBean {
        /**
         * city : 新余市
         * country : 中国
         */

        private String city;
        private String country;


        public String getCity() {
            return city;
        }

        public String getCountry() {
            return country;
        }


        public void setCity(String city) {
            this.city = city;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        @Override
        public String toString() {
            return "BasicBean{" +
                    "city='" + city + '\'' +
                    ", country='" + country + '\'' +
                    '}';
        }
    }

    /**
     * Keeps day and night condition text and icon codes apart, along with the minimum and maximum
     * temperature, humidity and wind speed. Because these are text, comparing them as strings puts
     * "9" after "14", so parse them before ordering by value.
     */
    public class ForecastBean {
        /**
         * temp_min : 14
         * cond_text_night : 小雨
         * cond_icon_day : 305
         * cond_text_day : 小雨
         * cond_icon_night : 305
         * humidity : 95
         * wind_speed : 13
         * temp_max : 22
         */

        private String temp_min;
        private String cond_text_night;
        private String cond_icon_day;
        private String cond_text_day;
        private String cond_icon_night;
        private String humidity;
        private String wind_speed;
        private String temp_max;


        /**
         * Returns the icon code as stored; nothing in this class maps it to an image or checks it
         * against a known set.
         */
        public String getCond_icon_day() {
            return cond_icon_day;
        }

        public String getCond_icon_night() {
            return cond_icon_night;
        }

        public String getCond_text_day() {
            return cond_text_day;
        }

        public String getCond_text_night() {
            return cond_text_night;
        }

        public String getHumidity() {
            return humidity;
        }

        public String getTemp_max() {
            return temp_max;
        }

        public String getTemp_min() {
            return temp_min;
        }

        public String getWind_speed() {
            return wind_speed;
        }


        public void setCond_icon_day(String cond_icon_day) {
            this.cond_icon_day = cond_icon_day;
        }

        public void setCond_icon_night(String cond_icon_night) {
            this.cond_icon_night = cond_icon_night;
        }

        public void setCond_text_day(String cond_text_day) {
            this.cond_text_day = cond_text_day;
        }

        public void setCond_text_night(String cond_text_night) {
            this.cond_text_night = cond_text_night;
        }

        public void setHumidity(String humidity) {
            this.humidity = humidity;
        }

        public void setTemp_max(String temp_max) {
            this.temp_max = temp_max;
        }

        public void setTemp_min(String temp_min) {
            this.temp_min = temp_min;
        }

        public void setWind_speed(String wind_speed) {
            this.wind_speed = wind_speed;
        }

        @Override
        public String toString() {
            return "ForecastBean{" +
                    "temp_min='" + temp_min + '\'' +
                    ", cond_text_night='" + cond_text_night + '\'' +
                    ", cond_icon_day='" + cond_icon_day + '\'' +
                    ", cond_text_day='" + cond_text_day + '\'' +
                    ", cond_icon_night='" + cond_icon_night + '\'' +
                    ", humidity='" + humidity + '\'' +
                    ", wind_speed='" + wind_speed + '\'' +
                    ", temp_max='" + temp_max + '\'' +
                    '}';
        }
    }

    /**
     * Holds the current condition text and icon code, temperature, humidity and wind speed, all as
     * text. Unlike the forecast, it has no day or night split.
     */
    public class NowBean {
        /**
         * cond_icon : 305
         * temp : 17
         * cond_text : 小雨
         * humidity : 95
         * wind_speed : 13
         */

        private String cond_icon;
        private String temp;
        private String cond_text;
        private String humidity;
        private String wind_speed;


        public String getCond_icon() {
            return cond_icon;
        }

        public String getCond_text() {
            return cond_text;
        }

        public String getHumidity() {
            return humidity;
        }

        /**
         * Returns the raw text. Integer.parseInt throws NumberFormatException on values such as
         * "17.5" or an empty string, so code that parses this must allow for that.
         */
        public String getTemp() {
            return temp;
        }

        public String getWind_speed() {
            return wind_speed;
        }

        public void setCond_icon(String cond_icon) {
            this.cond_icon = cond_icon;
        }

        public void setCond_text(String cond_text) {
            this.cond_text = cond_text;
        }

        public void setHumidity(String humidity) {
            this.humidity = humidity;
        }

        public void setTemp(String temp) {
            this.temp = temp;
        }

        public void setWind_speed(String wind_speed) {
            this.wind_speed = wind_speed;
        }

        /**
         * Prints all five fields, with unset ones as null. The outer bean's toString uses this to
         * show the current conditions.
         */
        @Override
        public String toString() {
            return "NowBean{" +
                    "cond_icon='" + cond_icon + '\'' +
                    ", temp='" + temp + '\'' +
                    ", cond_text='" + cond_text + '\'' +
                    ", humidity='" + humidity + '\'' +
                    ", wind_speed='" + wind_speed + '\'' +
                    '}';
        }
    }
}
