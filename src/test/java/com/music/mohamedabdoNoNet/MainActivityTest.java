/*
 * Drives MainActivity under Robolectric. Each test builds the activity, clicks its views and
 * advances the main looper's clock so the seek-bar runnable and song completions run. It then
 * checks the song name, the time labels, the star drawables, the snackbars and the favourites
 * rows. MySongsTest imports the static helpers.
 */
package com.music.mohamedabdoNoNet;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The song catalogue. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    // The host's part: Robolectric plays every song as 200.5 seconds long
    @Before
    public void songLengths() {
        // MediaInfo takes the duration in milliseconds, so getDuration()/1000 is 200 seconds. The
        // total label shows this as 03:20, because 200/60 = 3 and 200%60 = 20.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(200500, 0));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // The newest snackbar's text view
    static TextView snackbar(Activity activity) {
        // Idling half a second runs the queued snackbar show, so the newest snackbar is attached
        // by the time the content frame's last child is read as it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1).findViewById(android.support.design.R.id.snackbar_text);
    }

    static int drawn(ImageView view) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so tests can
        // compare it with the R.drawable id passed to setImageResource.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static void finishSong() {
        // 200.6 seconds of looper time is just past the 200.5-second song. That is enough for the
        // shadow player to reach its end and fire the completion listener.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200600));
    }

    @Test
    public void rowsPlayAndPreNextWrap() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // buttonClicked finds 57 through layerid.indexOf, plays that song and gives its row the
        // rounded background.
        main.findViewById(R.id.lay57).performClick();
        assertEquals(main.getString(R.string.song57), text(main, R.id.namesong));
        assertTrue(main.mediaPlayer.isPlaying());
        assertNotNull(main.findViewById(R.id.lay57).getBackground());

        // 57 is the last index, so next wraps to 0 through checkInt, and pre then wraps back to
        // 57.
        main.findViewById(R.id.next).performClick();
        assertEquals(main.getString(R.string.song0), text(main, R.id.namesong));
        // doBackground set the old row's background to resource 0 when moving on, which leaves
        // lay57 with no drawable.
        assertNull(main.findViewById(R.id.lay57).getBackground());
        main.findViewById(R.id.pre).performClick();
        assertEquals(main.getString(R.string.song57), text(main, R.id.namesong));

        // This is 75.5 s after song 57 restarted, and the last tick came at 75 s. 75/60 = 1 and
        // 75%60 = 15 give 01:15.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(75500));
        assertEquals("01:15", text(main, R.id.txtdr));
        assertEquals("03:20", text(main, R.id.txtdr2));
    }

    @Test
    public void completionPlaysTheNextSongOrRepeats() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The player starts on song 0, created in onCreate, so its completion moves i to song 1.
        main.findViewById(R.id.play).performClick();
        assertEquals(R.drawable.pause, drawn(main.findViewById(R.id.play)));
        finishSong();
        assertEquals(main.getString(R.string.song1), text(main, R.id.namesong));

        // With rep on, onCompletion keeps i, so play() restarts song 1 rather than moving on.
        main.findViewById(R.id.rep).performClick();
        finishSong();
        assertEquals(main.getString(R.string.song1), text(main, R.id.namesong));
        assertTrue(main.mediaPlayer.isPlaying());
    }

    @Test
    public void starTogglesAFavouriteAndIconbgOpensThem() {
        // The extra "ok" makes onCreate show the empty-favourites snackbar. With no rows saved,
        // the iconbg click must start nothing.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("key", "ok")).setup().get();
        assertEquals("قائمة المفضلة فارغة", snackbar(main).getText().toString());
        main.findViewById(R.id.iconbg).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());

        String name = main.getString(R.string.song3);
        // buttonClicked2 takes 3 from the digits of item_info3, so the row stores lay3's id, the
        // name and raw song3's id as text, which the asserts parse back.
        main.findViewById(R.id.item_info3).performClick();
        TextView added = snackbar(main);
        assertEquals("تمت إضافة '" + name + "' إلى المفضلة", added.getText().toString());
        assertEquals(Color.GREEN, added.getCurrentTextColor());
        Cursor res = new MyDatabaseHelper(main).getAllData();
        assertTrue(res.moveToNext());
        assertEquals(R.id.lay3, Integer.parseInt(res.getString(0)));
        assertEquals(name, res.getString(1));
        assertEquals(R.raw.song3, Integer.parseInt(res.getString(2)));

        // A fresh activity turns star 3 on in onCreate from the saved row, so the star's state
        // comes from the database.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(android.R.drawable.btn_star_big_on, drawn(again.findViewById(R.id.item_info3)));
        // One favourite now exists, so getProfilesCount is above zero and iconbg starts mySongs.
        main.findViewById(R.id.iconbg).performClick();
        assertEquals(mySongs.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A second click on the same star deletes the row, so deleteData returns 1. That selects
        // the red removal snackbar and empties the table.
        main.findViewById(R.id.item_info3).performClick();
        TextView removed = snackbar(main);
        assertEquals("تم حذف '" + name + "' من المفضلة ", removed.getText().toString());
        assertEquals(Color.RED, removed.getCurrentTextColor());
        assertEquals(0, new MyDatabaseHelper(main).getProfilesCount());
    }
}
