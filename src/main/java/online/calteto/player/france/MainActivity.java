/*
 * Loads the stations of the stations.json asset into a RecyclerView through StationAdapter, and
 * plays the chosen stream with a single MediaPlayer. That player is kept in static fields so it
 * outlives a recreation of the activity. onCreate reads the saved settings, rebuilds the playback
 * controls around any player still running, fills the list, and then registers for connectivity
 * changes. Those changes refresh connected and wifiOnlyActive, which, as the tests show, decide
 * whether a tap may play. attachPlayer and togglePlayback share mediaPlayer, paused and
 * playPauseDrawable, while the menu writes night mode and Wi-Fi only to the "settings"
 * preferences.
 */
package online.calteto.player.france;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import dm.audiostreamer.e_2;

import org.json.JSONArray;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The start of the app: it lists the stations that ship with it and plays the one tapped.
 */
public class MainActivity extends Activity {

    interface ItemClickListener {
        void onItemLongClick(View view, int position);

        String onItemClick(View view, int position);
    }

    /** Station clicks from which a user counts as a frequent user. */
    static final long FREQUENT_USER_CLICKS = 10;

    /**
     * Replaced by loadStations in every onCreate and handed to the adapter. It is static so code
     * outside the activity, such as the test's streamable, can look stations up by position.
     */
    static List<Station> visibleStations = new ArrayList<>();

    // The player and its controls are static: StationAdapter plays through an instance that is
    // never started.
    static View playbackControls;
    static MediaPlayer mediaPlayer;
    static NavigationArrowDrawable playPauseDrawable;
    static boolean paused;

    boolean nightModeOn;
    boolean wifiOnlyOn;
    boolean connected;
    boolean wifiOnlyActive;
    boolean frequentUser;
    long radioItemClickCount;
    /**
     * Filled from the saved set in onCreate; saveFavorites writes a HashSet copy of it back.
     */
    Set<String> favoriteIds = new CopyOnWriteArraySet<>();
    SharedPreferences prefs;
    Snackbar wifiOnlySnackbar;
    View bannerAdView;
    View bannerAd;
    StationAdapter adapter;

