/*
 * Drives MainActivity under Robolectric against the bundled stations.json. The tests check the
 * list, the logos, favourites, playback through ShadowMediaPlayer, the no-connection and Wi-Fi
 * only guards, and night mode. Each start() builds a fresh activity, and preferences written by
 * one activity are read by the next start() within the same test, which is how the restart checks
 * work. The helpers idle the main looper before reading views, because layout, image results and
 * the player's preparation arrive as posted messages.
 */
package online.calteto.player.france;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.ivbaranov.mfb.MaterialFavoriteButton;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * mediaPlayer and paused are static, so they are reset after each test. Otherwise the next
     * onCreate would take over a player and copy the station name from the controls of an activity
     * that is gone.
     */
    @After
    public void stopPlayer() {
        MainActivity.mediaPlayer = null;
        MainActivity.paused = false;
    }

    private static void idle() {
        // Runs every task waiting on the main looper, such as RecyclerView layout, the image
        // loader's posted result and the player's prepared callback.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity start() {
        // setup() takes the activity through create, start, resume and visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static View row(MainActivity activity, int position) {
        idle();
        RecyclerView list = activity.findViewById(R.id.station_list);
        // Gives null for a position that is not laid out, so callers only ask for rows that are on
        // screen.
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static void tap(MainActivity activity, int position) {
        row(activity, position).performClick();
        idle();
    }

    private static int background(View view) {
        // A row with no background counts as transparent; any other background is taken to be a
        // ColorDrawable.
        return view.getBackground() == null ? Color.TRANSPARENT : ((ColorDrawable) view.getBackground()).getColor();
    }

    private static void streamable(int position) {
        // ShadowMediaPlayer needs media info registered for a data source before it can play it.
        // MediaInfo(60000, 0) gives a one-minute stream with no preparation delay, so prepareAsync
        // completes at the next idle and the player reaches STARTED.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MainActivity.visibleStations.get(position).getStreamUrl()),
                new MediaInfo(60000, 0));
    }

    @Test
    public void startedAppListsTheStationsOfTheAsset() {
        MainActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.station_list);
        assertSame(activity.adapter, list.getAdapter());
        // The asset holds five stations; rows 0 and 2 are read as laid out from it.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Radio Lumière", ((TextView) row(activity, 0).findViewById(R.id.station_name)).getText().toString());
        assertEquals("Jazz · Nice", ((TextView) row(activity, 2).findViewById(R.id.station_info)).getText().toString());
    }

    @Test
    public void logoIsLoadedFromItsUrlAndDefaultJpgShowsTheBundledArt() throws Exception {
        MainActivity activity = start();
        // A file URI to a PNG of the project, so the loader's URL.openStream reads a local file
        // and the test needs no network.
        String served = new File("src/main/res/drawable-nodpi/bg_default_album_art.png").toURI().toString();
        MainActivity.visibleStations = Arrays.asList(
                new Station(new JSONObject().put("i", "1").put("t", "A").put("l", served)),
                new Station(new JSONObject().put("i", "2").put("t", "B").put("l", "https://x/default.jpg")));
        activity.adapter.setStations(MainActivity.visibleStations);
        ImageView loaded = row(activity, 0).findViewById(R.id.logo);
        // Polls for up to 100 × 20 ms, that is two seconds, for the background decode, idling each
        // time so the posted setImageBitmap can run.
        for (int i = 0; i < 100 && !(loaded.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(loaded.getDrawable() instanceof BitmapDrawable);
        ImageView bundled = row(activity, 1).findViewById(R.id.logo);
        // A logo URL ending in default.jpg is expected to give the bundled art straight from the
        // resource, without a download.
        assertEquals(R.drawable.bg_default_album_art, shadowOf(bundled.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void starMarksAFavouriteThatSurvivesARestart() throws Exception {
        MainActivity activity = start();
        MaterialFavoriteButton star = row(activity, 1).findViewById(R.id.favorite_button);
        // Three clicks set, unset and set the star again, and favoriteIds follows each one; "102"
        // is the id of row 1 in the asset.
        star.performClick();
        assertTrue(star.a());
        assertTrue(activity.favoriteIds.contains("102"));
        star.performClick();
        assertFalse(star.a());
        assertFalse(activity.favoriteIds.contains("102"));
        star.performClick();
        // await returns true only once the queued countDown has run, within five seconds, before
        // the restart reads the saved favourites.
        CountDownLatch saved = new CountDownLatch(1);
        AsyncTask.execute(saved::countDown);
        assertTrue(saved.await(5, TimeUnit.SECONDS));

        MainActivity restarted = start();
        assertTrue(restarted.favoriteIds.contains("102"));
        assertTrue(((MaterialFavoriteButton) row(restarted, 1).findViewById(R.id.favorite_button)).a());
        assertFalse(((MaterialFavoriteButton) row(restarted, 0).findViewById(R.id.favorite_button)).a());
    }

    @Test
    public void tapPlaysTheStationAndAnotherTapMovesToTheNext() {
        MainActivity activity = start();
        streamable(0);
        streamable(2);
        // With a connection and the media info registered, the first tap plays station 0, turns
        // its row light grey and saves a click count of 1.
        tap(activity, 0);
        MediaPlayer first = MainActivity.mediaPlayer;
        assertEquals(State.STARTED, shadowOf(first).getState());
        assertEquals(DataSource.toDataSource(MainActivity.visibleStations.get(0).getStreamUrl()), shadowOf(first).getDataSource());
        assertEquals("Radio Lumière", ((TextView) activity.findViewById(R.id.station_name_playing)).getText().toString());
        assertEquals(View.VISIBLE, activity.playbackControls.getVisibility());
        assertEquals(View.VISIBLE, activity.bannerAdView.getVisibility());
        assertEquals(Color.rgb(236, 236, 236), background(row(activity, 0)));
        assertEquals(1, activity.prefs.getLong("radioItemClickCount", 0));

        // The second tap moves the highlight, releases the first player into END and starts a new
        // one.
        tap(activity, 2);
        assertEquals(Color.TRANSPARENT, background(row(activity, 0)));
        assertEquals(Color.rgb(236, 236, 236), background(row(activity, 2)));
        assertEquals(State.END, shadowOf(first).getState());
        assertEquals(State.STARTED, shadowOf(MainActivity.mediaPlayer).getState());
        assertEquals("Jazz Riviera", ((TextView) activity.findViewById(R.id.station_name_playing)).getText().toString());
    }

    @Test
    public void withoutAConnectionATapShowsTheMessageAndPlaysNothing() {
        MainActivity activity = start();
        // Removing the active network and sending the broadcast runs updateNetworkState, so
        // connected turns false before the tap.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        tap(activity, 0);
        assertEquals(activity.getString(R.string.internet_required), ShadowToast.getTextOfLatestToast());
        assertNull(MainActivity.mediaPlayer);
        assertEquals(View.GONE, activity.playbackControls.getVisibility());
        assertEquals(Color.TRANSPARENT, background(row(activity, 0)));
    }

    @Test
    public void playPauseButtonPausesAndResumes() {
        MainActivity activity = start();
        streamable(0);
        streamable(1);
        tap(activity, 0);
        View button = activity.findViewById(R.id.play_pause);
        // Clicks pause, resume and pause again, leaving paused true before the next tap.
        button.performClick();
        assertEquals(State.PAUSED, shadowOf(MainActivity.mediaPlayer).getState());
        button.performClick();
        assertEquals(State.STARTED, shadowOf(MainActivity.mediaPlayer).getState());
        button.performClick();
        // A station that starts while paused shows the pause bars again and plays.
        tap(activity, 1);
        assertFalse(MainActivity.paused);
        assertEquals(State.STARTED, shadowOf(MainActivity.mediaPlayer).getState());
    }

    @Test
    public void nightModeFromTheMenuDrawsLightTextOnDarkAndStays() {
        MainActivity activity = start();
        // clickMenuItem saves night mode and recreates the activity; start() then builds an
        // activity that reads the saved value.
        shadowOf(activity).clickMenuItem(R.id.night_mode);
        MainActivity restarted = start();
        assertTrue(restarted.nightModeOn);
        assertEquals(Color.rgb(240, 240, 240),
                ((TextView) row(restarted, 0).findViewById(R.id.station_name)).getCurrentTextColor());
        assertEquals(Color.rgb(18, 26, 33), background(restarted.findViewById(R.id.root)));

        shadowOf(restarted).clickMenuItem(R.id.night_mode);
        // A second toggle writes false, which the next activity reads.
        assertFalse(start().nightModeOn);
    }

    @Test
    public void wifiOnlyFromTheMenuBlocksTapsOffWifiAndStays() {
        MainActivity activity = start();
        streamable(0);
        // The default shadow network is not Wi-Fi, so turning the option on blocks a tap at once:
        // the bar shows and no player is made.
        shadowOf(activity).clickMenuItem(R.id.wifi_only);
        assertTrue(activity.wifiOnlyActive);
        tap(activity, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wifi_only_bar).getVisibility());
        assertNull(MainActivity.mediaPlayer);

        MainActivity restarted = start();
        assertTrue(restarted.wifiOnlyActive);
        // A connected Wi-Fi network plus the broadcast bring wifiOnlyActive back to false, after
        // which the tap plays.
        shadowOf(restarted.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        restarted.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertFalse(restarted.wifiOnlyActive);
        tap(restarted, 0);
        assertEquals(View.GONE, restarted.findViewById(R.id.wifi_only_bar).getVisibility());
        assertEquals(State.STARTED, shadowOf(MainActivity.mediaPlayer).getState());
    }
}
