/*
 * Decides for the Apache HTTP client whether a failed request runs again, up to a fixed count, and
 * waits 1.5 seconds before each retry. Exceptions are sorted into always-retry and never-retry
 * sets; any other exception is retried unless the request is a POST that was already sent.
 */
package com.lanviza.network.http;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

class RetryHandler implements HttpRequestRetryHandler {

    private static final int RETRY_DELAY_MS = 1500;
    /**
     * Lookups use the exception's exact class, so subclasses of these types fall through to the
     * later checks.
     */
    private static HashSet retryableExceptions;
    private static HashSet nonRetryableExceptions;
    static
    {
        retryableExceptions = new HashSet();
        nonRetryableExceptions = new HashSet();

        retryableExceptions.add(NoHttpResponseException.class);
        retryableExceptions.add(UnknownHostException.class);
        retryableExceptions.add(SocketException.class);

        nonRetryableExceptions.add(InterruptedIOException.class);
        nonRetryableExceptions.add(SSLHandshakeException.class);
    }
    private final int maxRetries;

    public RetryHandler(final int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {

        final Boolean b = (Boolean) context.getAttribute(ExecutionContext.HTTP_REQ_SENT);
        final boolean sent = b != null && b.booleanValue();
        // With maxRetries 2, failures on executions 1 and 2 may be retried, while a failure on
        // execution 3 ends the request.
        boolean retry = executionCount <= maxRetries;

        // The count limit and the never-retry set are checked first, so they win over the
        // retryable set.
        if ( !retry || nonRetryableExceptions.contains(exception.getClass()) ) {
            retry = false;
        } else if ( retryableExceptions.contains(exception.getClass()) ) {
            retry = true;
        } else if (sent) {
            // a POST that already reached the server is not repeated
            if ( ((HttpUriRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST)).getMethod().equals("POST") ) {
                retry = false;
            }
        }

        if (!retry) {
            exception.printStackTrace();
        } else {
            // Blocks the calling thread before the client runs the request again.
            SystemClock.sleep(RETRY_DELAY_MS);
        }

        return retry;
    }
}
