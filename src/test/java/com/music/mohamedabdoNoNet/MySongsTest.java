/*
 * Exercises mySongs under Robolectric over two favourites written straight into the database:
 * songs 5 then 2, in the three text columns MainActivity's star uses. The tests expect only saved
 * rows to show. They also check play and pause, next and pre wrapping in saved order, seeking and
 * the time labels, completion and repeat, and removal until the screen closes. The notification,
 * audio focus, the background service and the back dialog are covered as well. Songs last 200.5
 * seconds here, as in MainActivityTest, whose helpers this class reuses.
 */
package com.music.mohamedabdoNoNet;

import static com.music.mohamedabdoNoNet.MainActivityTest.drawn;
import static com.music.mohamedabdoNoNet.MainActivityTest.finishSong;
import static com.music.mohamedabdoNoNet.MainActivityTest.snackbar;
import static com.music.mohamedabdoNoNet.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import static android.os.Looper.getMainLooper;

/** The favourites player, over favourites saved as MainActivity's star saves them. */
@RunWith(RobolectricTestRunner.class)
public class MySongsTest {

    /**
     * The rows are written through the application context before the activity exists. The helper
     * always opens favourites.db, so mySongs reads the same rows.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void songLengths() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(200500, 0));
    }

    // Saves songs 5 and 2, in that order, and opens mySongs
    private ActivityController<mySongs> openFavourites() {
        // Song 5 is saved first and is expected to play first, matching getAllData's rowid order.
        MyDatabaseHelper myDb = new MyDatabaseHelper(app);
        myDb.insertData(R.id.lay5 + "", app.getString(R.string.song5), R.raw.song5 + "");
        myDb.insertData(R.id.lay2 + "", app.getString(R.string.song2), R.raw.song2 + "");
        return Robolectric.buildActivity(mySongs.class).setup();
    }

    private static void click(mySongs songs, int id) {
        songs.findViewById(id).performClick();
    }

    @Test
    public void showsTheSavedRowsAndPlaysThem() {
        ActivityController<mySongs> controller = openFavourites();
        mySongs songs = controller.get();
        // lay0 was never saved, so it is expected gone, while saved rows show and their stars are
        // on.
        assertEquals(View.VISIBLE, songs.findViewById(R.id.lay5).getVisibility());
        assertEquals(View.GONE, songs.findViewById(R.id.lay0).getVisibility());
        assertEquals(android.R.drawable.btn_star_big_on, drawn(songs.findViewById(R.id.item_info2)));

        click(songs, R.id.play);
        assertTrue(songs.mediaPlayer.isPlaying());
        assertEquals(R.drawable.pause, drawn(songs.findViewById(R.id.play)));
        assertEquals(app.getString(R.string.song5), text(songs, R.id.namesong));
        // A second play click is expected to pause the player and put back the play icon.
        click(songs, R.id.play);
        assertFalse(songs.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play, drawn(songs.findViewById(R.id.play)));

        // Next goes from 5 to 2, and next again wraps to 5. Pre from 5 wraps to 2, so the order
        // runs over the two favourites only.
        click(songs, R.id.next);
        assertEquals(app.getString(R.string.song2), text(songs, R.id.namesong));
        click(songs, R.id.next);
        assertEquals(app.getString(R.string.song5), text(songs, R.id.namesong));
        click(songs, R.id.pre);
        assertEquals(app.getString(R.string.song2), text(songs, R.id.namesong));
        click(songs, R.id.lay5);
        assertEquals(app.getString(R.string.song5), text(songs, R.id.namesong));

        SeekBar seekBar = songs.findViewById(R.id.seekBar);
        // Calling the listener with fromUser true acts as a drag to second 75. 1.5 s later the
        // position is 76.5 s, shown as 01:16, while the total stays 03:20.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 75, true);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("01:16", text(songs, R.id.txtdr));
        assertEquals("03:20", text(songs, R.id.txtdr2));

        // A full teardown is expected to release the player, leaving it in State.END, and to leave
        // no seek-bar runnable pending.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(songs.mediaPlayer).getState());
        assertFalse(songs.handler.hasCallbacks(songs.runnable));
    }

    @Test
    public void completionPlaysTheNextFavouriteOrRepeats() {
        mySongs songs = openFavourites().get();
        // Starting on lay2, the second favourite, completion wraps to song 5 and clears lay2's
        // highlight.
        click(songs, R.id.lay2);
        finishSong();
        assertEquals(app.getString(R.string.song5), text(songs, R.id.namesong));
        assertNull(songs.findViewById(R.id.lay2).getBackground());

        // With repeat on, the next completion is expected to replay song 5 and keep the player
        // running.
        click(songs, R.id.rep);
        finishSong();
        assertEquals(app.getString(R.string.song5), text(songs, R.id.namesong));
        assertTrue(songs.mediaPlayer.isPlaying());
    }

    @Test
    public void starRemovesAFavouriteAndTheLastClosesTheScreen() {
        mySongs songs = openFavourites().get();
        // Removing song 2 is expected to hide its row, show the red removal snackbar and delete
        // only that row, leaving lay5's.
        click(songs, R.id.item_info2);
        assertEquals(View.GONE, songs.findViewById(R.id.lay2).getVisibility());
        TextView removed = snackbar(songs);
        assertEquals("تم حذف '" + app.getString(R.string.song2) + "' من المفضلة ", removed.getText().toString());
        assertEquals(Color.RED, removed.getCurrentTextColor());
        Cursor res = new MyDatabaseHelper(app).getAllData();
        assertEquals(1, res.getCount());
        assertTrue(res.moveToNext());
        assertEquals(R.id.lay5, Integer.parseInt(res.getString(0)));

        // Removing the last favourite is expected to finish the screen. A new mySongs over the now
        // empty table must finish at once as well.
        click(songs, R.id.item_info5);
        assertTrue(songs.isFinishing());
        ActivityController<mySongs> empty = Robolectric.buildActivity(mySongs.class).setup();
        assertTrue(empty.get().isFinishing());
        empty.pause().stop().destroy();
    }

    @Test
    public void notificationServiceAndFocusFollowThePlayer() {
        ActivityController<mySongs> controller = openFavourites();
        mySongs songs = controller.get();
        // Playing is expected to post notification id 0, with the current song's name as its text.
        click(songs, R.id.play);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getNotification(0);
        assertEquals(app.getString(R.string.song5), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The shadow AudioManager keeps the last focus request, so its listener can be called
        // directly with a permanent loss, which should pause playback.
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(songs.mediaPlayer.isPlaying());

        // Going to the background should start MyService, and resuming should stop it.
        controller.pause();
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        controller.resume();
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // Destroying the screen should cancel the notification.
        controller.pause().stop().destroy();
        assertNull(shadowOf(notifications).getNotification(0));
    }

    @Test
    public void backAsksFirst() {
        mySongs songs = openFavourites().get();
        // Back opens a dialog. frmNo is expected to send a HOME-category intent and leave the
        // screen open.
        songs.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.frmNo).performClick();
        assertTrue(shadowOf(songs).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(songs.isFinishing());

        songs.onBackPressed();
        // frmOk is expected to finish the screen and release the player.
        ShadowDialog.getLatestDialog().findViewById(R.id.frmOk).performClick();
        assertTrue(songs.isFinishing());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(songs.mediaPlayer).getState());
    }
}
