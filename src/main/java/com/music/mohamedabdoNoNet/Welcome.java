/*
 * Shows a start screen that loads a banner ad, fetches a JSON list of entries in the background
 * and fills a ListView whose rows each open their own URL. Each tappable area first stores a
 * destination in intentt. Then affichageAds starts loading an interstitial under a progress
 * dialog, and startRepeatingTask polls it every 100 ms. The destination opens when the poll runs
 * out, when the poll sees the stop flag set by a failed load, or when a shown ad is closed.
 * intentt, x, stop, mHandler and progressDialog are shared by the click handlers, the poll, the ad
 * callbacks and the fetch task.
 */
package com.music.mohamedabdoNoNet;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Welcome extends AppCompatActivity {

    Intent i;
    /**
     * Destination of the last tap, read later by the poll's final tick and by onAdClosed. Each
     * click must assign it before calling affichageAds and startRepeatingTask.
     */
    Intent intentt;
    private String TAG = Welcome.class.getSimpleName();
    private ProgressDialog progressDialog;
    private ListView listView;
    /**
     * Rebuilt in onPostExecute from contactJsonList. Being static, it outlives this activity
     * instance.
     */
    private static CustomAdapter adapter;

    // URL to get contacts JSON
    private static String Jsonurl = "https://music-feed.example/android/MusicApp/output.json?reg=ALL";


    /**
     * Filled by doInBackground off the UI thread and bound to the list in onPostExecute. On a
     * JSONException it keeps whatever entries were parsed before the failing one.
     */
    ArrayList<DataModel> contactJsonList;

    //ads

    AdRequest adRequest;

    private InterstitialAd interstitial;

    private AdView mAdView;

    TextView txt;
    ImageView img;
    Typeface typeface;
    LinearLayout ly1, ly2, ly3, ly4, ll;
    Button btn;
    Button pp;
    MyDatabaseHelper myDb;


    /**
     * Null until the first tap. Each tap assigns it before startRepeatingTask because the first
     * tick posts its follow-up on it, and stopRepeatingTask removes callbacks from it.
     */
    private Handler mHandler;

    /**
     * Poll tick counter: values 0 to 19 keep polling, and 20 ends the wait.
     */
    int x;
    /**
     * Set true by a failed load, a closed ad or the poll's final tick. A tick that sees it true
     * opens intentt at once, and onAdLoaded skips showing the ad.
     */
    boolean stop;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcomelay);
        adRequest = new AdRequest.Builder().build();
        Log.d("FATAL","fsff");
        stop=false;
        x=-1;

        mAdView = (AdView) findViewById(R.id.adView);
        // The banner uses the request built above and is independent of the interstitial flow.
        mAdView.loadAd(adRequest);
        pp = (Button)findViewById(R.id.pplink);

        pp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opens a fixed privacy page with whatever app handles ACTION_VIEW, with no ad
                // step.
                intent.setData(Uri.parse("https://privacy-pages.example/privacy/msApp/all.html"));
                startActivity(intent);
            }
        });



        //welcome lay
        contactJsonList = new ArrayList<>();



        listView = (ListView) findViewById(R.id.listview);

        txt = (TextView) findViewById(R.id.downapp);

        typeface = Typeface.createFromAsset(getAssets(), "fonts/font.ttf");
        txt.setTypeface(typeface);


       // Layout hidden by GetContacts when the fetch returns null or the JSON cannot be parsed.
       ll =(LinearLayout)findViewById(R.id.whenNoNet);

        ly1=(LinearLayout)findViewById(R.id.startd);
        ly2 = (LinearLayout)findViewById(R.id.infoapp);
        ly3 = (LinearLayout)findViewById(R.id.rateus);
        ly4 = (LinearLayout)findViewById(R.id.share);
        img = (ImageView)findViewById(R.id.splashid2);


        ly2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                stop=false;

                // Opens a fixed web page once the ad step ends.
                intentt = new Intent(Intent.ACTION_VIEW);
                intentt.setData(Uri.parse("https://www.facebook.com/examplepage/"));

                affichageAds();

                mHandler = new Handler();
                startRepeatingTask();

                stop=false;

            }
        });

        ly3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                stop=false;
                intentt = new Intent(Intent.ACTION_VIEW);
                // Store details page for this app's own package name.
                intentt.setData(Uri.parse("http://play.google.com/store/apps/details?id="+ getPackageName()));

                affichageAds();

                mHandler = new Handler();
                startRepeatingTask();

                stop=false;

            }
        });
        ly4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                stop=false;
                myDb = new MyDatabaseHelper(getApplicationContext());
                // A count above zero sends the tap to mySongs; zero or less opens MainActivity
                // with the extra key set to ok.
                if(myDb.getProfilesCount()>0){
                    intentt=new Intent(Welcome.this, mySongs.class);

                    affichageAds();

                    mHandler = new Handler();
                    startRepeatingTask();

                    stop=false;

                }

                else {
                    intentt=new Intent(Welcome.this, MainActivity.class);
                    intentt.putExtra("key", "ok");

                    affichageAds();

                    mHandler = new Handler();
                    startRepeatingTask();

                    stop=false;

                }
            }
        });




        // Calling async task to get json
        new GetContacts().execute();

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same ad flow as the start area, going to MainActivity without any extra.
                intentt=new Intent(Welcome.this, MainActivity.class);
                stop=false;
                affichageAds();

                mHandler = new Handler();
                startRepeatingTask();

                stop=false;
            }
        });

        ly1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                stop=false;

                intentt=new Intent(Welcome.this, MainActivity.class);

                affichageAds();

                mHandler = new Handler();
                startRepeatingTask();

                stop=false;
            }
        });

    }


    /**
     * Polls every 100 ms, so at most 20 ticks (about 2 seconds) while no interstitial has loaded,
     * then opens intentt. x is set to -1 when a click starts a fresh loop, so its first tick makes
     * it 0; onAdLoaded and onAdClosed reset it to 0.
     */
    Runnable runnable = new Runnable(){
        @Override
        public void run() {

            // Example: a tap sets x to -1, so ticks at 0 to 1900 ms see x from 0 to 19 and keep
            // polling. The tick at about 2000 ms sees 20 and opens intentt. A failed load sets
            // stop and cuts this short to the next tick.
            x++;
            if(x<20 && stop==false){
                displayInterstitial();
                mHandler.postDelayed(this, 100);// 100 milli seconds
            }else{
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                startActivity(intentt);
                stopRepeatingTask();
                // Marks this run as done, so an ad that loads later is not shown.
                stop=true;
            }

        }
    };


    void startRepeatingTask()
    {
        x=-1;
        // The first tick runs synchronously on the calling thread, so the interstitial is checked
        // right away; later ticks come from mHandler.
        runnable.run();
    }

    void stopRepeatingTask()
    {
        // Cancels a pending tick. When onAdLoaded calls it, this also keeps the poll from reaching
        // its final tick and opening intentt while the ad is up.
        mHandler.removeCallbacks(runnable);
    }


    /**
     * Called on each tick. It does nothing until the interstitial from the latest affichageAds
     * call reports that it has loaded.
     */
    public void displayInterstitial() {
        // If Ads are loaded, show Interstitial else show nothing.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }



    }

    public void affichageAds(){

        // Replaces the shared progressDialog, so later isShowing and dismiss calls from the poll
        // and the ad callbacks act on this one.
        progressDialog = new ProgressDialog(this,R.style.MyDialogTheme);
        progressDialog.setMessage("الرجاء الإنتظار...");
        progressDialog.setCancelable(true);
        progressDialog.show();


        // Create an ad request.
        final AdRequest adRequest = new AdRequest.Builder().build();


        // Prepare the interstitial ad
        interstitial = new InterstitialAd(this);
        // A new InterstitialAd is built per tap, so displayInterstitial only checks the newest
        // one.
        interstitial.setAdUnitId(getString(R.string.interstitial_full_screen));

        // Begin loading your interstitial.

        interstitial.loadAd(adRequest);

        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The next poll tick sees stop and opens intentt, so a failed load ends the wait
                // within about 100 ms instead of two seconds.
                stop=true;

                if (progressDialog.isShowing())
                    progressDialog.dismiss();

            }

            @Override
            public void onAdLeftApplication() {
                // Called when an ad leaves the application (e.g.,
                // because the user clicked on an ad).
            }

            @Override
            public void onAdClosed() {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                stop=true;
                // Opens the tapped destination once the user dismisses the ad.
                startActivity(intentt);


                x=0;
            }


            @Override
            public void onAdLoaded() {
                // The ad is shown here on load, and the polling is cancelled so
                // displayInterstitial does not call show again. Once the run has opened intentt,
                // the ad is not shown.
                if (stop)
                    return;
                interstitial.show();
                stopRepeatingTask();
                x=0;

            }


            @Override
            public void onAdOpened() {
                // The dialog is closed as soon as the ad covers the screen.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    protected void onRestart() {
        super.onRestart();

    }



    /**
     * Async task class to get json by making HTTP call
     */
    private class GetContacts extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            progressDialog = new ProgressDialog(Welcome.this,R.style.MyDialogTheme);
            progressDialog.setMessage("الرجاء الإنتظار...");
            progressDialog.setCancelable(true);
            progressDialog.show();


        }

        @SuppressLint("WrongThread")
        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(Jsonurl);

            // Logs the whole response, or null when the call returned nothing.
            Log.e(TAG, "Response from url: " + jsonStr);

            // A null response skips parsing and hides ll instead.
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    JSONArray contacts = jsonObj.getJSONArray("contacts");

                    // looping through All Contacts
                    for (int i = 0; i < contacts.length(); i++) {
                        // getString throws JSONException when a key is missing, which ends the
                        // loop and takes the hide-ll path below.
                        JSONObject c = contacts.getJSONObject(i);

                        String id = c.getString("id");
                        String name = c.getString("name");
                        String email = c.getString("email");

                        String gender = c.getString("gender");
                        String url = c.getString("url");

                        // The constructor takes name, email, gender, id, url, an order that
                        // differs from the order the fields are read.
                        contactJsonList.add(new DataModel(name,email,gender,id,url));


                    }


                } catch (final JSONException e) {
                    // Entries parsed before the bad one stay in contactJsonList and still reach
                    // the adapter.
                    progressDialog.dismiss();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Views may only be changed on the UI thread
                            ll.setVisibility(View.GONE);
                        }
                    });

                }
            }else {
                progressDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Views may only be changed on the UI thread
                        ll.setVisibility(View.GONE);
                    }
                });
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            /**
             * Updating parsed JSON data into ListView
             * */
            adapter= new CustomAdapter(contactJsonList,getApplicationContext());

            listView.setAdapter(adapter);


            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int position, long arg3) {

                    // The row position indexes contactJsonList, the same list the adapter was
                    // built from.
                    DataModel itemValue    = contactJsonList.get(position);

                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // Each entry's url field is opened with whatever app handles ACTION_VIEW for
                    // it.
                    i.setData(Uri.parse(itemValue.getUrl()));
                    startActivity(i);

                }

            });



        }
    }
}
