/*
 * Reads the whole response body of one GET request as a single UTF-8 string.
 */
package com.music.mohamedabdoNoNet;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Fetches a url's body with an HTTP GET.
 */
public class HttpHandler {

    private static final String TAG = HttpHandler.class.getSimpleName();

    // Returns the body, or null when the request fails.
    public String makeServiceCall(String reqUrl) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(reqUrl).openConnection();
            conn.setRequestMethod("GET");
            InputStream in = conn.getInputStream();
            // The \A delimiter matches only at the start of the input, so next() returns the whole
            // stream as one token. An empty body has no token, which gives the empty string.
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            String response = scanner.hasNext() ? scanner.next() : "";
            in.close();
            return response;
        } catch (IOException e) {
            Log.e(TAG, "Request failed: " + e.getMessage());
            return null;
        }
    }
}
