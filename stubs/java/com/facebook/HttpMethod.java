// Stand-in for the Facebook SDK (sign-in service not rebuilt): HttpMethod.
package com.facebook;

public enum HttpMethod {
    GET,
    POST,
    DELETE
}
