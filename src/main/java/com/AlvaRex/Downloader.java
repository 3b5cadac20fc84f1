/*
 * Sends the saved user name in a POST, reads the whole response as text, and hands it to a parser
 * task that fills a ListView. AsyncTask runs onPreExecute first, then downloadData on a worker
 * thread, then onPostExecute on the UI thread. onPostExecute either shows a no-data toast or
 * starts the parser that parser returns. Null stands for every failure, from a connection that
 * could not be opened to an I/O error.
 */
package com.AlvaRex;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URLEncoder;

public class Downloader extends AsyncTask<Void,Void,String> {
     Context cx;
    String urlAddress;
    ListView lv;
    ProgressDialog pd;
    String cat;



    public Downloader(Context cx, String urlAddress, ListView lv) {
        this.cx = cx;
        this.urlAddress = urlAddress;
        this.lv=lv;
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
        // Only null means failure; a server that answers with nothing gives an empty string, which
        // still goes to the parser.
        if(s==null)
        {
            Toast toast = Toast.makeText(cx,"Pas de Donnee",Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

        }
       if(s!=null)
       {
           parser(s).execute();
       }

    }

    /** The parser that shows the rows; DownloaderRC gives one for a RecyclerView. */
    protected DataParser parser(String s) {
        return new DataParser(cx,s,lv);
    }

    private String downloadData() {
        SharedPreferences pref = cx.getSharedPreferences("My Pref", Context.MODE_PRIVATE);
        String user = pref.getString("user", null);


        HttpURLConnection con = connector.connect(urlAddress);
        if(con==null)
            return null;
        try {
            con.setRequestMethod("POST");
        } catch (ProtocolException e) {
            e.printStackTrace();
        }

        try {
            OutputStream outputStream = con.getOutputStream();
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream,"UTF-8"));
            // The body is form-encoded as one pair, so a user named a b is sent as user=a+b.
            String post_data = URLEncoder.encode("user","UTF-8")+"="+URLEncoder.encode(user,"UTF-8");
            bufferedWriter.write(post_data);
            bufferedWriter.flush();
            // The writer and stream are closed before reading, because the request body has to be
            // complete before the response is requested.
            bufferedWriter.close();
            outputStream.close();
            InputStream inputStream = new BufferedInputStream(con.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuffer strBuffer = new StringBuffer();
            String line = "";
            // Each line gets a newline appended, so the text always ends with one and line breaks
            // come out as \n whatever the server sent.
            while((line=bufferedReader.readLine())!=null)
            {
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
