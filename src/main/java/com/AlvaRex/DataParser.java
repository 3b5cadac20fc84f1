/*
 * Parses a JSON array string into Spacecraft items off the main thread and hands them to a
 * ListView. parseData runs in doInBackground and returns 1 on success or 0 on any JSONException.
 * On the main thread, onPostExecute then wraps either the parsed list or a single placeholder item
 * in a new CustomAdapter and passes it to show.
 */
package com.AlvaRex;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AsyncTask runs doInBackground on a worker thread, and onPreExecute and onPostExecute on the main
 * thread, so spacecrafts is filled before the adapter ever reads it.
 */
public class DataParser extends AsyncTask<Void,Void,Integer> {
    ProgressDialog pd;
    /**
     * Owned by this task and passed as is into the CustomAdapter, so the adapter shows this exact
     * list.
     */
    ArrayList<Spacecraft> spacecrafts = new ArrayList<>();
    Context cx;
    String  cat,jsonData;
    ListView lv;
    public DataParser(Context cx,String jsonData,ListView lv) {
        this.cx=cx;
        this.jsonData=jsonData;
        this.lv=lv;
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
        // On a parse failure a single placeholder row is shown
        if (result==0){
            // The list is cleared first because a failure partway through parsing leaves earlier
            // rows in it; only the placeholder remains. Its empty date does not parse in
            // CustomAdapter, so the date label shows empty.
            spacecrafts.clear();
            Spacecraft spacecraft = new Spacecraft();
            spacecraft.setStitle("Pas de Données");
            spacecraft.setStext("");
            spacecraft.setSdate("");
            spacecraft.setSimgnews("");
            spacecraft.setStype("");
            spacecrafts.add(spacecraft);
            CustomAdapter customAdapter=new CustomAdapter(cx,spacecrafts);
            customAdapter.notifyDataSetChanged();
            show(customAdapter);

        }
        else {
            CustomAdapter customAdapter=new CustomAdapter(cx,spacecrafts);
            customAdapter.notifyDataSetChanged();
            show(customAdapter);
        }
    }
    /** Puts the rows on screen; DownloaderRC shows them in a RecyclerView instead. */
    protected void show(CustomAdapter customAdapter) {
        lv.setAdapter(customAdapter);
    }
    /**
     * Every element needs all seventeen string keys; one missing key in any element makes the
     * whole parse return 0. An empty array returns 1 with no items, so the list shows no rows.
     */
    private int parseData(){
        try{
            JSONArray ja=new JSONArray(jsonData);
            JSONObject jo;
            spacecrafts.clear();
            Spacecraft spacecraft;
            for (int i=0;i<ja.length();i++){
                jo = ja.getJSONObject(i);
                String title = jo.getString("Title");
                String text = jo.getString("Description");
                String date = jo.getString("DateN");
                String imgnews = jo.getString("ImageN");
                String imgnews2 = jo.getString("ImageN2");
                String imgnews3 = jo.getString("ImageN3");
                String imgnews4 = jo.getString("ImageN4");
                String imgnews5 = jo.getString("ImageN5");
                String type = jo.getString("Type");
                String loc1= jo.getString("Lobey");
                String loc2= jo.getString("Lobch");
                String loc3= jo.getString("Lotyr");

                String person1= jo.getString("Padmin");
                String person2= jo.getString("Pprof");
                String person3= jo.getString("Peleve");
                String person4= jo.getString("Pparent");
                String person5= jo.getString("Pas");


                spacecraft = new Spacecraft();
                spacecraft.setStitle(title);
                spacecraft.setStext(text);
                spacecraft.setSdate(date);
                spacecraft.setSimgnews(imgnews);
                spacecraft.setStype(type);
                spacecraft.setSimg2(imgnews2);
                spacecraft.setSimg3(imgnews3);
                spacecraft.setSimg4(imgnews4);
                spacecraft.setSimg5(imgnews5);
                spacecraft.setSloc(loc1);
                spacecraft.setSloc2(loc2);
                spacecraft.setSloc3(loc3);
                spacecraft.setSperson(person1);
                spacecraft.setSperson2(person2);
                spacecraft.setSperson3(person3);
                spacecraft.setSperson4(person4);
                spacecraft.setSperson5(person5);

                spacecrafts.add(spacecraft);

            }
            return 1;
        }catch (JSONException je){
            return 0;

        }
    }
}
