/*
 * Gson target for one forecast entry: a timestamp, a nested temperature block with whole-degree
 * getters, humidity and a list of weather conditions.
 */
package com.elvavex.guilds.Logics.Models.opeanWeatherMaps;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ForecastItem
{
    @SerializedName("dt")
    public long date;

    @SerializedName("temp")
    public ForecastWeatherItem temp;

    @SerializedName("humidity")
    public double humidity;

    @SerializedName("weather")
    public List<WeatherModel> weather;

    public class ForecastWeatherItem
    {
        @SerializedName("day")
        public double day;

        @SerializedName("min")
        public double min;

        @SerializedName("max")
        public double max;

        /**
         * Each getter rounds half up with Math.round before narrowing to int, e.g. 21.5 gives 22
         * and -2.5 gives -2.
         */
        public int getDay()
        {
            return (int) Math.round(day);
        }

        public int getMin()
        {
            return (int) Math.round(min);
        }

        public int getMax()
        {
            return (int) Math.round(max);
        }
    }
}
