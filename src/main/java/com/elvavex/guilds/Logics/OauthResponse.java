/*
 * Generic reply wrapper whose subclasses fix T, so Gson can read the payload type from the
 * superclass. Callers check meta.statusCode as well as the HTTP code.
 */
package com.elvavex.guilds.Logics;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of the web service replies: meta carries the status, data the payload.
 */
public class OauthResponse<T> {

    @SerializedName("meta")
    public Meta meta;

    @SerializedName("data")
    public T data;

    /**
     * Static nested so that Gson can build it without an outer instance.
     */
    public static class Meta {

        @SerializedName("statusCode")
        public int statusCode;

        @SerializedName("message")
        public String message;
    }
}
