package com.talmevo.app.dataKit;

import com.talmevo.app.Account.DKAuthenticationManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Talks JSON over HTTP with the data API. Calls are synchronous, so make them off the main thread.
 * Paths are relative to the data API URL; when the user is signed in, requests carry
 * "Authorization: Bearer &lt;token&gt;". A reply other than 2xx throws an IOException.
 */
public class DataApiClient {

    private final String dataApiUrl;
    private final DKAuthenticationManager authenticationManager;

    public DataApiClient(String dataApiUrl, DKAuthenticationManager authenticationManager) {
        this.dataApiUrl = dataApiUrl;
        this.authenticationManager = authenticationManager;
    }

    public JSONObject get(String path) throws IOException {
        return request("GET", path, null);
    }

    public JSONObject post(String path, JSONObject body) throws IOException {
        return request("POST", path, body);
    }

    public JSONObject put(String path, JSONObject body) throws IOException {
        return request("PUT", path, body);
    }

    public JSONObject delete(String path) throws IOException {
        return request("DELETE", path, null);
    }

    private JSONObject request(String method, String path, JSONObject body) throws IOException {
        String reply = send(method, dataApiUrl + path, body, authenticationManager.getToken());
        try {
            return reply.trim().isEmpty() ? new JSONObject() : new JSONObject(reply);
        } catch (JSONException e) {
            throw new IOException("no JSON from " + path, e);
        }
    }

    /**
     * Sends one request with an optional JSON body and bearer token and returns the reply text.
     * Also used by the login API client.
     */
    public static String send(String method, String url, JSONObject body, String token) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(method);
            connection.setRequestProperty("Accept", "application/json");
            if (token != null) connection.setRequestProperty("Authorization", "Bearer " + token);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                throw new HttpStatusException(code, method + " " + url + " answered " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
                return bytes.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }

    /** A reply other than 2xx, with its status code. **/
    public static class HttpStatusException extends IOException {
        public final int status;

        public HttpStatusException(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
