package com.lanviza.network.client;

/**
 * Makes the ApiClient for a server or collector address; a host can set its own.
 */
public class EndpointFactory {

    public ApiClient createApiClient(final String url) {
        return new ApiClient(url);
    }
}
