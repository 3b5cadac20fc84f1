/*
 * Builds the form for composing and sending a news item, with a title, description, date, type,
 * one picture, branch checkboxes and audience checkboxes, and sends it through two BTnews tasks
 * before switching to HomeFragment. onCreateView reads the user's location and level flags from
 * shared preferences to pre-check and lock checkboxes. Depending on the "f1" value in the "flag"
 * preferences, it either discards or restores a draft kept in the "datanews" preferences. onStart
 * attaches every listener and reloads the extra images stored as img2 to img5 in the "sendimg"
 * preferences. onActivityResult relies on the field flag, set just before each external picker is
 * launched, to tell camera, gallery and PDF results apart, because all three use request code 1.
 */
package com.AlvaRex;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.UploadNotificationConfig;

public class FragmentAddNews extends Fragment {
    Button bsavenews;
    /**
     * Spinner entries. Index 0, "Select Type", is a placeholder that the save handler rejects, and
     * the draft restore searches this array to find the saved type's index.
     */
    String[] listuq;

    Spinner sptype;


    /**
     * Request code for both camera and gallery. It equals PDF_REQ_CODE (both are 1), so
     * onActivityResult cannot tell the three pickers apart by code and reads flag instead.
     */
    private final int IMAG_RESULT = 1;

    /**
     * rtype, rloc and rlv come from "My Pref", and the lv fields from the "LV" preferences. Each
     * lv value is compared with "Yes" to choose which audience boxes are locked.
     */
    String rtype, rloc, rlv,lvadmin,lvparent,lveleve,lvas,lvprof;
    /**
     * chbbey, chbbch and chbtyr select branches. chbadming, when checked, clears and locks every
     * branch and audience box. chball checks or clears the five audience boxes together.
     */
    CheckBox chbbey, chbbch, chbtyr, chbadmin, chbprof, chbeleve, chbas, chbparent,chbadming, chball;


    /**
     * Values rebuilt by the save handler on every press. The s-prefixed flags hold "Yes" or "No"
     * for the "news" request. The st-prefixed fields hold a display label, or the literal string
     * "null", for the "sendnotification" request.
     */
    String sdescritpion, stitle,spa,sppar,spprof,spe,spas,stype,sadming,sdate,slocbey,slocbch,sloctyr,
            stadmin,stparent,stprof,steleve,stas,stbey,stbch,sttyr,sendimg,sendimgtest="",stadming;
    ImageButton bcamera, bgallery, bpdf;
    ImageView imgnews;
    EditText txttile, txtdescription, txtdate;
    /**
     * Set immediately before the camera, gallery or PDF picker is launched and read in
     * onActivityResult. It keeps its last value, so any result is handled according to the button
     * pressed most recently.
     */
    int flag = 0;
    AlertDialog.Builder builder,builderi;
    /**
     * Last picture obtained from the camera (a thumbnail) or from the gallery (downsampled). It is
     * the bitmap placed in imgnews.
     */
    Bitmap BMP;
    /**
     * PDF chosen in the picker, resolved to a file path by PdfUploadFunction.
     */
    Uri uri;
    public static final String PDF_UPLOAD_HTTP_URL = "http://upload-host.example/AndroidJSon/file_upload.php";
    /**
     * Upload state for the PDF: a fixed name parameter, the resolved path, and a fresh UUID used
     * as the upload id.
     */
    String PdfNameHolder, PdfPathHolder, PdfID;
    public int PDF_REQ_CODE = 1;

    View v;

    /**
     * Extra images loaded in onStart. When a key is missing they hold the four-character string
     * "null", and they are forwarded unchanged to the "news" request.
     */
    String simg2,simg3,simg4,simg5;


    public FragmentAddNews() {

    }


