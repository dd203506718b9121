/*
 * Shared constants for the remote layer: HTTP header strings, the connect timeout and labels for
 * kinds of API outcome.
 */
package com.melrorix.raviewandroid.data.source;

public class ApiConstants {

    /**
     * This holds only a header name, while the strings below pack the header name and value into
     * one string.
     */
    public static final String AUTHORIZATION = "X-Authorization";
    public static final String USER_AUTHORIZATION = "Authorization:Basic <BASIC_AUTH_CREDENTIALS>";
    public static final String CONTENT_TYPE = "Content-Type:application/json";
    public static final String CONTENT_TYPE_FOR_IMAGE = "Content-Type:multipart/form-data";
    public static final String CACHE_CONTROL = "Cache-Control: no-cache";
    public static final String X_REQUESTED_WITH = "X-Requested-With: XMLHttpRequest";


    /**
     * ApiClient reads this value as seconds.
     */
    public static final long CONNECT_TIMEOUT = 60;


    //Api error messages
    public static final String EXCEPTION = "Exception";
    public static final String ERROR = "Error";
    public static final String FAILURE = "Failure";
    public static final String RESPONSE = "Response";
}
