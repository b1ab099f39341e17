/*
 * Shows a splash screen that waits for an interstitial ad, then opens Welcome and finishes. A
 * Handler runnable ticks every 100 ms and opens Welcome after about five seconds, or on the next
 * tick once the ad fails to load. If the ad loads first, it is shown and the ticks are cancelled,
 * so closing the ad opens Welcome instead. The stop flag and the Intent ix are shared by both
 * paths.
 */
package com.music.mohamedabdoNoNet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class testAc extends AppCompatActivity {
    private InterstitialAd interstitial;
    private Handler mHandler;
    Intent ix;
    int i;
    ImageView img;
    boolean stop;
    boolean doit = true;
    @Override
    public void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);



        img =(ImageView) findViewById(R.id.splashid);
        ix = new  Intent(testAc.this ,Welcome.class);

        stop=false;
        affichageAds();
        mHandler = new Handler();
        startRepeatingTask();
        // Set after the first run has already raised i from 0 to 1, so the count restarts: posted
        // runs see 0 through 50, and the one at 50 opens Welcome, about 5.1 seconds in.
        i=-1;
    }


    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            i++;
            // stop is read only on a tick, so a failed ad load opens Welcome within about 100 ms.
            if(i<50&&stop==false) {
                mHandler.postDelayed(this, 100);
                Log.d("FATAL", ""+i);
            }
            else
            {
                startActivity(ix);
                stopRepeatingTask();
                finish();
            }}};


    void startRepeatingTask() {
        runnable.run();
    }

    void stopRepeatingTask() {
        mHandler.removeCallbacks(runnable);
    }

    @Override
    protected void onDestroy() {
        // Back during the splash ends the countdown, so Welcome is not opened.
        stopRepeatingTask();
        super.onDestroy();
    }





    public void displayInterstitial() {
        if (interstitial.isLoaded()) {

            interstitial.show();

        }
    }

    public void affichageAds(){

        final AdRequest adRequest = new AdRequest.Builder().build();

        interstitial = new InterstitialAd(this);
        // Insert the Ad Unit ID
        interstitial.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // An ad that loads once the splash is finishing is not shown.
                if (isFinishing())
                    return;
                // Removing the pending tick here leaves onAdClosed as the only path to Welcome.
                interstitial.show();
                stopRepeatingTask();

            }

            @Override
            public void onAdFailedToLoad(int i) {
                stop=true;

            }

            @Override
            public void onAdOpened() {
                stopRepeatingTask();

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                stop=true;
                startActivity(ix);
                stopRepeatingTask();
                finish();



            }
        });

    }
}
