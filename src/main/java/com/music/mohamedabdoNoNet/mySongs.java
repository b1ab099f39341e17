package com.music.mohamedabdoNoNet;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.onesignal.OneSignal;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Plays the saved favourite songs from raw resources. The index i points into songs, songsName and
 * layerid together, and those three lists must stay aligned entry for entry.
 */
public class mySongs extends AppCompatActivity implements MediaPlayer.OnCompletionListener, AudioManager.OnAudioFocusChangeListener {

    private InterstitialAd interstitial;
    ScrollView scrl;
    Handler handler;
    public RotateAnimation rotateAnimation;
    Runnable runnable;
    SeekBar mSeekBar;
    // Whether playback is currently paused
    Boolean isPaused;
    // Index counter to know the index of songs in the arraySong
    int i=0;
    // Index of the last song in the list
    int value =57;
    ImageButton playit;
    ImageButton preIt;
    ImageButton nextIt;
    // View text showed the post-song time and prev-song time
    TextView txt;
    TextView txt2;
    // The Font type
    Typeface typeface;
    // A media player object use to play all songs
    MediaPlayer mediaPlayer;
    // Id of the previously highlighted layout
    int layClickedOld;
    // An int keep the id of the layout that will be clicked
    int layClickedNew;
    // Will display the name of current song
    TextView songn;
    //The (database helper) object
    MyDatabaseHelper myDb;
    // Store the total number of song have in database
    int sizedb;
    // Song resources, layout ids and names loaded from the database
    ArrayList<Integer> songs;
    ArrayList<Integer> layerid;
    ArrayList<String> songsName;
    // repeat songs button
    Boolean rep = false;
    ImageButton repIt;

    private AdView mAdView;
    AssetFileDescriptor afd;
    AdRequest adRequest ;
    private Activity context;
    private AudioManager mAudioManager;
    ImageView gotomysongs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before checkSizeDB and super.onCreate, so it does not depend on any view being set
        // up.
        OneSignal.startInit(this).init();

        //creating the database object
        myDb = new MyDatabaseHelper(this);


        // checking the size of database (if the size == 0 the activity is closed)
        checkSizeDB();

        // Resetting the index to ZERO ('cause each time you open activity it will start() play the FIRST song
        i = 0;

        isPaused = true;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Initializing the (ads) object
        adRequest = new AdRequest.Builder().build();

        // Request audio focus for music playback
        mAudioManager = (AudioManager)  getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        // Set all layout button invisible  to show them latter
        for (int i = 0; i <= value; i++) {
            // Hides every row lay0..value. All of these ids must exist, or findViewById returns
            // null and setVisibility throws.
            RelativeLayout rl = (RelativeLayout) findViewById(getApplicationContext().getResources().getIdentifier("lay" + i, "id", getPackageName()));
            rl.setVisibility(View.GONE);
        }
        Cursor res = myDb.getAllData();
        //STORE DATA ON THE ARRAY LIST
        songsName = new ArrayList<String>();
        songs= new ArrayList<Integer>();
        layerid= new ArrayList<Integer>();
        int j;
        for(j=0;res.moveToNext();j++)
        {
            // Column 2 holds the raw song resource id, column 1 the display name and column 0 the
            // row layout id. All are stored as strings and parsed here, so a non-numeric value
            // throws NumberFormatException.
            songs.add(Integer.parseInt(res.getString(2)));
            songsName.add( res.getString(1));
            layerid.add(Integer.parseInt(res.getString(0)));
            int idd =Integer.parseInt(res.getString(0));
            // make items visible
            RelativeLayout rl = (RelativeLayout) findViewById(idd);
            rl.setVisibility(View.VISIBLE);
            // make stars visible

            String varLayName =getResources().getResourceEntryName(idd);

            // Strips every non-digit from the entry name, so "lay12" gives 12 and the matching
            // star view is "item_info12".
            int varLayint = Integer.parseInt(varLayName.replaceAll("\\D+",""));
            ImageView ii = (ImageView)findViewById(getApplicationContext().getResources().getIdentifier("item_info"+varLayint, "id", getPackageName()));
            ii.setImageResource(android.R.drawable.btn_star_big_on);
        }
        res.close();
        // After the loop j is the number of rows, so with 3 rows value becomes 2. With 0 rows it
        // becomes -1, and checkSizeDB has already finished the activity.
        value=j-1;


