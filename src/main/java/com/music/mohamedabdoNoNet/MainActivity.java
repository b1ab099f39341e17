package com.music.mohamedabdoNoNet;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The song catalogue: plays raw/song0..song57, and its stars add songs to the favourites that
 * mySongs plays, or remove them. It shares its layout with mySongs. The index i points into songs,
 * songsName and layerid together, and row N holds song N.
 */
public class MainActivity extends AppCompatActivity implements MediaPlayer.OnCompletionListener {

    private InterstitialAd interstitial;
    Handler handler;
    Runnable runnable;
    SeekBar mSeekBar;
    // Whether playback is currently paused
    Boolean isPaused;
    // Index of the current song
    int i=0;
    // Index of the last song in the list
    int value =57;
    ImageButton playit;
    ImageButton preIt;
    ImageButton nextIt;
    // Elapsed and total time of the song
    TextView txt;
    TextView txt2;
    Typeface typeface;
    MediaPlayer mediaPlayer;
    // Id of the previously highlighted layout
    int layClickedOld;
    // Will display the name of current song
    TextView songn;
    MyDatabaseHelper myDb;
    ArrayList<Integer> songs;
    ArrayList<Integer> layerid;
    ArrayList<String> songsName;
    Boolean rep = false;
    ImageButton repIt;

    private AdView mAdView;
    AdRequest adRequest ;
    ImageView gotomysongs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        myDb = new MyDatabaseHelper(this);
        isPaused = true;
        adRequest = new AdRequest.Builder().build();
        typeface = Typeface.createFromAsset(getAssets(), "fonts/font.ttf");

        songsName = new ArrayList<String>();
        songs= new ArrayList<Integer>();
        layerid= new ArrayList<Integer>();
        // The names are built from j, so lay0..lay57 ids, raw song0..song57 and string
        // song0..song57 must all exist; getIdentifier gives 0 for a missing name, and getString(0)
        // throws.
        for (int j = 0; j <= value; j++) {
            layerid.add(getResources().getIdentifier("lay" + j, "id", getPackageName()));
            songs.add(getResources().getIdentifier("song" + j, "raw", getPackageName()));
            songsName.add(getString(getResources().getIdentifier("song" + j, "string", getPackageName())));
        }
        // Stars on for the saved songs; column 0 holds the row layout id, so "lay12" has star
        // "item_info12".
        Cursor res = myDb.getAllData();
        while (res.moveToNext()) {
            String varLayName = getResources().getResourceEntryName(Integer.parseInt(res.getString(0)));
            ImageView ii = (ImageView) findViewById(getResources().getIdentifier("item_info" + varLayName.replaceAll("\\D+",""), "id", getPackageName()));
            ii.setImageResource(android.R.drawable.btn_star_big_on);
        }
        res.close();

        // Welcome sends "ok" when it found no favourites to open
        if ("ok".equals(getIntent().getStringExtra("key")))
            snack(findViewById(R.id.scrl), "قائمة المفضلة فارغة", 0);