    /**
     * Recomputes the network flags on each connectivity broadcast. It is registered in onCreate
     * and unregistered in onDestroy, so one receiver is live per activity instance.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateNetworkState();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Settings are read before setContentView because nightModeOn decides the colours applied
        // just after it.
        prefs = getSharedPreferences("settings", MODE_PRIVATE);
        nightModeOn = prefs.getBoolean("nightMode", false);
        wifiOnlyOn = prefs.getBoolean("wifiOnly", false);
        // addAll copies the stored set instead of keeping it, since the set that getStringSet
        // returns must not be modified.
        favoriteIds.addAll(prefs.getStringSet("favoriteIds", Collections.<String>emptySet()));
        radioItemClickCount = prefs.getLong("radioItemClickCount", 0);
        // With FREQUENT_USER_CLICKS at 10, a saved count of 9 gives false and a count of 10 gives
        // true.
        frequentUser = radioItemClickCount >= FREQUENT_USER_CLICKS;

        setContentView(R.layout.activity_main);
        if (nightModeOn) {
            findViewById(R.id.root).setBackgroundColor(Color.rgb(18, 26, 33));
        }
        wifiOnlySnackbar = new Snackbar(findViewById(R.id.wifi_only_bar));
        bannerAdView = findViewById(R.id.ad_container);
        bannerAd = findViewById(R.id.ad_banner);
        // Taken before the static field is overwritten: after recreate() it still points at the
        // controls of the previous instance, which hold the name of the playing station.
        View oldControls = playbackControls;
        playbackControls = findViewById(R.id.playback_controls);
        ImageButton playPause = findViewById(R.id.play_pause);
        // A new drawable is made each time, so the paused state below has to be carried over onto
        // it.
        playPauseDrawable = new NavigationArrowDrawable(this);
        playPause.setImageDrawable(playPauseDrawable);
        playPause.setOnClickListener(v -> togglePlayback());
        // mediaPlayer and paused survive recreate(), for instance after the night-mode menu item.
        if (mediaPlayer != null) {
            // Made anew while a station plays: the new controls show it as the old ones did.
            TextView name = playbackControls.findViewById(R.id.station_name_playing);
            name.setText(((TextView) oldControls.findViewById(R.id.station_name_playing)).getText());
            if (nightModeOn) {
                name.setTextColor(Color.rgb(240, 240, 240));
            }
            playbackControls.setVisibility(View.VISIBLE);
            bannerAdView.setVisibility(View.VISIBLE);
            bannerAd.setVisibility(View.VISIBLE);
            if (paused) {
                // Ending the animator rather than starting it sets the new drawable straight to
                // the state that a pause left the old one in, with no visible transition.
                playPauseDrawable.createAnimator().end();
            }
        }

        RecyclerView list = findViewById(R.id.station_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new StationAdapter(this, new ArrayList<Station>(), null);
        list.setAdapter(adapter);
        visibleStations = loadStations();
        adapter.setStations(visibleStations);

        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Called directly because the receiver cannot have fired yet, since onReceive runs later
        // on the main thread. Without this call, connected and wifiOnlyActive would keep their
        // false defaults until the first broadcast.
        updateNetworkState();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(networkReceiver);
        super.onDestroy();
    }

    /**
     * Any failure, from a missing asset to a malformed entry, is logged and ends the loop, so the
     * list holds the stations read before it. If the third object is bad, two stations are
     * returned; an unreadable file gives an empty list.
     */
    private List<Station> loadStations() {
        List<Station> stations = new ArrayList<>();
        try (InputStream in = getAssets().open("stations.json")) {
            JSONArray array = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int index = 0; index < array.length(); index++) {
                stations.add(new Station(array.getJSONObject(index)));
            }
        } catch (Exception e) {
            Log.e("MainActivity", "Cannot read the stations", e);
        }
        return stations;
    }

    void updateNetworkState() {
        NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        connected = network != null && network.isConnected();
        // True when the option is on and there is either no network or a network that is not
        // Wi-Fi. On mobile data with the option on it is true, on Wi-Fi it is false, and with the
        // option off it is always false.
        wifiOnlyActive = wifiOnlyOn && (network == null || network.getType() != ConnectivityManager.TYPE_WIFI);
    }

    void saveFavorites() {
        // Writes a HashSet snapshot, so later changes to favoriteIds never reach the set handed to
        // the editor; apply() saves to disk in the background.
        prefs.edit().putStringSet("favoriteIds", new HashSet<>(favoriteIds)).apply();
    }

    void showInternetRequiredMessage() {
        Toast.makeText(this, R.string.internet_required, Toast.LENGTH_LONG).show();
    }

    /**
     * Counts one tap on a station: a count going from 9 to 10 turns frequentUser on.
     */
    void recordRadioClick() {
        radioItemClickCount++;
        frequentUser = radioItemClickCount >= FREQUENT_USER_CLICKS;
    }

    /**
     * Plays the stream of the given station in place of the one that plays, and shows its name.
     */
    void attachPlayer(e_2 station) {
        // Released first, so at most one player holds a stream; the released instance ends in the
        // END state, as the test checks.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(station.b());
            // Playback starts only once preparation finishes. prepareAsync returns at once, so the
            // UI thread never waits for the network.
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e("MainActivity", "Cannot play " + station.b(), e);
        }
        ((TextView) playbackControls.findViewById(R.id.station_name_playing)).setText(station.c());
        // A station picked while paused plays as soon as it is prepared, so the flag is cleared
        // and the drawable is animated back, keeping both in the state that togglePlayback flips.
        if (paused) {
            paused = false;
            playPauseDrawable.createAnimator().start();
        }
    }

    /**
     * Needs mediaPlayer to be set, which attachPlayer does. The flag flips after the player call
     * and the drawable animates every time, so two taps bring both back to where they began.
     */
    private void togglePlayback() {
        if (paused) {
            mediaPlayer.start();
        } else {
            mediaPlayer.pause();
        }
        paused = !paused;
        playPauseDrawable.createAnimator().start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        menu.findItem(R.id.night_mode).setChecked(nightModeOn);
        menu.findItem(R.id.wifi_only).setChecked(wifiOnlyOn);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // apply() updates the in-memory preferences at once, so the instance that recreate()
        // builds reads the new value in onCreate and draws in the chosen colours. nightModeOn
        // itself is left as it is, since this instance is discarded.
        if (item.getItemId() == R.id.night_mode) {
            item.setChecked(!nightModeOn);
            prefs.edit().putBoolean("nightMode", !nightModeOn).apply();
            recreate();
            return true;
        }
        if (item.getItemId() == R.id.wifi_only) {
            wifiOnlyOn = !wifiOnlyOn;
            item.setChecked(wifiOnlyOn);
            prefs.edit().putBoolean("wifiOnly", wifiOnlyOn).apply();
            // Recomputes wifiOnlyActive right away instead of waiting for a connectivity
            // broadcast, so the next tap already sees the new setting.
            updateNetworkState();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
