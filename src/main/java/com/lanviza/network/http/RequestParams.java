package com.lanviza.network.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * Parameters of a POST: form-encoded, or multipart/form-data once a stream is added.
 */
public class RequestParams {

    private final Map<String, String> values = new LinkedHashMap<String, String>();
    private final Map<String, FilePart> files = new LinkedHashMap<String, FilePart>();

    private static class FilePart {
        final InputStream stream;
        final String fileName;
        final String contentType;

        FilePart(InputStream stream, String fileName, String contentType) {
            this.stream = stream;
            this.fileName = fileName;
            this.contentType = contentType;
        }
    }

    /**
     * A null key or value is left out.
     */
    public void put(final String key, final String value) {
        if (key != null && value != null) {
            values.put(key, value);
        }
    }

    public void put(final String key, final InputStream stream, final String fileName, final String contentType) {
        if (key != null && stream != null) {
            files.put(key, new FilePart(stream, fileName, contentType));
        }
    }

    /**
     * Reads the streams, so it is built once, on the sending thread.
     */
    HttpEntity getEntity() throws IOException {
        if (files.isEmpty()) {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>(values.size());
            for (Map.Entry<String, String> e : values.entrySet()) {
                pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
            }
            return new UrlEncodedFormEntity(pairs, Consts.UTF_8);
        }

        String boundary = "lanviza-" + System.currentTimeMillis();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, String> e : values.entrySet()) {
            writeHeader(out, boundary, "name=\"" + e.getKey() + "\"", "text/plain; charset=UTF-8");
            out.write(e.getValue().getBytes("UTF-8"));
            out.write("\r\n".getBytes("UTF-8"));
        }
        for (Map.Entry<String, FilePart> e : files.entrySet()) {
            FilePart part = e.getValue();
            writeHeader(out, boundary, "name=\"" + e.getKey() + "\"; filename=\"" + part.fileName + "\"", part.contentType);
            byte[] buffer = new byte[4096];
            for (int n; (n = part.stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));

        ByteArrayEntity entity = new ByteArrayEntity(out.toByteArray());
        entity.setContentType("multipart/form-data; boundary=" + boundary);
        return entity;
    }

    private static void writeHeader(ByteArrayOutputStream out, String boundary, String disposition, String contentType) throws IOException {
        String header = "--" + boundary + "\r\n"
                + "Content-Disposition: form-data; " + disposition + "\r\n"
                + "Content-Type: " + contentType + "\r\n\r\n";
        out.write(header.getBytes("UTF-8"));
    }
}
