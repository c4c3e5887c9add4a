package com.jallevio.garakuta.commonlib;

import android.view.View;

public class UtilityView {

    /**
     * How long a view keeps input out after a tap.
     */
    private static final long PREVENT_INPUT_MILLIS = 500;

    /**
     * Disables the view so a quick second tap does not reach its listener, then enables it again.
     */
    public static void preventInput(final View view) {
        // A disabled view takes no clicks, so every tap within the delay is kept from its
        // listener.
        view.setEnabled(false);
        // The view posts its own re-enable, so it runs on the main thread 500 ms later.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, PREVENT_INPUT_MILLIS);
    }
}
