/*
 * Gson-mapped payload of getAirLineStatus: a list of flights, each holding airline, flight number
 * and status as plain strings.
 */
package com.elvavex.guilds.Logics.Models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AirLinesModel {

    @SerializedName("flights")
    public List<Flight> flights;

    /**
     * Static nested so that Gson can build it without an outer instance.
     */
    public static class Flight {

        @SerializedName("airline")
        public String airline;

        @SerializedName("flightNumber")
        public String flightNumber;

        @SerializedName("status")
        public String status;
    }
}