        gotomysongs = (ImageView) findViewById(R.id.iconbg);
        gotomysongs.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Starts another instance of this same activity. The current player is paused, not
                // released.
                Intent intent = new Intent(mySongs.this , mySongs.class);
                startActivity(intent);
                isPaused =true;
                rotateAnimation = new RotateAnimation(360.0f,  0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                rotateAnimation.setDuration(500);
                mySongs.this.findViewById(R.id.iconbg).startAnimation(rotateAnimation);

                pauseMySong();
                displayInterstitial();
            }
        });


        //----------INTERSTITIAL(SPECIAL ADS)-------------------
        interstitial = new InterstitialAd(mySongs.this);
        // Insert the Ad Unit ID
        interstitial.setAdUnitId(getString(R.string.interstitial_full_screen));



        // REPEAT ONE SONG FOREVER
        repIt = (ImageButton) findViewById(R.id.rep);
        repIt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (rep == true) {
                    rep = false;
                    repIt.setImageResource(R.drawable.ic_repeat);
                } else {
                    rep = true;
                    repIt.setImageResource(R.drawable.ic_repeat1);
                }
            }
        });

        scrl = (ScrollView) findViewById(R.id.scrl);
        mAdView = (AdView) findViewById(R.id.adView);
        mAdView.loadAd(adRequest);

        interstitial.loadAd(adRequest);

        playit = (ImageButton) findViewById(R.id.play);
        preIt = (ImageButton) findViewById(R.id.pre);
        nextIt = (ImageButton) findViewById(R.id.next);
        mSeekBar = (SeekBar) findViewById(R.id.seekBar);
        // Plays the first saved song. With no songs checkSizeDB has finished the activity, so the
        // rest is skipped.
        if (isFinishing())
            return;
        mediaPlayer = MediaPlayer.create(mySongs.this,songs.get(i));
        mediaPlayer.setOnCompletionListener(this);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/font.ttf");
        txt = (TextView) findViewById(R.id.txtdr);
        txt2 = (TextView) findViewById(R.id.txtdr2);
        songn = (TextView) findViewById(R.id.namesong);
        // The first row is treated as the highlighted one before any song has been chosen.
        layClickedOld = layerid.get(0);

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mediaPlayer != null && fromUser) {
                    // The seek bar works in whole seconds and the player works in milliseconds, so
                    // progress 75 seeks to 75000 ms. User drags are the only thing that seeks
                    // here, so the periodic setProgress does not feed back into the player.
                    mediaPlayer.seekTo(progress*1000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });



        handler = new Handler();

        playit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (isPaused == true) {
                    isPaused = false;
                    playMySong();
                    rotate();
                    interstitial.loadAd(adRequest);
                }
                else
                {
                    isPaused = true;
                    rotateAnimation = new RotateAnimation(360.0f,  0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    rotateAnimation.setInterpolator(new LinearInterpolator());
                    rotateAnimation.setDuration(500);
                    mySongs.this.findViewById(R.id.iconbg).startAnimation(rotateAnimation);

                    pauseMySong();
                    displayInterstitial();
                }



                // Posts a notification and moves the highlight. It relies on layClickedOld naming
                // a view that exists.
                doBackground();

            }
        });
        //------------listener of the BANNER---------

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {

            }
        });



        // Back of songs
        preIt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The old highlight is remembered before i moves, so doBackground can clear it.
                layClickedOld = layerid.get(i);
                i--;
                // Wraps around, so going back from index 0 lands on the last song.
                i=checkInt(i);
                layClickedNew = layerid.get(i);
                rotate();
                StartNewSong();


                doBackground();

            }
        });

        // NExt of songs
        nextIt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                layClickedOld = layerid.get(i);
                i++;
                // Wraps around, so going forward past the last song returns to index 0.
                i=checkInt(i);
                layClickedNew = layerid.get(i);
                rotate();
                StartNewSong();


                doBackground();

            }
        });




    }




    /**
     * Wraps an index into the range 0..value: above value gives 0 and below 0 gives value. Only a
     * single step out of range is corrected.
     */
    public int checkInt(int i)
    {
        if (i>value) {
            i=0;
        }
        else
        if (i<0){
            i=value;
        }
        return i;

    }



    /**
     * This will called after you finish your
     * song
     */

    public void onCompletion(MediaPlayer player) {

        // The finished row is remembered before i moves, so doBackground can clear it.
        layClickedOld = layerid.get(i);
        // In repeat mode i stays unchanged, so the same song is played again.
        if (rep == false) {
            i++;

        }
        i = checkInt(i);

        rotate();
        doBackground();

        play();
        initializeSeekBar();
    }

    /**
     * This is the function that will be constantly used the get and play media data FROM RAW
     */

    public void play() {
        interstitial.loadAd(adRequest);
        // Resolves the raw resource for the current index. A changed i must already be wrapped by
        // checkInt before this is called.
        afd = getResources().openRawResourceFd(songs.get(i));
        songn.setText(songsName.get(i));
        songn.setTypeface(typeface);

        try {

            // The reset is required before setDataSource, because the player may be started or
            // completed and cannot take a new source in those states.
            mediaPlayer.reset();



            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
            mediaPlayer.prepare();

            mediaPlayer.start();

            // The descriptor is closed only on success. On an exception it stays open.
            afd.close();

        } catch (IllegalArgumentException e) {
            Log.e("TAG", "Unable to play audio queue do to exception: " + e.getMessage(), e);
        } catch (IllegalStateException e) {
            Log.e("fffff", "Unable to play audio queue do to exception: " + e.getMessage(), e);
        } catch (IOException e) {
            Log.e("ffff", "Unable to play audio queue do to exception: " + e.getMessage(), e);
        }
    }


    /**
    * Show elapsed time and total time of song
    * */

    protected void getAudioStats() {

        int totalDuration = mediaPlayer.getDuration()/ 1000;

        // This equals the current position in seconds, allowing for a one-second rounding
        // difference from integer division. For example, duration 200500 and position 30000 give
        // 200 - 170 = 30.
        int currentLoc =totalDuration- (mediaPlayer.getDuration() -mediaPlayer.getCurrentPosition())/ 1000;


        //get minutes and secondes
        String mysecondea = String.format("%02d", currentLoc % 60);
        // Minutes are taken modulo 60, so a track of an hour or more shows only the leftover
        // minutes.
        String myminutesa = String.format("%02d", (currentLoc / 60) % 60);

        String mysecondea2 = String.format("%02d", totalDuration % 60);
        String myminutesa2 = String.format("%02d", (totalDuration / 60) % 60);


        String myAudioStats = myminutesa + ":" + mysecondea;

        String myAudioStats2 =  myminutesa2 + ":"+mysecondea2;


        txt.setText(myAudioStats);
        txt2.setText(myAudioStats2);
    }

    public void initializeSeekBar() {
        mSeekBar.setMax(mediaPlayer.getDuration()/1000);

        // The runnable re-posts itself every second until it is removed. Each call creates a new
        // runnable, and only the most recent one is kept in the field that removeCallbacks uses.
        runnable = new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null) {
                    int mCurrentPosition = mediaPlayer.getCurrentPosition() / 1000;
                    mSeekBar.setProgress(mCurrentPosition);
                    getAudioStats();
                }
                handler.postDelayed(runnable, 1000);
            }
        };
        handler.postDelayed(runnable, 1000);
    }


    private void addNotification(String singerName) {
        Intent intent = new Intent(this, mySongs.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 and flags 0 mean every call reuses the same PendingIntent. SINGLE_TOP
        // brings back the existing top instance instead of stacking another one.
        PendingIntent mPendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        Notification.Builder builder = new Notification.Builder(this);
        Bitmap icon = BitmapFactory.decodeResource(getResources(),R.drawable.icon);


        builder.setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                .setContentTitle(getString(R.string.app_name))
                .setLargeIcon(icon)
                .setTicker(getString(R.string.singername))
                .setContentText(singerName)
                .setVibrate(new long[]{0})
                .setContentIntent(mPendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // From API 26 a notification without a channel is not shown, so the channel is created
        // with low importance before notify. Creating an existing channel again does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Configure the notification channel.
            String id = "cid";
            CharSequence name = "name";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            builder.setChannelId(id);
            notificationManager.createNotificationChannel(mChannel);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            notificationManager.notify(0, builder.build());
    }







    /**
     * A Method called to play current song and set interface with the name of the song.
     * it's called when you want to start the Play button.
     */

    public void playMySong() {
        playit.setImageResource(R.drawable.pause);
        mediaPlayer.start();
        initializeSeekBar();
        /*************NAME OF SONG*************/
        songn.setText(songsName.get(i));
        songn.setTypeface(typeface);
    }


    /**
     * Function called to stop current song, change play button to play it
     */
    public void pauseMySong() {

        playit.setImageResource(R.drawable.play);
        // Stops the per-second seek-bar updates while paused.
        handler.removeCallbacks(runnable);
        mediaPlayer.pause();

    }

    /**
     * if you want to start a New Song
     */
    public void StartNewSong() {
        playit.setImageResource(R.drawable.pause);
        isPaused = false;
        play();
        // Called after play(), so setMax sees the new song's duration.
        initializeSeekBar();
    }

    /**
     * Starts the background service while the activity is paused
     */


    protected void onPause() {

        super.onPause();
        // The service runs only while the activity is not in front. onResume stops it again.
        startService(new Intent(this, MyService.class));
    }


    /**
     * Stops the background service when the activity comes back to the front
     */

    protected void onResume() {

        super.onResume();

        stopService(new Intent(this, MyService.class));
    }


    /**
     * Cancels the notification, releases audio focus and the player, and stops the seek-bar
     * updates when the activity is destroyed
     */


    protected void onDestroy() {
        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.cancel(0);


        // Balances the requestAudioFocus made in onCreate.
        mAudioManager.abandonAudioFocus(this);
        if (mediaPlayer != null)
            mediaPlayer.release();
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        super.onDestroy();

    }

    public void displayInterstitial() {
        if (interstitial.isLoaded()) {

            interstitial.show();

        }
    }

    /**
     * ACTION TAKEN WHEN YOU CLICK ONE SOONG OF THE LIST
     */


    public void buttonClicked(View v) {
        layClickedNew = v.getId();
        layClickedOld = layerid.get(i);
        // Maps the tapped row's view id to its list index. An id not in layerid gives -1, which
        // makes the later songs.get throw.
        i = layerid.indexOf(v.getId());


        rotate();
        StartNewSong();


        Log.d("FATAL", v.getId() + "");


        doBackground();


    }


    /**
     * Removes the clicked song from the favourites table and hides its item
     */

    public void buttonClicked2(View v) {
        String idName = getResources().getResourceEntryName(v.getId());
        // The tapped view's name carries the same numeric suffix as its row, so "item_info7" maps
        // to row "lay7" and string "song7".
        int varLayint = Integer.parseInt(idName.replaceAll("\\D+",""));
        int idd = getApplicationContext().getResources().getIdentifier("lay" + varLayint, "id", getPackageName());
        String songName="song"+varLayint;
        int resID = getApplicationContext().getResources().getIdentifier(songName, "string", getPackageName());
        //get name of sond to display SNACKBAR
        songName=getString(resID);
        // The favourites table uses the row layout id as its key.
        myDb.deleteData(idd+"");
        RelativeLayout rl = (RelativeLayout) findViewById(idd);
        rl.setVisibility(View.GONE);
        String snackbarStatusMessage ="تم حذف '"+songName+"' من المفضلة ";
        // One fewer song, so the last valid index shrinks before i is re-wrapped. i moves back only
        // when the removed song is the current one or comes before it.
        value--;
        if (layerid.indexOf(idd) <= i)
            i--;
        i=checkInt(i);
        // If that was the last favourite, this stops the player and finishes the activity.
        checkSizeDB();
        snack(v,snackbarStatusMessage,0);



        // The three parallel lists are trimmed at the same index to keep them aligned.
        int index = layerid.indexOf(idd);
        songsName.remove(index);
        songs.remove(index);
        layerid.remove(index);
    }

    public void rotate() {
    }


    /**
     * Clears the background of the previously highlighted row and marks the row for index i. It
     * also refreshes the notification text.
     */
    public void doBackground() {
        addNotification(songsName.get(i));
        RelativeLayout relativeLayoutOld = (RelativeLayout) findViewById(layClickedOld);
        relativeLayoutOld.setBackgroundResource(0);

        RelativeLayout relativeLayoutNew = (RelativeLayout) findViewById(layerid.get(i));
        relativeLayoutNew.setBackgroundResource(R.drawable.round);
    }

    // Reads the number of saved songs; if there are none, stops playback and closes the activity
    public void checkSizeDB() {
        // checkSizeDB is first called from onCreate before handler is created.
        sizedb = myDb.getProfilesCount();
        if (sizedb == 0) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
            if (handler != null)
                handler.removeCallbacks(runnable);
            killActivity();

        }
    }


    //-----------SNAKC BAR -----------------------
    public void snack(View v , String snackbarStatusMessage, int vert) {
        if (!TextUtils.isEmpty(snackbarStatusMessage)) {

            Snackbar snackbar = Snackbar.make(v, snackbarStatusMessage, Snackbar.LENGTH_SHORT);

            View snackBarView = snackbar.getView();

            TextView view = (TextView) snackBarView.findViewById(android.support.design.R.id.snackbar_text);
            if (vert == 1)
                view.setTextColor(Color.GREEN);
            else
                view.setTextColor(Color.RED);

            view.setTypeface(typeface);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                view.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            } else {
                view.setGravity(Gravity.CENTER_HORIZONTAL);
            }
            view.setTextSize(20f);

            snackbar.show();
        }
    }

    public class ViewDialog {

        /**
         * A modal that cannot be dismissed by touching outside it. Back cancels it, "No" sends the
         * user to the home screen, and "Ok" stops the player and finishes the activity.
         */
        public void showDialog(final Activity activity) {

            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey (DialogInterface dialog, int keyCode, KeyEvent event){
                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                        dialog.cancel();

                        return true;
                    }
                    return false;
                }
            });
            FrameLayout frameLayoutNo = (FrameLayout) dialog.findViewById(R.id.frmNo);
            frameLayoutNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    // NEW_TASK is needed to launch the home screen as its own task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });

            FrameLayout frameLayoutOk = (FrameLayout) dialog.findViewById(R.id.frmOk);
            frameLayoutOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mediaPlayer != null) {

                        mediaPlayer.stop();
                        mediaPlayer.release();
                    }
                    handler.removeCallbacks(runnable);
                    dialog.cancel();
                    finish();

                }
            });
            dialog.show();
        }
    }

    /**
     * Back does not finish the activity directly. It asks through the dialog instead.
     */
    public void onBackPressed() {


        final ViewDialog alert = new ViewDialog();
        alert.showDialog(this);


    }


    private void killActivity() {
        finish();
    }

    public void onAudioFocusChange(int focusChange) {
        // All audio-focus loss codes are negative, so any loss, including a transient one, pauses
        // playback.
        if(focusChange<=0) {
            //focus loss
            isPaused = true;
            pauseMySong();
        }
    }
}
