/*
 * Shows stations as RecyclerView rows and handles taps on them. Each row gets a station's name,
 * info and logo, a highlight if it is the selected row, and a favorite state taken from the
 * activity's favoriteIds. Tapping the favorite button adds or removes the station id and saves the
 * favorites on a background thread. Tapping a row works only when main.connected is true and
 * wifiOnlyActive is false: it selects the row and fills an e_2 from the station for
 * player.attachPlayer. It then shows the playback controls and updates click counts. Binding and
 * clicks cast the context to MainActivity and index MainActivity.visibleStations by adapter
 * position, so they pick the right station only while that list matches items.
 */
package online.calteto.player.france;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.a.m;
import com.github.ivbaranov.mfb.MaterialFavoriteButton;

import dm.audiostreamer.e_2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * StationAdapter renders the stations into the recycler view. It renders each Station
 * on the screen with that Station's logo, name and info.
 */
public class StationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Passed to each view holder, which keeps it only through a WeakReference.
     */
    private final MainActivity.ItemClickListener listener;
    private List<Station> items;
    private Context context;
    private e_2 streamInfo = new e_2();

    /**
     * Static, so it is shared by every adapter; row clicks pass the chosen station to it, and the
     * night-mode branch reads its playbackControls.
     */
    protected static MainActivity player = new MainActivity();

    /**
     * Reused across binds; bindStation configures it with the default album art on every bind and
     * passes it to each logo load.
     */
    com.a.a.g.e_2 placeholderOptions = new com.a.a.g.e_2();

    static volatile boolean initialized = true;

    // position of the selected item, -1 when nothing is selected
    private int selectedPosition = RecyclerView.NO_POSITION;

    /**
     * Keeps the given list as is; setStations later replaces it with a copy.
     */
    public StationAdapter(Context context, List<Station> items, MainActivity.ItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStationHolder(parent, viewType);
    }

    /**
     * Creates a new view.
     */
    public StationAdapter.StationViewHolder createStationHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_layout, parent, false);
        return new StationAdapter.StationViewHolder(view, listener);
    }

    /**
     * Binds the views.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindStation((StationAdapter.StationViewHolder) holder, position);
    }

    public void bindStation(final StationAdapter.StationViewHolder stationHolder, final int position) {
        Station station = items.get(position);

        // Highlight for the selected row, replaced by a darker colour when night mode is on.
        int selectedColor = Color.rgb(236, 236, 236);

        // Throws ClassCastException unless the adapter was built with a MainActivity as its
        // context.
        MainActivity main = (MainActivity) this.context;

        // Checking for Night Mode setting
        if (main.nightModeOn) {
            stationHolder.nameView.setTextColor(Color.rgb(240, 240, 240));
            stationHolder.infoView.setTextColor(Color.rgb(236, 236, 236));
            stationHolder.dividerLine.setBackgroundColor(Color.rgb(5, 9, 12));
            selectedColor = Color.rgb(44, 66, 86);
        }

        // Only the row at selectedPosition gets the highlight and every other row is set
        // transparent, so a recycled view never keeps an old highlight.
        stationHolder.itemView.setBackgroundColor((selectedPosition == position) ?
                selectedColor : Color.TRANSPARENT);

        stationHolder.nameView.setText(station.getName());
        stationHolder.infoView.setText(station.getInfo());

        String nameFontPath = "fonts/Asap/Asap-Medium.ttf";
        String infoFontPath = "fonts/Asap/Asap-Regular.ttf";

        Typeface nameTypeface = Typeface.createFromAsset(this.context.getAssets(), nameFontPath);
        Typeface infoTypeface = Typeface.createFromAsset(this.context.getAssets(), infoFontPath);

        stationHolder.nameView.setTypeface(nameTypeface);
        stationHolder.infoView.setTypeface(infoTypeface);

        // Reset the favorite state before applying the stored one
        stationHolder.favoriteButton.setFavorite(false);
        // The favorite state is looked up in visibleStations at the same position, not from
        // station. A position outside that list leaves the button cleared.
        if (position >= 0 && position < MainActivity.visibleStations.size()) {
            if (main.favoriteIds.contains(MainActivity.visibleStations.get(position).getId())) {
                stationHolder.favoriteButton.setFavorite(true);
            }
        }

        placeholderOptions.a(R.drawable.bg_default_album_art);
        placeholderOptions.b(R.drawable.bg_default_album_art);

        // For the default.jpg station thumbnail, apply placeholder image
        if (station.getLogoUrl() != null && station.getLogoUrl().contains("default.jpg")) {
            // A logo URL containing default.jpg shows the bundled drawable without a load; a null
            // URL falls through to the load branch.
            stationHolder.logo.setImageDrawable(this.context.getResources().getDrawable(R.drawable.bg_default_album_art));
        }
        else {
            // Otherwise, load the station thumbnail into the station ImageView
            com.a.a.c_2.b(this.context.getApplicationContext()).a(station.getLogoUrl())
                    .a(placeholderOptions)
                    .a(stationHolder.logo);
        }
    }

    /**
     * Copies the given list, so later changes to the caller's list do not reach the adapter. It
     * also drops the selection, whose position may no longer point to the same station.
     */
    public void setStations(List<Station> stations) {
        this.items = new ArrayList<>();
        this.items.addAll(stations);
        notifyDataSetChanged();
        // Clear the selection
        selectedPosition = RecyclerView.NO_POSITION;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the views of one station row.
     */
    class StationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, MainActivity.ItemClickListener {
        TextView infoView;
        TextView nameView;
        MaterialFavoriteButton favoriteButton;
        private WeakReference<MainActivity.ItemClickListener> listenerRef;
        View dividerLine;
        ImageView logo;

        /**
         * @param itemView The View inflated in StationAdapter.createStationHolder(ViewGroup, int)
         * @param listener MainActivity.ItemClickListener
         */
        public StationViewHolder(View itemView, MainActivity.ItemClickListener listener) {
            super(itemView);

            listenerRef = new WeakReference<>(listener);
            logo = itemView.findViewById(R.id.logo);
            nameView = itemView.findViewById(R.id.station_name);
            infoView = itemView.findViewById(R.id.station_info);
            favoriteButton = itemView.findViewById(R.id.favorite_button);
            dividerLine = itemView.findViewById(R.id.divider_line);
            // The row and its favorite button share one onClick, which tells them apart by view
            // id.
            itemView.setOnClickListener(this);

            favoriteButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            final int position = getAdapterPosition();

            // If list favorite click
            if (v.getId() == favoriteButton.getId()) {
                // getAdapterPosition returns NO_POSITION (-1) for a holder that is no longer
                // bound, so such clicks and positions past visibleStations are ignored.
                if (getAdapterPosition() >= 0 && getAdapterPosition() < MainActivity.visibleStations.size()) {
                    // Add the station to favoriteIds if it is not a favorite yet, otherwise remove it
                    if (!favoriteButton.a()) {
                        ((MainActivity) context).favoriteIds.add(MainActivity.visibleStations.get(getAdapterPosition()).getId());
                    } else {
                        ((MainActivity) context).favoriteIds.remove(MainActivity.visibleStations.get(getAdapterPosition()).getId());
                    }

                    // favoriteIds is changed before this call and saved after it off the main
                    // thread, so the save sees the updated set.
                    favoriteButton.b();
                    // Persist the favorites in the background
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            ((MainActivity) context).saveFavorites();
                        }
                    });
                }
            }
            // If station click
            else {
                final MainActivity main = (MainActivity) context;

                // With no connection a message is shown and nothing is selected. When connected,
                // wifi-only mode returns early; otherwise wifiOnlySnackbar.b() runs and playback
                // goes ahead.
                if (main.connected) {
                    if (main.wifiOnlyActive) {
                        main.wifiOnlySnackbar.a();
                        return;
                    }
                    else {
                        main.wifiOnlySnackbar.b();
                    }
                }
                else {
                    main.showInternetRequiredMessage();
                    return;
                }

                // Redraw the previously selected station without the selection highlight
                notifyItemChanged(selectedPosition);

                // Set between the two notifyItemChanged calls, so the first call uses the old
                // position and the second the new one.
                selectedPosition = StationViewHolder.this.getAdapterPosition();

                // Redraw the newly selected station with the selection highlight
                notifyItemChanged(selectedPosition);

                // get visible stations
                final List<Station> stations = MainActivity.visibleStations;

                // If selected position is not bound correctly
                if (selectedPosition < 0)
                    return;

                // Build the stream info from the selected station
                Station selectedStation = stations.get(selectedPosition);

                // Only the id, stream URL, name and logo URL come from the station; the four calls
                // between them are given empty strings.
                e_2 station = new e_2();
                station.a(selectedStation.getId());
                station.b(selectedStation.getStreamUrl());
                station.c(selectedStation.getName());
                station.d("");
                station.e("");
                station.f("");
                station.g("");
                station.h(selectedStation.getLogoUrl());

                // Goes through the static player field rather than main.
                player.attachPlayer(station);

                // make the playback controls visible in UI
                main.playbackControls.setVisibility(View.VISIBLE);

                // Each banner view is shown only if it is set; bringToFront puts bannerAdView
                // above its sibling views.
                if (main.bannerAdView != null) {
                    main.bannerAdView.setVisibility(View.VISIBLE);
                    main.bannerAdView.bringToFront();
                }

                if (main.bannerAd != null)
                    main.bannerAd.setVisibility(View.VISIBLE);

                // Night Mode
                if (main.nightModeOn) {
                    // Takes the title view from player's playbackControls, while the visibility
                    // change above used main's playbackControls.
                    TextView playbackTitle = player.playbackControls.
                            findViewById(R.id.station_name_playing);
                    playbackTitle.setTextColor(Color.rgb(240, 240, 240));
                }

                // Analytics
                try {
                    // Writes the field value plus one, so a field value of 4 stores 5; the field
                    // itself is not changed here. Any exception in this block is swallowed, after
                    // the station has already been passed to the player.
                    main.prefs.edit().putLong("radioItemClickCount",
                            main.radioItemClickCount + 1).apply();
                    com.crashlytics.android.a.b_2.c().a(new m("Singles - radioItemClickCount")
                            .a("radioClickCount ", 1));
                    if (main.frequentUser)
                        com.crashlytics.android.a.b_2.c().a(new m("Singles - AU - radioItemClickCount")
                                .a("AU - radioClickCount ", 1));

                    main.recordRadioClick();

                } catch (Exception ignored) { }

            }
        }

        /**
         * Empty: the holder implements ItemClickListener but ignores long clicks, and onItemClick
         * returns null.
         */
        @Override
        public void onItemLongClick(View view, int position) {

        }

        @Override
        public String onItemClick(View view, int position) { return null; }
    }
}
