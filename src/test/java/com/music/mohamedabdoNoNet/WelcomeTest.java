/*
 * Tests the launch path and Welcome's home screen against a local HTTP server that serves the
 * feed. Welcome's static Jsonurl field is rewritten by reflection to point at that server. The
 * feed loads off the main thread, so feedOf polls with real sleeps and looper idles until an
 * adapter is set. Further tests cover the splash, feed row clicks, unreachable or malformed feeds
 * and the home buttons.
 */
package com.music.mohamedabdoNoNet;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The splash, the home screen's feed and its buttons. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    /**
     * serveFeed creates the server. It stays null in tests that only point Jsonurl at a closed
     * port, hence the null check.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null)
            server.stop(0);
    }

    // Serves body as the feed on 127.0.0.1 and points Welcome at it
    private void serveFeed(byte[] body) throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress to build
        // the url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same body with status 200 and its exact length.
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        ReflectionHelpers.setStaticField(Welcome.class, "Jsonurl",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/output.json");
    }

    private static byte[] stubFeed() throws Exception {
        // The relative path resolves against the working directory of the test JVM.
        return Files.readAllBytes(Paths.get("stubs/feed/output.json"));
    }

    // Waits until GetContacts has handed its list to the ListView
    private static ListView feedOf(Welcome home) throws InterruptedException {
        ListView listView = home.findViewById(R.id.listview);
        // Polling runs up to 400 rounds of 25 ms, about 10 seconds, and each idle runs what the
        // loader posted back. A timeout returns the view with its adapter still null.
        for (int n = 0; n < 400 && listView.getAdapter() == null; n++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        return listView;
    }

    private static String nameAt(ListView listView, int position) {
        // No recycled row is passed, so getView inflates a new row_item and fills it.
        View row = listView.getAdapter().getView(position, null, listView);
        return ((TextView) row.findViewById(R.id.name)).getText().toString();
    }

    // Clicks a view, lets the ad stand-in answer, and returns the screen that opened
    private static Intent open(Welcome home, int id) {
        home.findViewById(id).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void launcherOpensHomeWithTheFeedListed() throws Exception {
        serveFeed(stubFeed());
        // The package's launch intent must name testAc, the splash.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.music.mohamedabdoNoNet");
        assertEquals(testAc.class.getName(), launch.getComponent().getClassName());

        testAc splash = Robolectric.buildActivity(testAc.class, launch).setup().get();
        // 200 ms of looper time is expected to be enough for the splash to start Welcome and
        // finish.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Welcome.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        ListView feed = feedOf(Robolectric.buildActivity(Welcome.class, next).setup().get());
        assertEquals(3, feed.getAdapter().getCount());
        assertEquals("أغاني الطرب", nameAt(feed, 0));
        assertEquals("أناشيد", nameAt(feed, 2));
    }

    @Test
    public void backOnTheSplashOpensNothing() {
        // The splash is backed out and destroyed. Six seconds later nothing may have started, so
        // its pending start must not fire.
        ActivityController<testAc> splash = Robolectric.buildActivity(testAc.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void feedRowOpensItsUrl() throws Exception {
        serveFeed(stubFeed());
        Welcome home = Robolectric.buildActivity(Welcome.class).setup().get();
        shadowOf(feedOf(home)).performItemClick(1);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://apps.example/quran", intent.getDataString());
    }

    @Test
    public void unreachableOrMalformedFeedHidesTheFeed() throws Exception {
        // Nothing listens on port 1 of the loopback, so the request fails and makeServiceCall
        // returns null. whenNoNet is still expected gone.
        ReflectionHelpers.setStaticField(Welcome.class, "Jsonurl", "http://127.0.0.1:1/output.json");
        Welcome home = Robolectric.buildActivity(Welcome.class).setup().get();
        feedOf(home);
        assertEquals(View.GONE, home.findViewById(R.id.whenNoNet).getVisibility());

        // An entry with only an id counts as malformed: the adapter is expected to be set but
        // empty.
        serveFeed("{\"contacts\":[{\"id\":\"1\"}]}".getBytes(StandardCharsets.UTF_8));
        home = Robolectric.buildActivity(Welcome.class).setup().get();
        assertEquals(0, feedOf(home).getAdapter().getCount());
        assertEquals(View.GONE, home.findViewById(R.id.whenNoNet).getVisibility());
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        // An unreachable feed keeps the network out of this test.
        ReflectionHelpers.setStaticField(Welcome.class, "Jsonurl", "http://127.0.0.1:1/output.json");
        Welcome home = Robolectric.buildActivity(Welcome.class).setup().get();
        assertEquals(MainActivity.class.getName(), open(home, R.id.startd).getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), open(home, R.id.splashid2).getComponent().getClassName());

        // With no favourites, share opens MainActivity with key "ok", which becomes the
        // empty-favourites snackbar. Once a row is saved, the same button opens mySongs.
        Intent share = open(home, R.id.share);
        assertEquals(MainActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("ok", share.getStringExtra("key"));
        new MyDatabaseHelper(home).insertData(R.id.lay3 + "", "x", R.raw.song3 + "");
        assertEquals(mySongs.class.getName(), open(home, R.id.share).getComponent().getClassName());

        // Each remaining button is expected to open an outside view intent.
        for (int id : new int[]{R.id.infoapp, R.id.rateus, R.id.pplink})
            assertEquals(Intent.ACTION_VIEW, open(home, id).getAction());
    }
}
