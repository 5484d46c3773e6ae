package android.support.design.widget;

import android.view.View;

/**
 * Stand-in for the snackbar the app shows when Wi-Fi only blocks playback: it shows (a()) or
 * hides (b()) a bar view of the layout that holds the message.
 */
public class Snackbar {
    private final View bar;

    public Snackbar(View bar) {
        this.bar = bar;
    }

    /**
     * Only makes the given view visible; the support Snackbar builds and animates its own bar.
     */
    public void a() {
        bar.setVisibility(View.VISIBLE);
    }

    public void b() {
        bar.setVisibility(View.GONE);
    }
}
