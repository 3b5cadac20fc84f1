/*
 * Posts one form to the server on a background thread and handles its JSON answer on the UI
 * thread. doInBackground takes a method name and its values and looks up that method's field names
 * in PARAMS. It URL-encodes them as name=value pairs joined by '&' and writes them through the
 * connection that connector opens for URL + method + ".php". The sent values stay in a field so
 * that onPostExecute can save the user and password after a login succeeds. onPostExecute reads
 * the first object of the server_response array and acts on its code.
 */
package com.AlvaRex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one request to the school server off the UI thread: execute(method, values...) posts the
 * values as a form to method + ".php", under the names PARAMS gives for that method, in order.
 * A login that succeeds saves the account in "My Pref" and "LV" and opens MainActivity; any other
 * answer shows the server's message.
 */
public class BTnews extends AsyncTask<String,Void,String> {
    /**
     * Base address; each request appends its method name and ".php".
     */
    static final String URL = "http://news.school.example/app/";
    /**
     * Keys are the method names passed as execute's first argument; each array gives the posted
     * field names in the order their values follow that name.
     */
    static final Map<String, String[]> PARAMS = new HashMap<>();
    static {
        PARAMS.put("login", new String[]{"user", "pass"});
        PARAMS.put("update", new String[]{"user", "pass", "phone", "email"});
        PARAMS.put("register", new String[]{"fullname", "phone", "email", "user", "pass", "type", "type2",
                "loc1", "loc2", "loc3", "lv", "loc21", "loc22", "loc23"});
        PARAMS.put("news", new String[]{"title", "description", "date", "image", "lobey", "lobch", "lotyr",
                "padmin", "pprof", "peleve", "pparent", "pas", "type", "image2", "image3", "image4", "image5", "adming"});
        PARAMS.put("sendnotification", new String[]{"title", "description", "bey", "bch", "tyr",
                "admin", "prof", "eleve", "parent", "as", "adming"});
    }
    Context cx;
    /**
     * The arguments of the current run, kept for onPostExecute: index 0 is the method and index i
     * + 1 is the value for field i.
     */
    String[] values;

    public BTnews(Context cx) {
        this.cx = cx;
    }

    @Override
    protected String doInBackground(String... params) {
        values = params;
        // A null connection means the address could not be opened; onPostExecute turns null into a
        // toast that the server is unreachable.
        HttpURLConnection con = connector.connect(URL + params[0] + ".php");
        if (con == null)
            return null;
        try {
            // The caller must pass at least one value per name, since params[i + 1] is read for
            // every name; for example execute("login", "u1", "p1") posts user=u1&pass=p1 to
            // login.php.
            String[] names = PARAMS.get(params[0]);
            StringBuilder post_data = new StringBuilder();
            for (int i = 0; i < names.length; i++) {
                if (i > 0)
                    post_data.append('&');
                // an unset value goes as "null", as the server expects
                post_data.append(names[i]).append('=').append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
            }
            OutputStream outputStream = con.getOutputStream();
            outputStream.write(post_data.toString().getBytes("UTF-8"));
            outputStream.close();
            // Reading the answer waits up to the read timeout that connector sets.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
            StringBuilder result = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null)
                result.append(line);
            bufferedReader.close();
            return result.toString();
        } catch (IOException e) {
            // An I/O failure, including a timeout or an HTTP error status raised by
            // getInputStream, also ends in null.
            e.printStackTrace();
            return null;
        } finally {
            // Runs on both the success and the failure path, after the body is read or the error
            // is caught.
            con.disconnect();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result == null) {
            Toast.makeText(cx, "Serveur injoignable", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // The answer must be an object whose server_response array holds at least one object
            // with a code; anything else throws JSONException, and the raw text is shown instead.
            JSONObject jo = new JSONObject(result).getJSONArray("server_response").getJSONObject(0);
            String code = jo.getString("code");
            if (code.equals("login_true")) {
                SharedPreferences.Editor pref = cx.getSharedPreferences("My Pref", Context.MODE_PRIVATE).edit();
                // user and pass are taken from what was sent (values[1] and values[2], in the
                // PARAMS login order); the other keys come from the answer.
                pref.putString("user", values[1]);
                pref.putString("pass", values[2]);
                pref.putString("type", jo.getString("type"));
                pref.putString("location", jo.getString("location"));
                pref.putString("Email", jo.getString("email"));
                pref.putString("Phone", jo.getString("phone"));
                pref.putString("LV", jo.getString("lv"));
                // If any key read above is missing, getString throws before this apply, so none of
                // these values are saved.
                pref.apply();
                SharedPreferences.Editor lv = cx.getSharedPreferences("LV", Context.MODE_PRIVATE).edit();
                // A missing flag throws here after My Pref was already applied, which leaves LV
                // unsaved and MainActivity not opened.
                for (String flag : new String[]{"lvadmin", "lvparent", "lveleve", "lvas", "lvprof"})
                    lv.putString(flag, jo.getString(flag));
                lv.apply();
                cx.startActivity(new Intent(cx, MainActivity.class));
                return;
            }
            // For update the values are user, pass, phone and email, so values[2..4] are the new
            // password, phone and email; the message is still shown afterwards.
            if (code.equals("update_true")) {
                cx.getSharedPreferences("My Pref", Context.MODE_PRIVATE).edit().putString("pass", values[2])
                        .putString("Phone", values[3]).putString("Email", values[4]).apply();
            }
            Toast.makeText(cx, jo.getString("message"), Toast.LENGTH_LONG).show();
        } catch (JSONException e) {
            Toast.makeText(cx, result, Toast.LENGTH_LONG).show();
        }
    }
}
