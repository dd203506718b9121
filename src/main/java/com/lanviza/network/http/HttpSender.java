package com.lanviza.network.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * Sends POST requests on a background thread and reports to a ResponseCallback, which may be null.
 * A request made on a thread with a Looper (the main thread) gets its callbacks on that thread.
 */
public class HttpSender {

    private static final int DEFAULT_TIMEOUT_MS = 10 * 1000;
    private static final int MAX_RETRIES = 3;
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private int timeout = DEFAULT_TIMEOUT_MS;

    /**
     * Connect and read timeout in milliseconds.
     */
    public void setTimeout(final int timeout) {
        this.timeout = timeout;
    }

    public void send(final String url, final RequestParams params, final ResponseCallback callback) {
        postForm(url, params, callback);
    }

    /**
     * Posts the params form-encoded, or as multipart when they hold a stream.
     */
    public void postForm(final String url, final RequestParams params, final ResponseCallback callback) {
        execute(new HttpPost(url), params, callback);
    }

    public void postEntity(final Context context, final String url, final HttpEntity entity, final String contentType, final ResponseCallback callback) {
        HttpPost post = new HttpPost(url);
        post.setEntity(entity);
        post.setHeader("Content-Type", contentType);
        execute(post, null, callback);
    }

    private void execute(final HttpPost post, final RequestParams params, final ResponseCallback callback) {
        final Handler handler = Looper.myLooper() != null ? new Handler(Looper.myLooper()) : null;
        final int timeoutMs = timeout;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String body = null;
                Throwable error = null;
                CloseableHttpClient client = newClient(timeoutMs);
                try {
                    if (params != null) {
                        post.setEntity(params.getEntity());
                    }
                    HttpResponse response = client.execute(post);
                    int status = response.getStatusLine().getStatusCode();
                    if (response.getEntity() != null) {
                        body = EntityUtils.toString(response.getEntity(), "UTF-8");
                    }
                    if (status >= 300) {
                        error = new HttpResponseException(status, response.getStatusLine().getReasonPhrase());
                    }
                } catch (Exception e) {
                    error = e;
                } finally {
                    try {
                        client.close();
                    } catch (IOException e) {
                    }
                }
                deliver(handler, callback, error, body);
            }
        });
    }

    private static void deliver(final Handler handler, final ResponseCallback callback, final Throwable error, final String body) {
        if (callback == null) {
            return;
        }
        Runnable report = new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onSuccess(body);
                    callback.onResponse(body);
                    callback.onComplete(body);
                } else {
                    callback.onFailure(error, body);
                    callback.onError(error, body);
                }
                callback.onComplete();
                callback.onRetry();
            }
        };
        if (handler != null) {
            handler.post(report);
        } else {
            report.run();
        }
    }

    private static CloseableHttpClient newClient(final int timeoutMs) {
        RequestConfig config = RequestConfig.custom()
                .setConnectTimeout(timeoutMs)
                .setSocketTimeout(timeoutMs)
                .build();
        Registry<ConnectionSocketFactory> sockets = RegistryBuilder.<ConnectionSocketFactory>create()
                .register("http", PlainConnectionSocketFactory.getSocketFactory())
                .register("https", new TlsSocketFactory())
                .build();
        return HttpClients.custom()
                .setConnectionManager(new BasicHttpClientConnectionManager(sockets))
                .setDefaultRequestConfig(config)
                .setRetryHandler(new RetryHandler(MAX_RETRIES))
                .build();
    }

    /**
     * TLS from the platform's default SSLSocketFactory, the host name checked in the handshake.
     * httpclient's SSLConnectionSocketFactory can't be used: the platform (android-all too) carries
     * older org.apache.http.conn.ssl classes that take the place of httpclient's.
     */
    private static class TlsSocketFactory implements ConnectionSocketFactory {

        @Override
        public Socket createSocket(final HttpContext context) {
            return new Socket();
        }

        @Override
        public Socket connectSocket(final int connectTimeout, final Socket socket, final HttpHost host, final InetSocketAddress remoteAddress, final InetSocketAddress localAddress, final HttpContext context) throws IOException {
            if (localAddress != null) {
                socket.bind(localAddress);
            }
            socket.connect(remoteAddress, connectTimeout);
            SSLSocket ssl = (SSLSocket) HttpsURLConnection.getDefaultSSLSocketFactory().createSocket(socket, host.getHostName(), remoteAddress.getPort(), true);
            SSLParameters parameters = ssl.getSSLParameters();
            parameters.setEndpointIdentificationAlgorithm("HTTPS");
            ssl.setSSLParameters(parameters);
            ssl.startHandshake();
            return ssl;
        }
    }
}