        gotomysongs = (ImageView) findViewById(R.id.iconbg);
        gotomysongs.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // mySongs has nothing to play without favourites, so it opens only with some
                if (myDb.getProfilesCount() > 0) {
                    // Setting isPaused keeps the play button's state in step with the paused
                    // player while mySongs plays.
                    isPaused = true;
                    pauseMySong();
                    startActivity(new Intent(MainActivity.this, mySongs.class));
                    displayInterstitial();
                } else
                    snack(v, "قائمة المفضلة فارغة", 0);
            }
        });

        //----------INTERSTITIAL(SPECIAL ADS)-------------------
        interstitial = new InterstitialAd(MainActivity.this);
        interstitial.setAdUnitId(getString(R.string.interstitial_full_screen));

        // REPEAT ONE SONG FOREVER
        repIt = (ImageButton) findViewById(R.id.rep);
        repIt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                rep = !rep;
                repIt.setImageResource(rep ? R.drawable.ic_repeat1 : R.drawable.ic_repeat);
            }
        });

        mAdView = (AdView) findViewById(R.id.adView);
        mAdView.loadAd(adRequest);
        interstitial.loadAd(adRequest);

        playit = (ImageButton) findViewById(R.id.play);
        preIt = (ImageButton) findViewById(R.id.pre);
        nextIt = (ImageButton) findViewById(R.id.next);
        mSeekBar = (SeekBar) findViewById(R.id.seekBar);
        // MediaPlayer.create returns a prepared player for song 0, so the play button works before
        // any row is tapped.
        mediaPlayer = MediaPlayer.create(MainActivity.this, songs.get(i));
        mediaPlayer.setOnCompletionListener(this);
        txt = (TextView) findViewById(R.id.txtdr);
        txt2 = (TextView) findViewById(R.id.txtdr2);
        songn = (TextView) findViewById(R.id.namesong);
        // Row 0 starts as the old highlight, so the first doBackground has a valid view to clear.
        layClickedOld = layerid.get(0);

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The seek bar counts seconds, the player milliseconds
                if (fromUser)
                    mediaPlayer.seekTo(progress*1000);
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
                if (isPaused) {
                    isPaused = false;
                    playMySong();
                    // The next interstitial loads during playback so that the following pause can
                    // show it.
                    interstitial.loadAd(adRequest);
                } else {
                    isPaused = true;
                    pauseMySong();
                    displayInterstitial();
                }
                doBackground();
            }
        });

        // Back of songs, from the first to the last
        preIt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The old row is saved before i changes so that doBackground clears it and not the
                // new one.
                layClickedOld = layerid.get(i);
                i = checkInt(i - 1);
                StartNewSong();
                doBackground();
            }
        });

        // Next of songs, from the last to the first
        nextIt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                layClickedOld = layerid.get(i);
                i = checkInt(i + 1);
                StartNewSong();
                doBackground();
            }
        });
    }

    // Wraps an index one step out of 0..value around to the other end
    public int checkInt(int i) {
        // Only a single step out of range wraps as expected: checkInt(58) is 0 and checkInt(-1) is
        // 57, but checkInt(60) is 0 too.
        if (i > value)
            i = 0;
        else if (i < 0)
            i = value;
        return i;
    }

    // A finished song is followed by the next one, or by itself in repeat
    public void onCompletion(MediaPlayer player) {
        layClickedOld = layerid.get(i);
        // In repeat i stays the same, so play() starts the same song again from its start.
        if (!rep)
            i = checkInt(i + 1);
        doBackground();
        play();
        initializeSeekBar();
    }

    // Plays the song of index i from its start and shows its name
    public void play() {
        interstitial.loadAd(adRequest);
        AssetFileDescriptor afd = getResources().openRawResourceFd(songs.get(i));
        songn.setText(songsName.get(i));
        songn.setTypeface(typeface);
        try {
            // reset returns the player to its idle state, because setDataSource is only allowed
            // there.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
            mediaPlayer.prepare();
            mediaPlayer.start();
            afd.close();
        } catch (IOException e) {
            Log.e("TAG", "Unable to play audio queue do to exception: " + e.getMessage(), e);
        }
    }

    // Shows the elapsed and the total time as mm:ss
    protected void getAudioStats() {
        // Integer division drops the milliseconds: 200500 ms gives 200 s, shown as "03:20", and
        // 75500 ms gives "01:15".
        int totalDuration = mediaPlayer.getDuration() / 1000;
        int currentLoc = mediaPlayer.getCurrentPosition() / 1000;
        txt.setText(String.format("%02d:%02d", currentLoc / 60, currentLoc % 60));
        txt2.setText(String.format("%02d:%02d", totalDuration / 60, totalDuration % 60));
    }

    // Moves the seek bar and the times every second, with one runnable at a time
    public void initializeSeekBar() {
        // Removing the old runnable first keeps a single chain; without it every call would add
        // another one-second loop.
        handler.removeCallbacks(runnable);
        // The maximum is in whole seconds, the same unit as the progress set below.
        mSeekBar.setMax(mediaPlayer.getDuration()/1000);
        runnable = new Runnable() {
            @Override
            public void run() {
                mSeekBar.setProgress(mediaPlayer.getCurrentPosition() / 1000);
                getAudioStats();
                // The runnable posts itself again, so it keeps ticking until removeCallbacks stops
                // it.
                handler.postDelayed(runnable, 1000);
            }
        };
        handler.postDelayed(runnable, 1000);
    }

    public void playMySong() {
        playit.setImageResource(R.drawable.pause);
        mediaPlayer.start();
        initializeSeekBar();
        songn.setText(songsName.get(i));
        songn.setTypeface(typeface);
    }

    public void pauseMySong() {
        playit.setImageResource(R.drawable.play);
        handler.removeCallbacks(runnable);
        mediaPlayer.pause();
    }

    public void StartNewSong() {
        playit.setImageResource(R.drawable.pause);
        isPaused = false;
        play();
        initializeSeekBar();
    }

    public void displayInterstitial() {
        if (interstitial.isLoaded())
            interstitial.show();
    }

    // A tapped row plays its song
    public void buttonClicked(View v) {
        layClickedOld = layerid.get(i);
        // v must be one of the lay0..lay57 rows; for any other id indexOf gives -1.
        i = layerid.indexOf(v.getId());
        StartNewSong();
        doBackground();
    }

    // A star adds its song to the favourites, or removes it when it is saved there
    public void buttonClicked2(View v) {
        String idName = getResources().getResourceEntryName(v.getId());
        // Star ids end in their song's number, so "item_info3" gives 3, which indexes layerid,
        // songs and songsName.
        int n = Integer.parseInt(idName.replaceAll("\\D+",""));
        String idd = layerid.get(n) + "";
        // The delete decides the toggle: a positive count means the song was saved, so nothing is
        // inserted; it removes every row with that id.
        if (myDb.deleteData(idd) > 0) {
            ((ImageView) v).setImageResource(android.R.drawable.btn_star_big_off);
            snack(v, "تم حذف '"+songsName.get(n)+"' من المفضلة ", 0);
        } else {
            // The values are stored as text in the table's column order: layout id, name, raw id.
            myDb.insertData(idd, songsName.get(n), songs.get(n) + "");
            ((ImageView) v).setImageResource(android.R.drawable.btn_star_big_on);
            snack(v, "تمت إضافة '"+songsName.get(n)+"' إلى المفضلة", 1);
        }
    }

    // Clears the previously highlighted row and marks the row of index i
    public void doBackground() {
        // Background resource 0 removes the background, so the old row is left with none.
        findViewById(layClickedOld).setBackgroundResource(0);
        findViewById(layerid.get(i)).setBackgroundResource(R.drawable.round);
    }

    //-----------SNAKC BAR -----------------------
    public void snack(View v , String snackbarStatusMessage, int vert) {
        Snackbar snackbar = Snackbar.make(v, snackbarStatusMessage, Snackbar.LENGTH_SHORT);
        TextView view = (TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
        // vert 1 means a confirmation and shows green; any other value shows red.
        view.setTextColor(vert == 1 ? Color.GREEN : Color.RED);
        view.setTypeface(typeface);
        // Older versions center the text through gravity instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
            view.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        else
            view.setGravity(Gravity.CENTER_HORIZONTAL);
        view.setTextSize(20f);
        snackbar.show();
    }

    // The player is released with the screen
    protected void onDestroy() {
        // The tick stops before release because the runnable reads the player's position.
        handler.removeCallbacks(runnable);
        mediaPlayer.release();
        super.onDestroy();
    }
}