    /**
     * Inflates the form, binds the views, applies location and level restrictions to the
     * checkboxes, fills the type spinner, and either wipes or restores the draft according to the
     * "f1" flag.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragmentaddnews, container, false);
        txtdate = v.findViewById(R.id.txtdatenews);
        txtdescription = v.findViewById(R.id.txtdescription);
        txttile = v.findViewById(R.id.txttile);
        bsavenews = v.findViewById(R.id.bsavenews);
        chbbey = v.findViewById(R.id.chbbey);
        chbbch = v.findViewById(R.id.chbbch);
        chbtyr = v.findViewById(R.id.chbtyr);
        chbadming = v.findViewById(R.id.chbadming);
        chball = v.findViewById(R.id.chball);
        chbadmin = v.findViewById(R.id.chbadmin);
        chbprof = v.findViewById(R.id.chbprof);
        chbeleve = v.findViewById(R.id.chbeleve);
        chbas = v.findViewById(R.id.chbas);
        chbparent = v.findViewById(R.id.chbparent);
        bcamera = v.findViewById(R.id.bcamera);
        bgallery = v.findViewById(R.id.bgallery);
        bpdf = v.findViewById(R.id.bpdf);
        imgnews = v.findViewById(R.id.imgnews);
        sptype = v.findViewById(R.id.sptype);



        // Only "location" is used below. The switch on it picks which branch box is pre-checked
        // and whether the branch boxes stay editable.
        SharedPreferences pref = getContext().getSharedPreferences("My Pref", Context.MODE_PRIVATE);
        rtype = pref.getString("type",null);
        rloc= pref.getString("location",null);
        rlv= pref.getString("LV",null);

        // Each level value is compared with "Yes" by calling equals on it, so these keys are
        // expected to be stored before this screen opens.
        SharedPreferences prefs = getContext().getSharedPreferences("LV", Context.MODE_PRIVATE);
        lvadmin = prefs.getString("lvadmin",null);
        lvparent= prefs.getString("lvparent",null);
        lveleve= prefs.getString("lveleve",null);
        lvas= prefs.getString("lvas",null);
        lvprof= prefs.getString("lvprof",null);




        // "1" discards the saved draft and extra images, and "2" restores the draft after the
        // spinner is built. Any other value, including the default "0", leaves the stored draft
        // alone and shows the form as inflated.
        SharedPreferences sp = getContext().getSharedPreferences("flag", Context.MODE_PRIVATE);
        final String choice = sp.getString("f1", "0");

        if(choice.equals("1"))
        {
            // Removes every draft key that the restore branch and the save handler use, plus the
            // four extra-image keys, so the form and the next send start without leftovers.
            SharedPreferences Edit = getContext().getSharedPreferences("datanews", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = Edit.edit();
            editor.remove("title");
            editor.remove("descption");
            editor.remove("locbey");
            editor.remove("locbch");
            editor.remove("loctyr");
            editor.remove("sbadmin");
            editor.remove("cbprof");
            editor.remove("cbeleve");
            editor.remove("cbparent");
            editor.remove("cbagents");
            editor.remove("typen");
            editor.remove("photo");

            editor.apply();
            SharedPreferences Edit2 = getContext().getSharedPreferences("sendimg", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor2 = Edit2.edit();
            editor2.remove("img2");
            editor2.remove("img3");
            editor2.remove("img4");
            editor2.remove("img5");

            editor2.apply();
        }
        ((MainActivity) getActivity()).getFab().hide();





        // A user tied to one branch gets that branch checked and all branch boxes locked,
        // including chbadming, so news can only target their own branch. "Administration" unlocks
        // all four, and any other value leaves the layout's defaults.
        switch (rloc) {
            case "Tyr":
                chbtyr.setChecked(true);
                chbbey.setEnabled(false);
                chbbch.setEnabled(false);
                chbtyr.setEnabled(false);
                chbadming.setEnabled(false);

                break;
            case "Bchamoun":
                chbbch.setChecked(true);
                chbbey.setEnabled(false);
                chbbch.setEnabled(false);
                chbtyr.setEnabled(false);
                chbadming.setEnabled(false);

                break;
            case "Beyrouth":
                chbbey.setChecked(true);
                chbbey.setEnabled(false);
                chbbch.setEnabled(false);
                chbtyr.setEnabled(false);
                chbadming.setEnabled(false);
                break;
            case "Administration":
                chbbey.setEnabled(true);
                chbbch.setEnabled(true);
                chbtyr.setEnabled(true);
                chbadming.setEnabled(true);
                break;
        }

        // An admin level unlocks all six audience boxes. Otherwise each level equal to "Yes"
        // checks its own box and locks all six, so a user with two levels ends with two boxes
        // checked and none editable.
        if (lvadmin.equals("Yes")){
            chbprof.setEnabled(true);
            chbparent.setEnabled(true);
            chbeleve.setEnabled(true);
            chbadmin.setEnabled(true);
            chbas.setEnabled(true);
            chball.setEnabled(true);
        }
        else{
            if  (lvprof.equals("Yes")) {
                chbprof.setChecked(true);

                chbprof.setEnabled(false);
                chbparent.setEnabled(false);
                chbeleve.setEnabled(false);
                chbadmin.setEnabled(false);
                chbas.setEnabled(false);
                chball.setEnabled(false);
            }
            if  (lvparent.equals("Yes")) {
                chbparent.setChecked(true);

                chbprof.setEnabled(false);
                chbparent.setEnabled(false);
                chbeleve.setEnabled(false);
                chbadmin.setEnabled(false);
                chbas.setEnabled(false);
                chball.setEnabled(false);
            }
            if  (lveleve.equals("Yes")) {
                chbeleve.setChecked(true);

                chbprof.setEnabled(false);
                chbparent.setEnabled(false);
                chbeleve.setEnabled(false);
                chbadmin.setEnabled(false);
                chbas.setEnabled(false);
                chball.setEnabled(false);
            }
            if  (lvas.equals("Yes")) {
                chbas.setChecked(true);

                chbprof.setEnabled(false);
                chbparent.setEnabled(false);
                chbeleve.setEnabled(false);
                chbadmin.setEnabled(false);
                chbas.setEnabled(false);
                chball.setEnabled(false);
            }
        }

        // The order matters: index 0 must stay the placeholder because the save check and the
        // reset after sending both rely on it.
        listuq = new String[4];
        listuq[0] = "Select Type";
        listuq[1] = "News";
        listuq[2] = "Activite";
        listuq[3] = "Calendrier";
        ArrayAdapter<String> Adaptersptype = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_list_item_1, listuq);
        Adaptersptype.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sptype.setAdapter(Adaptersptype);

        sptype.setSelection(0);

        // Restores the draft written by the camera or gallery dialog before it switched to
        // FragmentImage. Missing flags default to "No", so their boxes stay unchecked.
        if(choice.equals("2"))
        {
            SharedPreferences Edit = getContext().getSharedPreferences("datanews", Context.MODE_PRIVATE);

            String title = Edit.getString("title",null);
            txttile.setText(title);
            String descption = Edit.getString("descption",null);
            txtdescription.setText(descption);
            String locbey = Edit.getString("locbey","No");
            String  locbch = Edit.getString("locbch","No");
            String  loctyr = Edit.getString("loctyr","No");
            String  photo = Edit.getString("photo","No");

            if(locbey.equals("Yes"))
                chbbey.setChecked(true);

            if(locbch.equals("Yes"))
                chbbch.setChecked(true);

            if(loctyr.equals("Yes"))
                chbtyr.setChecked(true);

            // Showing the restored picture also makes imgnews non-empty. After that, a camera or
            // gallery press opens the attach-images dialog instead of a picker.
            imgnews.setVisibility(View.VISIBLE);

            // Reverses imagetoString: Base64 text becomes JPEG bytes, which are decoded back into
            // a Bitmap.
            byte[] imageBytes = Base64.decode(photo, Base64.DEFAULT);
            Bitmap decodedImage = BitmapFactory.decodeByteArray(imageBytes,0,imageBytes.length);
            imgnews.setImageBitmap(decodedImage);

            String sbadmin = Edit.getString("sbadmin","No");
            String  cbprof = Edit.getString("cbprof","No");
            String  cbeleve = Edit.getString("cbeleve","No");
            String  cbparent = Edit.getString("cbparent","No");
            String  cbagents = Edit.getString("cbagents","No");
            if(sbadmin.equals("Yes"))
                chbadmin.setChecked(true);
            if(cbprof.equals("Yes"))
                chbprof.setChecked(true);
            if(cbeleve.equals("Yes"))
                chbeleve.setChecked(true);
            if(cbparent.equals("Yes"))
                chbparent.setChecked(true);
            if(cbagents.equals("Yes"))
                chbas.setChecked(true);

            String type = Edit.getString("typen",null);

            // Selects the spinner index whose label equals the saved type. If no label matches,
            // the selection stays at 0, the placeholder.
            for (int j = 0; j < listuq.length; j++)
            {
                if (listuq[j].equals(type))
                    sptype.setSelection(j);
            }
        }
        return v;
    }

    /**
     * Adds nothing beyond the framework behaviour.
     */
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Runs each time the fragment becomes visible. Extra images stored in "sendimg" while another
     * screen was shown are therefore picked up on return, and the listeners are attached again.
     */
    @Override
    public void onStart()
    {
        super.onStart();

        // Missing keys default to the string "null", not to a null reference, so they can be sent
        // as request parameters directly.
        SharedPreferences prefs = getContext().getSharedPreferences("sendimg", Context.MODE_PRIVATE);
        simg2 = prefs.getString("img2", "null");
        simg3 = prefs.getString("img3", "null");
        simg4 = prefs.getString("img4", "null");
        simg5 = prefs.getString("img5", "null");



        // With no picture shown, it launches the camera. Once a picture exists, it asks whether to
        // attach more images.
        bcamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                //if 1 Photo 2 gallry 3 pdf





                if(imgnews.getDrawable()==null) {
                    flag = 1;
                    // Without an output URI, the capture intent returns only a small thumbnail in
                    // the "data" extra, which onActivityResult reads under flag 1.
                    Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(cameraIntent, IMAG_RESULT);


                }
                else
                {

                    // "Oui" saves the current form as the draft in "datanews" and switches to
                    // FragmentImage. "Non" only closes the dialog.
                    builderi = new AlertDialog.Builder(getContext());
                    builderi.setTitle("Joindre des Images");


                    builderi.setPositiveButton("Oui", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // commit only schedules the replacement, so the form's views can still
                            // be read in this same callback.
                            replacefragment(new FragmentImage());
                            stitle = txttile.getText().toString().trim();
                            sdescritpion = txtdescription.getText().toString().trim();
                            sdate = txtdate.getText().toString().trim();
                            stype = sptype.getSelectedItem().toString();

                            //Beyrouth
                            if (chbbey.isChecked()) {
                                slocbey = "Yes";

                            } else {
                                slocbey = "No";

                            }
                            //Bchamoun
                            if (chbbch.isChecked()) {
                                slocbch = "Yes";

                            } else {
                                slocbch = "No";

                            }
                            //Tyr
                            if (chbtyr.isChecked()) {
                                sloctyr = "Yes";

                            } else {
                                sloctyr = "No";

                            }
                            //Admin
                            if (chbadmin.isChecked()) {
                                spa = "Yes";

                            } else {
                                spa = "No";

                            }
                            //Parent
                            if (chbparent.isChecked()) {
                                sppar = "Yes";

                            } else {
                                sppar = "No";

                            }
                            //Prof
                            if (chbprof.isChecked()) {
                                spprof = "Yes";

                            } else {
                                spprof = "No";
                            }
                            //Eleve
                            if (chbeleve.isChecked()) {
                                spe = "Yes";

                            } else {
                                spe = "No";
                            }
                            //Agent de Service
                            if (chbas.isChecked()) {
                                spas = "Yes";

                            } else {
                                spas = "No";

                            }


                            // Writes the keys that onCreateView reads back when "f1" is "2". The
                            // date field and chbadming are not part of the draft.
                            SharedPreferences Edit2 = getContext().getSharedPreferences("datanews", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor2 = Edit2.edit();

                            editor2.putString("title", stitle);
                            editor2.putString("descption", sdescritpion);
                            editor2.putString("locbey", slocbey);
                            editor2.putString("locbch", slocbch);
                            editor2.putString("loctyr", sloctyr);
                            editor2.putString("sbadmin", spa);
                            editor2.putString("cbprof", spprof);
                            editor2.putString("cbeleve", spe);
                            editor2.putString("cbparent", sppar);
                            editor2.putString("cbagents", spas);
                            editor2.putString("typen", stype);
                            // The cast holds because this branch runs only when imgnews has a
                            // drawable, and setImageBitmap wraps bitmaps in a BitmapDrawable.
                            Bitmap bitmap = ((BitmapDrawable) imgnews.getDrawable()).getBitmap();
                            String imageStr = imagetoString(bitmap);
                            editor2.putString("photo", imageStr);


                            editor2.apply();



                        }
                    });

                    builderi.setNegativeButton("Non", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builderi.create().show();


                }

            }
        });

        // Same flow as the camera button, but the first picture comes from the gallery, so flag is
        // set to 2.
        bgallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(imgnews.getDrawable()==null) {
                    flag = 2;

                    selectimage();
                }
                else
                {
                    builderi = new AlertDialog.Builder(getContext());

                    builderi.setTitle("Joindre des Images");

                    builderi.setPositiveButton("Oui", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            replacefragment(new FragmentImage());

                            stitle = txttile.getText().toString().trim();
                            sdescritpion = txtdescription.getText().toString().trim();
                            sdate = txtdate.getText().toString().trim();
                            stype = sptype.getSelectedItem().toString();

                            //Beyrouth
                            if (chbbey.isChecked()) {
                                slocbey = "Yes";

                            } else {
                                slocbey = "No";

                            }
                            //Bchamoun
                            if (chbbch.isChecked()) {
                                slocbch = "Yes";

                            } else {
                                slocbch = "No";

                            }
                            //Tyr
                            if (chbtyr.isChecked()) {
                                sloctyr = "Yes";

                            } else {
                                sloctyr = "No";

                            }
                            //Admin
                            if (chbadmin.isChecked()) {
                                spa = "Yes";

                            } else {
                                spa = "No";

                            }
                            //Parent
                            if (chbparent.isChecked()) {
                                sppar = "Yes";

                            } else {
                                sppar = "No";

                            }
                            //Prof
                            if (chbprof.isChecked()) {
                                spprof = "Yes";

                            } else {
                                spprof = "No";
                            }
                            //Eleve
                            if (chbeleve.isChecked()) {
                                spe = "Yes";

                            } else {
                                spe = "No";
                            }
                            //Agent de Service
                            if (chbas.isChecked()) {
                                spas = "Yes";

                            } else {
                                spas = "No";

                            }


                            SharedPreferences Edit2 = getContext().getSharedPreferences("datanews", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor2 = Edit2.edit();

                            editor2.putString("title", stitle);
                            editor2.putString("descption", sdescritpion);
                            editor2.putString("locbey", slocbey);
                            editor2.putString("locbch", slocbch);
                            editor2.putString("loctyr", sloctyr);
                            editor2.putString("sbadmin", spa);
                            editor2.putString("cbprof", spprof);
                            editor2.putString("cbeleve", spe);
                            editor2.putString("cbparent", sppar);
                            editor2.putString("cbagents", spas);
                            editor2.putString("typen", stype);
                            Bitmap bitmap = ((BitmapDrawable) imgnews.getDrawable()).getBitmap();
                            String imageStr = imagetoString(bitmap);
                            editor2.putString("photo", imageStr);


                            editor2.apply();

                        }
                    });

                    builderi.setNegativeButton("Non", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builderi.create().show();
                }
            }
        });

        // Tapping the date field opens PickerDialogs under the tag "date". The chosen text is read
        // from txtdate when saving.
        txtdate.setOnClickListener(view -> new PickerDialogs().show(getParentFragmentManager(), "date"));

        // The PDF result triggers an immediate upload in onActivityResult, separate from the news
        // request. It reuses request code 1, so flag 3 is what routes it.
        bpdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    flag = 3;

                    Intent intent = new Intent();
                    intent.setType("application/pdf");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Pdf"), PDF_REQ_CODE);




            }
        });

        // Checking chbadming clears and locks all branch and audience boxes except chball.
        // Unchecking re-enables all eight, which also lifts the locks set in onCreateView from the
        // location and level flags.
        chbadming.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    chbbey.setChecked(false);
                    chbbey.setEnabled(false);
                    chbbch.setChecked(false);
                    chbbch.setEnabled(false);
                    chbtyr.setChecked(false);
                    chbtyr.setEnabled(false);
                    chbadmin.setChecked(false);
                    chbadmin.setEnabled(false);
                    chbprof.setChecked(false);
                    chbprof.setEnabled(false);
                    chbparent.setChecked(false);
                    chbparent.setEnabled(false);
                    chbas.setChecked(false);
                    chbas.setEnabled(false);
                    chbeleve.setChecked(false);
                    chbeleve.setEnabled(false);

                }
                else
                {
                    chbbey.setEnabled(true);
                    chbbch.setEnabled(true);
                    chbtyr.setEnabled(true);
                    chbadmin.setEnabled(true);
                    chbas.setEnabled(true);
                    chbprof.setEnabled(true);
                    chbparent.setEnabled(true);
                    chbeleve.setEnabled(true);

                }
            }
        });

        // Uses a click listener, so only user taps reach it and setChecked calls elsewhere do not.
        // It checks and locks the five audience boxes, or clears and unlocks them.
        chball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chball.isChecked()) {

                    chbadmin.setChecked(true);
                    chbprof.setChecked(true);
                    chbeleve.setChecked(true);
                    chbas.setChecked(true);
                    chbparent.setChecked(true);

                    chbadmin.setEnabled(false);
                    chbprof.setEnabled(false);
                    chbeleve.setEnabled(false);
                    chbas.setEnabled(false);
                    chbparent.setEnabled(false);

                }
                else
                {
                    chbadmin.setChecked(false);
                    chbprof.setChecked(false);
                    chbeleve.setChecked(false);
                    chbas.setChecked(false);
                    chbparent.setChecked(false);

                    chbadmin.setEnabled(true);
                    chbprof.setEnabled(true);
                    chbeleve.setEnabled(true);
                    chbas.setEnabled(true);
                    chbparent.setEnabled(true);
                }
            }
        });

        // Reads the form, derives both sets of per-checkbox values, validates, sends two requests,
        // then clears the stored draft and resets the form.
        bsavenews.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {



                stitle = txttile.getText().toString().trim();
                sdescritpion = txtdescription.getText().toString().trim();
                sdate = txtdate.getText().toString().trim();
                stype = sptype.getSelectedItem().toString();


                //Administration
                if (chbadming.isChecked()) {
                    sadming = "Yes";
                    stadming = "Administration g";

                } else {
                    sadming = "No";
                    stadming = "null";

                }
                //Beyrouth
                if (chbbey.isChecked()) {
                    slocbey = "Yes";
                    stbey = "Beyrouth";

                } else {
                    slocbey = "No";
                    stbey = "null";
                }
                //Bchamoun
                if (chbbch.isChecked()) {
                    slocbch = "Yes";
                    stbch = "Bchamoun";

                } else {
                    slocbch = "No";
                    stbch = "null";
                }
                //Tyr
                if (chbtyr.isChecked()) {
                    sloctyr = "Yes";
                    sttyr = "Tyr";

                } else {
                    sloctyr = "No";
                    sttyr = "null";
                }
                //Admin
                if (chbadmin.isChecked()) {
                    spa = "Yes";
                    stadmin = "Administration";

                } else {
                    spa = "No";
                    stadmin = "null";
                }
                //Parent
                if (chbparent.isChecked()) {
                    sppar = "Yes";
                    stparent = "Parents";

                } else {
                    sppar = "No";
                    stparent = "null";
                }
                //Prof
                if (chbprof.isChecked()) {
                    spprof = "Yes";
                    stprof = "Prof";
                } else {
                    spprof = "No";
                    stprof = "null";
                }
                //Eleve
                if (chbeleve.isChecked()) {
                    spe = "Yes";
                    steleve = "Eleve";
                } else {
                    spe = "No";
                    steleve = "null";
                }
                //Agent de Service
                if (chbas.isChecked()) {
                    spas = "Yes";
                    stas = "Agent de Service";

                } else {
                    spas = "No";
                    stas = "null";
                }

                //image
                if(sendimgtest.equals(""))
                {
                    sendimg = "";
                }
                else
                {
                    sendimg = imagetoString(BMP);
                }








                // Only the type, title and description are required. The date, the picture and
                // every checkbox may be left empty.
                if ( !stype.equals("Select Type") && !stitle.equals("") && !sdescritpion.equals("") ) {





                   Bitmap bitmap = null;

            // Sends the string "null" when there is no picture. Otherwise it sends the Base64 JPEG
            // of whatever imgnews currently shows: a camera thumbnail, a downsampled gallery
            // image, or the restored draft photo.
            String encodedImage = "null";
            if(imgnews.getDrawable()!=null) {
                bitmap = ((BitmapDrawable) imgnews.getDrawable()).getBitmap();

                encodedImage = imagetoString(bitmap);

            }



                    // A timestamp such as year-month-day-hour:minute:second, taken from the device
                    // clock at send time and passed as the news date.
                    Date date = Calendar.getInstance().getTime();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
                    String nd = dateFormat.format(date);

                    // The positional argument order must match what BTnews expects for each
                    // action. The notification receives labels, while the news record receives
                    // Yes/No flags, the picture and the extra images.
                    BTnews task = new BTnews(getContext());
                    task.execute("sendnotification",stitle,sdescritpion,stbey,stbch,sttyr,stadmin,stprof,steleve,stparent,stas,stadming);


                    // A new BTnews instance is created for the second action instead of reusing
                    // the first.
                    task = new BTnews(getContext());
                    task.execute("news", stitle, sdescritpion, nd, encodedImage, slocbey, slocbch, sloctyr, spa, spprof, spe, sppar, spas, stype, simg2, simg3, simg4, simg5, sadming);


                    // Navigates home first, then removes the draft and extra-image keys. The next
                    // visit therefore starts empty even when "f1" is not "1".
                    replacefragment(new HomeFragment());


                    SharedPreferences Edit = getContext().getSharedPreferences("datanews", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = Edit.edit();
                    editor.remove("title");
                    editor.remove("descption");
                    editor.remove("locbey");
                    editor.remove("locbch");
                    editor.remove("loctyr");
                    editor.remove("sbadmin");
                    editor.remove("cbprof");
                    editor.remove("cbeleve");
                    editor.remove("cbparent");
                    editor.remove("cbagents");
                    editor.remove("typen");
                    editor.remove("photo");

                    editor.apply();

                    SharedPreferences Edit2 = getContext().getSharedPreferences("sendimg", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor2 = Edit2.edit();
                    editor2.remove("img2");
                    editor2.remove("img3");
                    editor2.remove("img4");
                    editor2.remove("img5");

                    editor2.apply();

                    // Resets the form fields. chbadming and chball keep their state, as do any
                    // boxes that are disabled.
                    chbadmin.setChecked(false);
                    chbprof.setChecked(false);
                    chbeleve.setChecked(false);
                    chbas.setChecked(false);
                    chbparent.setChecked(false);

                    txttile.setText("");
                    txtdescription.setText("");
                    chbbey.setChecked(false);
                    chbtyr.setChecked(false);
                    chbbch.setChecked(false);
                    sptype.setSelection(0);
                    imgnews.setImageBitmap(null);
                    imgnews.setVisibility(View.GONE);


                } else {

                    // Shows an error dialog, then turns the hint red for each empty required field
                    // and black for filled ones.
                    builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("Erreur");

                    builder.setMessage("completez tous les Champ");

                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });

                    builder.create().show();

                    if (stitle.equals(""))
                        txttile.setHintTextColor(Color.RED);
                    else
                        txttile.setHintTextColor(Color.BLACK);

                    if (sdescritpion.equals(""))
                        txtdescription.setHintTextColor(Color.RED);
                    else
                        txtdescription.setHintTextColor(Color.BLACK);

                    // getChildAt(0) is the view showing the current spinner selection, which
                    // simple_list_item_1 makes a TextView.
                    if (stype.equals("Select Type"))
                        ((TextView) sptype.getChildAt(0)).setTextColor(Color.RED);
                    else
                        ((TextView) sptype.getChildAt(0)).setTextColor(Color.BLACK);

                }
            }
        });


    }



    /**
     * Opens any app that returns an image. The result arrives with IMAG_RESULT and is decoded
     * under flag 2.
     */
    public void selectimage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, IMAG_RESULT);

    }

    /**
     * Uses a relative path and mkdir, which creates only the last folder level. It returns a File
     * object without creating the image file itself.
     */
    private File getFile() {
        File folder = new File("sdcard/camera_app");

        if (!folder.exists()) {
            folder.mkdir();
        }

        File image_file = new File(folder, "cam_iamge.jpg");

        return image_file;
    }

    /**
     * Returns the largest power of two that keeps both halved dimensions above the requested size.
     * For a 1600x1200 image and 100x100, the halves 800 and 600 divided by 1, 2 and 4 stay above
     * 100, giving 8, and then 75 stops the loop. The image decodes at 200x150.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }

        }
        return inSampleSize;
    }

    /**
     * Compresses as JPEG at quality 100 and Base64-encodes the bytes. DEFAULT flags insert line
     * breaks in the output, and the same flags are used for decoding in onCreateView.
     */
    private String imagetoString(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        byte[] imageBytes = outputStream.toByteArray();

        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    /**
     * Turns the picked content URI into a file path through FilePath and starts a background
     * multipart upload. The file goes in field "pdf" with a fixed "name" parameter, up to five
     * retries and a progress notification.
     */
    public void PdfUploadFunction() {

        PdfNameHolder = "namepdf";

        // Getting file path using Filepath class.
        PdfPathHolder = FilePath.getPath(getContext(), uri);

        // If file path object is null then showing toast message to move file into internal storage.
        if (PdfPathHolder == null) {

            Toast.makeText(getContext(), "Please move your PDF file to internal storage & try again.", Toast.LENGTH_LONG).show();

        } else {

            try {

                // A random id per upload keeps separate uploads distinct within the upload
                // service.
                PdfID = UUID.randomUUID().toString();

                // Creating a multi part request.
                new MultipartUploadRequest(getContext(), PdfID, PDF_UPLOAD_HTTP_URL)
                        .addFileToUpload(PdfPathHolder, "pdf") // Adding file
                        .addParameter("name", PdfNameHolder) // Adding text parameter to the request.
                        .setNotificationConfig(new UploadNotificationConfig())
                        .setMaxRetries(5)
                        .startUpload(); // Starting the upload.

            } catch (Exception exception) {

                // Any failure while building or starting the request is shown as a short toast
                // instead of propagating.
                Toast.makeText(getContext(), exception.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Ignores cancelled results. For OK results with code 1, flag decides between gallery decode
     * (2), camera thumbnail (1) and PDF upload (3).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only creates the folder as a side effect. The returned File is not used here.
        getFile();
        if (resultCode == Activity.RESULT_OK && requestCode == IMAG_RESULT) {
            if (flag == 2) {
                Uri select_image = data.getData();

                // Two-pass decode. The first pass reads only the dimensions to compute the sample
                // size. The stream is opened again because the first pass consumes it.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;

                try {
                    imgnews.setVisibility(View.VISIBLE);
                    InputStream imageIS = getActivity().getContentResolver().openInputStream(select_image);
                    BitmapFactory.decodeStream(imageIS, null, options);
                    imageIS.close();

                    // Targets about 100x100, so large gallery images are decoded at a reduced
                    // size, which keeps the Base64 text sent and stored small.
                    options.inSampleSize = calculateInSampleSize(options, 100, 100);
                    options.inJustDecodeBounds = false;
                    InputStream imageIS2 = getActivity().getContentResolver().openInputStream(select_image);
                    BMP = BitmapFactory.decodeStream(imageIS2, null, options);
                    imageIS2.close();

                    imgnews.setImageBitmap(BMP);

                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            else if(flag == 1)
            {


                imgnews.setVisibility(View.VISIBLE);

                // The camera's thumbnail bitmap is carried in the "data" extra.
                Bundle extras = data.getExtras();
                BMP=(Bitmap) extras.get("data");


                imgnews.setImageBitmap(BMP);

            }
            else if(flag == 3)
            {
                // The upload starts at once and is not part of the news request.
                uri = data.getData();
                PdfUploadFunction();
            }
        }

    }
    /**
     * Replaces the main content area and adds the transaction to the back stack under "Home", so
     * Back returns to the screen that was replaced.
     */
    public void replacefragment(Fragment fragment) {

        getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("Home").replace(R.id.content_main, fragment).commit();
    }

}
