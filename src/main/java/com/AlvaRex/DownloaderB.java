/*
 * Fetches text by a POST with no body and passes it, with a location filter string, to a parser
 * task that fills a ListView. The progress dialog is made in onPreExecute and dismissed in
 * onPostExecute. Any failure, including a connection that could not be opened, comes back as null
 * and produces a short toast instead of parsing.
 */
package com.AlvaRex;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ProtocolException;

public class DownloaderB extends AsyncTask<Void,Void,String> {
    Context cx;
    String urlAddress;
    ListView lv;
    ProgressDialog pd;
    /**
     * loca plays no part in the request; it is only forwarded to the parser in onPostExecute.
     */
    String loca;



    public DownloaderB(Context cx, String urlAddress,ListView lv,String loca) {
        this.cx = cx;
        this.urlAddress = urlAddress;
        this.lv=lv;
        this.loca=loca;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pd=new ProgressDialog(cx);



    }

    @Override
    protected String doInBackground(Void... voids) {
        return downloadData();
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        pd.dismiss();
        if(s==null)
        {
            Toast.makeText(cx,"Unsuccess,no data  Retrieve",Toast.LENGTH_SHORT).show();

        }
        else
            {
            // Empty responses still reach the parser, since only null marks failure.
            new DataParserB(cx,s,lv,loca).execute();
       }

    }

    private String downloadData() {
        HttpURLConnection con = connector.connect(urlAddress);
        if(con==null)
            return null;
        try {
            con.setRequestMethod("POST");
        } catch (ProtocolException e) {
            e.printStackTrace();
        }

        try {
            // Nothing is written to the connection, so the server gets a POST without parameters.
            InputStream inputStream = new BufferedInputStream(con.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            StringBuffer strBuffer = new StringBuffer();
            String line = "";
            while((line=bufferedReader.readLine())!=null)
            {
                // Every line, the last one included, is followed by a newline.
                strBuffer.append(line+"\n");
            }
            bufferedReader.close();
            inputStream.close();
            return strBuffer.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            con.disconnect();
        }

        return null;
    }
}
