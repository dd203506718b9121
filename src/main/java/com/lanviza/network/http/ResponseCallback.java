package com.lanviza.network.http;

/**
 * Receives the outcome of one request sent by HttpSender; each method does nothing here. After a
 * 2xx reply HttpSender calls onSuccess, onResponse and onComplete(String) with its body, otherwise
 * onFailure and onError with the cause and any body. Then, whatever the outcome, onComplete() and
 * last onRetry(): the request is over and the caller may send again.
 */
public class ResponseCallback {

    public void onSuccess(String response) {
    }

    public void onResponse(String response) {
    }

    public void onComplete(String response) {
    }

    public void onFailure(Throwable error, String response) {
    }

    public void onError(Throwable error, String response) {
    }

    public void onComplete() {
    }

    public void onRetry() {
    }
}
