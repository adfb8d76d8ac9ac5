/*
 * Shows a randomly chosen ad image, loaded from the Parse "Ads" class, while a non-cancelable
 * loading dialog is up. A worker thread checks the network, fetches the ad's link and image, then
 * dismisses the dialog. The dismiss listener reads the shared flag ch: it keeps the page with the
 * image, or finishes it. Touching the image opens the ad's link, if one was loaded, and closes the
 * page, as the close button does.
 */
package com.norvetra.flashalerts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.parse.Parse;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.List;
import java.util.Random;

public class AdsPage extends Activity {

    ImageView image;
    String objectId;
    List<ParseObject> ob;
    ParseFile fileObject;
    Bitmap bit;
    int i = 0;
    Button close;
    /**
     * Null until the worker reads an ad's "Uri" field; the touch listener opens it only when set.
     */
    String urlstring;
    /**
     * Written by the worker thread and read by the dismiss listener: true keeps the page, false
     * finishes it.
     */
    boolean ch=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads);
        image = findViewById(R.id.image);
        close = findViewById(R.id.close);
        // Parse must be initialized before any of the queries below run.
        Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID","YOUR_PARSE_CLIENT_KEY");
        // Enables an automatic anonymous user, and makes objects saved later publicly readable by
        // default.
        ParseUser.enableAutomaticUser();
        ParseACL defaultACL = new ParseACL();
        defaultACL.setPublicReadAccess(true);
        ParseACL.setDefaultACL(defaultACL, true);

        // nextInt(10) yields 0 to 9, and each value maps to one id below; for example, 3 selects
        // the fourth id.
        int ran = new Random().nextInt(10);


        if (ran==0){
            objectId = "B3Svni9y7F";
        }else if (ran==1){
            objectId = "hssqsg96wx";
        }else if (ran==2){
            objectId = "bogbrnRgCP";
        }else if (ran==3){
            objectId = "H62gM8Yl9m";
        }else if (ran==4){
            objectId = "p86ieUDEcM";
        }else if (ran==5){
            objectId = "Gpj1msSnla";
        }else if(ran==6){
            objectId = "5aCSS7VSrm";
        }else if (ran==7){
            objectId = "vXeMOSciUK";
        }else if (ran==8){
            objectId = "OpQ62wrCrz";
        }else if (ran==9){
            objectId = "UMl8B4QqqA";
        }




        // The dialog is non-cancelable, so the page waits until the worker dismisses it.
        final ProgressDialog ringProgressDialog = ProgressDialog.show(this, "", getString(R.string.loading), true);
        ringProgressDialog.setCancelable(false);

        Thread t = new Thread() {

            @Override
            public void run() {
                try {
                    // With no connection, ch becomes false and the dismiss listener finishes the
                    // page.
                    if(isNetworkAvailable()) {

                        ch=true;

                        ParseQuery<ParseObject> query = ParseQuery.getQuery("Ads");
                        // The query filters on a single objectId, so it finds at most one row and
                        // the ordering has no effect.
                        query.whereEqualTo("objectId", objectId);
                        query.orderByDescending("createdAt");

                        try {
                            ob = query.find();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }


                        for (ParseObject obj : ob) {
                            urlstring =  obj.get("Uri").toString();
                            // Fetches the same row again by id to read its "ImageFile"; these
                            // blocking network calls run on this worker thread, not the UI thread.
                            ParseObject objectAds = query.get(objectId);
                            ParseFile file = (ParseFile) objectAds.get("ImageFile");
                            byte[] imageData = file.getData();
                            bit = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                            // Views are touched on the UI thread only.
                            image.post(new Runnable() {
                                public void run() { image.setImageBitmap(bit); }
                            });

                        }
                    }else{
                        ch=false;
                    }


                    // Keeps the dialog up for two more seconds after loading finishes.
                    Thread.sleep(2000);
                } catch (Exception e) {
                    ch=false;
                }
                // Any exception skips the rest of the try and closes the page, as with no network;
                // the dialog is still dismissed in every case.
                ringProgressDialog.dismiss();
            }
        };
        t.start();

        // Runs when the worker dismisses the dialog; it sets the bitmap a second time, or closes
        // the page when ch is false.
        ringProgressDialog.setOnDismissListener( new DialogInterface.OnDismissListener() {
            public void onDismiss( DialogInterface dialog ) {
                if(ch) {
                    image.setImageBitmap(bit);
                }else {
                    finish();
                }
            }
        } );

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Any touch event opens urlstring, if an ad set one, and closes this page; returning false
        // leaves the event unconsumed.
        image.setOnTouchListener( new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                String url = urlstring;
                if (url != null) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
                finish();
                return false;
            }
        });


    }

    /**
     * Returns true only when there is an active network and it is connected; it returns false when
     * there is none.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
