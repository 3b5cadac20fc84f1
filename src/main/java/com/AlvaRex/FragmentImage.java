/*
 * Lets the user attach up to four pictures to the slots img2 to img5, taken with the camera or
 * picked from the gallery, and remove one by tapping it. The camera and gallery buttons set the
 * flag field and then launch an activity for result with the same request code. onActivityResult
 * reads flag to decide how to get the bitmap, then fills the first empty slot in the order img2,
 * img3, img4, img5. The back button turns each slot into Base64 JPEG text, or the literal string
 * "null" when the slot is empty, and saves the four strings under "sendimg". It then writes "2"
 * under key f1 of the "flag" preferences and swaps in FragmentAddNews.
 */
package com.AlvaRex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FragmentImage extends Fragment
{
    View v;
    ImageButton bgallerya, bcameraa;
    /**
     * Holds the bitmap decoded by the latest onActivityResult call, whichever source it came from.
     */
    Bitmap BMP;
    /**
     * Both the camera and the gallery launch use this code, so requestCode alone cannot tell them
     * apart; flag carries that difference.
     */
    private final int IMAG_RESULT = 1;
    Button bback;
    String rimg2, rimg3, rimg4, rimg5;
    ImageView img2, img3, img4, img5;

    // 1 = camera, 2 = gallery
    int flag = 0;

    /**
     * One builder is shared by all four slot listeners. Each tap sets the positive and negative
     * buttons again before create(), so "Oui" in the shown dialog clears the slot that was just
     * tapped.
     */
    AlertDialog.Builder builderi;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        v = inflater.inflate(R.layout.fragmentimage, container, false);
        bgallerya    = v.findViewById(R.id.bgallerya);
        bcameraa    = v.findViewById(R.id.bcameraa);
        img2 = v.findViewById(R.id.img2);
        img3 = v.findViewById(R.id.img3);
        img4 = v.findViewById(R.id.img4);
        img5 = v.findViewById(R.id.img5);
        bback = v.findViewById(R.id.bback);

        builderi = new AlertDialog.Builder(getContext());
        builderi.setTitle("Supprimer ?");

        img2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only a filled slot asks for confirmation; taps on an empty slot do nothing.
                if (img2.getDrawable()!=null)
                {
                    builderi.setPositiveButton("Oui", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Clearing the drawable makes getDrawable() return null, so the slot
                            // counts as empty again both for onActivityResult and for the back
                            // button.
                            img2.setImageResource(0);
                        }
                    });
                    builderi.setNegativeButton("Non", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });
                    builderi.create().show();
                }
            }
        });

        img3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (img3.getDrawable()!=null)
                {
                    builderi.setPositiveButton("Oui", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            img3.setImageResource(0);
                        }
                    });
                    builderi.setNegativeButton("Non", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });
                    builderi.create().show();
                }
            }
        });

        img4.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (img4.getDrawable()!=null)
                {
                    builderi.setPositiveButton("Oui", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            img4.setImageResource(0);
                        }
                    });
                    builderi.setNegativeButton("Non", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });
                    builderi.create().show();
                }
            }
        });

        img5.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (img5.getDrawable()!=null)
                {
                    builderi.setPositiveButton("Oui", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            img5.setImageResource(0);
                        }
                    });
                    builderi.setNegativeButton("Non", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });
                    builderi.create().show();
                }
            }
        });

        bback.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Every exit writes all four keys; an empty slot is stored as the text "null"
                // rather than being left out.
                if (img2.getDrawable()==null)
                {
                    rimg2 = "null";
                }
                else
                {
                    // The cast relies on the slot holding a BitmapDrawable, which is what
                    // setImageBitmap in onActivityResult puts there.
                    rimg2 = imagetoString(((BitmapDrawable)img2.getDrawable()).getBitmap());
                }

                if (img3.getDrawable()==null)
                {
                    rimg3 = "null";
                }
                else
                {
                    rimg3 = imagetoString(((BitmapDrawable)img3.getDrawable()).getBitmap());
                }

                if (img4.getDrawable()==null)
                {
                    rimg4 = "null";
                }
                else
                {
                    rimg4 = imagetoString(((BitmapDrawable)img4.getDrawable()).getBitmap());
                }

                if (img5.getDrawable()==null)
                {
                    rimg5 = "null";
                }
                else
                {
                    rimg5 = imagetoString(((BitmapDrawable)img5.getDrawable()).getBitmap());
                }

                SharedPreferences.Editor editor = getContext().getSharedPreferences("sendimg", Context.MODE_PRIVATE).edit();
                editor.putString("img2", rimg2);
                editor.putString("img3", rimg3);
                editor.putString("img4", rimg4);
                editor.putString("img5", rimg5);

                // apply() writes to disk in the background, but the new values are visible at once
                // to later reads of the same preferences in this process.
                editor.apply();

                SharedPreferences.Editor editor5 = getContext().getSharedPreferences("flag", Context.MODE_PRIVATE).edit();
                editor5.putString("f1", "2");
                editor5.apply();

                // The fragment swap goes through replacefragment, so it is added to the back
                // stack.
                replacefragment(new FragmentAddNews());
            }
        });

        bgallerya.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // flag must be set before the launch, because onActivityResult reads it to choose
                // the URI decoding path.
                flag = 2;
                selectimage();
            }
        });

        bcameraa.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Marks the result as a camera result, which is read from the intent extras
                // instead of from a URI.
                flag = 1;
                Intent intentcamera = new Intent("android.media.action.IMAGE_CAPTURE");
                // No output file is passed, so the camera app returns only a small thumbnail
                // bitmap in the "data" extra, which is read in onActivityResult.
                startActivityForResult(intentcamera,IMAG_RESULT);
            }
        });

        return v;
    }

    public void selectimage()
    {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        startActivityForResult(intent, IMAG_RESULT);
    }

    /**
     * Creates the folder "sdcard/camera_app" if it is missing (one level only, through mkdir) and
     * returns a File for cam_iamge.jpg inside it without creating that file.
     */
    private File getFile()
    {
        File folder = new File("sdcard/camera_app");

        if(!folder.exists())
        {
            folder.mkdir();
        }

        File image_file = new File(folder,"cam_iamge.jpg");
        return image_file;
    }

    /**
     * Returns a power-of-two divisor for BitmapFactory that keeps both decoded dimensions above
     * the requested ones. For a 400x300 image with a 100x100 request, the halves are 200 and 150;
     * the loop doubles the divisor to 2, then stops because 150/2 = 75 is not above 100. The image
     * decodes at 200x150. An image not larger than the request in either dimension gets 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (width > reqWidth || height > reqHeight)
        {
            int sizeH = height / 2;
            int sizeW = width / 2;
            // Doubling stops as soon as either halved dimension, divided by the sample size, would
            // no longer exceed its target.
            while ((sizeH / inSampleSize) > reqHeight && (sizeW / inSampleSize) > reqWidth)
            {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Compresses at JPEG quality 100 and Base64-encodes the bytes. Base64.DEFAULT inserts line
     * breaks into the output text.
     */
    private  String imagetoString(Bitmap bitmap)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageb = baos.toByteArray();
        return Base64.encodeToString(imageb, Base64.DEFAULT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        getFile();


        // Cancelled results and any other request code are ignored, leaving the slots unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == IMAG_RESULT)
        {
            if (flag==2)
            {
                Uri URI = data.getData();

                // first pass reads only the bounds to pick a sample size
                BitmapFactory.Options options = new BitmapFactory.Options();
                // This pass fills only outWidth and outHeight and returns no bitmap, so the full
                // image is never held in memory.
                options.inJustDecodeBounds = true;

                try {
                    InputStream imageIS = getActivity().getContentResolver().openInputStream(URI);
                    BitmapFactory.decodeStream(imageIS, null, options);
                    imageIS.close();

                    // Targets about 100x100 pixels; the real result stays larger, as the example
                    // on calculateInSampleSize shows.
                    options.inSampleSize = calculateInSampleSize(options, 100, 100);
                    options.inJustDecodeBounds = false;

                    // The first stream has already been read through, so the URI is opened again
                    // for the real decode.
                    InputStream imageIS2 = getActivity().getContentResolver().openInputStream(URI);

                    BMP = BitmapFactory.decodeStream(imageIS2, null, options);
                    imageIS2.close();

                    // Picks the first empty slot and makes it visible in case it is hidden.
                    if (img2.getDrawable()==null)
                    {
                        img2.setVisibility(View.VISIBLE);
                        img2.setImageBitmap(BMP);
                    }
                    else if  (img3.getDrawable()==null)
                    {
                        img3.setVisibility(View.VISIBLE);
                        img3.setImageBitmap(BMP);
                    }

                    else if  (img4.getDrawable()==null)
                    {
                        img4.setVisibility(View.VISIBLE);
                        img4.setImageBitmap(BMP);
                    }

                    else if  (img5.getDrawable()==null)
                    {
                        img5.setVisibility(View.VISIBLE);
                        img5.setImageBitmap(BMP);
                    }
                    else
                    {
                        // All four slots are full, so the decoded bitmap is discarded.
                        Toast.makeText(getContext(),"Seulement 4 imges",Toast.LENGTH_LONG).show();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            else if (flag==1)
            {
                // The thumbnail from the "data" extra goes to the first empty slot. When all four
                // slots are full it is dropped without a message.
                BMP = (Bitmap)data.getExtras().get("data");
                if (img2.getDrawable()==null)
                {
                    img2.setVisibility(View.VISIBLE);
                    img2.setImageBitmap(BMP);
                }
                else if  (img3.getDrawable()==null)
                {
                    img3.setVisibility(View.VISIBLE);
                    img3.setImageBitmap(BMP);
                }

                else if  (img4.getDrawable()==null   )
                {
                    img4.setVisibility(View.VISIBLE);
                    img4.setImageBitmap(BMP);
                }

                else if  (img5.getDrawable()==null)
                {
                    img5.setVisibility(View.VISIBLE);
                    img5.setImageBitmap(BMP);
                }
            }
        }
    }

    public void replacefragment(Fragment fragment)
    {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces whatever is in content_main and records the change under "Home", so the back
        // key brings this fragment back.
        ft.addToBackStack("Home").replace(R.id.content_main, fragment).commit();
    }
}
