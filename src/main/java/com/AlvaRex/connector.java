package com.AlvaRex;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens a connection ready for a form POST. Returns null when the address can't be opened.
 */
public class connector {

    public static HttpURLConnection connect(String urlAddress) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(urlAddress).openConnection();
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            con.setConnectTimeout(20000);
            con.setReadTimeout(20000);
            con.setDoInput(true);
            con.setDoOutput(true);
            return con;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
