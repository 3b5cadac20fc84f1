/*
 * Parses a JSON array of blog entries into SpacecraftB items in the background. It keeps only the
 * entries for the requested location unless that location is "all". On the main thread it then
 * sets a CustomAdapterB on the list, or on a parse failure shows a short toast and leaves the
 * list's current adapter in place.
 */
package com.AlvaRex;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataParserB extends AsyncTask<Void,Void,Integer>{
    ProgressDialog pd;
    ArrayList<SpacecraftB> spacecrafts=new ArrayList<>();
    Context cx;
    String  jsonData,loca;
    ListView lv;
    /**
     * loca must be non-null, because parseData calls equals on it and only a JSONException is
     * caught.
     */
    public DataParserB(Context cx,String jsonData,ListView lv,String loca) {
        this.cx=cx;
        this.jsonData=jsonData;
        this.lv=lv;
        this.loca=loca;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        return this.parseData();
    }
    protected void onPreExecute() {
        super.onPreExecute();
        pd = new ProgressDialog(cx);

    }
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        pd.dismiss();
        if (result==0){

            Toast.makeText(cx,"Unable To Parse",Toast.LENGTH_SHORT).show();
        }
        else {
            CustomAdapterB customAdapter = new CustomAdapterB(cx, spacecrafts);
            lv.setAdapter(customAdapter);

        }
    }

    // Keeps every blog entry for "all", otherwise only those of the given location
    private int parseData(){
        String loc,cont;
        try{
            JSONArray ja=new JSONArray(jsonData);
            JSONObject jo=null;
            spacecrafts.clear();
            SpacecraftB spacecraftB;
            for (int i=0;i<ja.length();i++){
                jo=ja.getJSONObject(i);
                cont= jo.getString("titreb");
                // The value is discarded, but the key is still required: a missing URL_Blogs
                // throws and fails the whole parse.
                jo.getString("URL_Blogs");
                loc=jo. getString("Location_Blogs");

                spacecraftB=new SpacecraftB();
                // The comparison is exact and case sensitive. With loca set to some value L, an
                // entry whose Location_Blogs equals L is kept and every other entry is skipped.
                if (loca.equals("all")) {
                    spacecraftB.setStext(cont);
                    spacecrafts.add(spacecraftB);
                }
                else {
                    if (loc.equals(loca)) {
                        spacecraftB.setStext(cont);
                        spacecrafts.add(spacecraftB);
                    }
                }

            }

            return 1;
        }catch (JSONException je){}
        // Reached only after a JSONException; items added before the failing element stay in
        // spacecrafts but are never shown.
        return 0;
    }
}
