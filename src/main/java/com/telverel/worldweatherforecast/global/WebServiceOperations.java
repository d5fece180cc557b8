package com.telverel.worldweatherforecast.global;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plain HTTP GETs for the weather service. The system property weather.service.host (a scheme and
 * host such as http://127.0.0.1:8080) takes the place of the scheme and host written in the URL;
 * unset, the URL is used as written.
 */
public class WebServiceOperations {
    public static final String HOST_PROPERTY = "weather.service.host";

    public WebServiceOperations(Context context) {
    }

    /** Returns the body of a 200 answer, or "" on any failure. */
    public String getGETResponse(String url) {
        HttpURLConnection connection = null;
        try {
            URL target = new URL(url);
            String host = System.getProperty(HOST_PROPERTY);
            if (host != null && !host.isEmpty()) {
                target = new URL(host + target.getFile());
            }
            connection = (HttpURLConnection) target.openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            StringBuilder body = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    body.append(line).append('\n');
                }
            }
            return body.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
