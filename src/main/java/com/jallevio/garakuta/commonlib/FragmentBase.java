/*
 * Base fragment that forwards title and up-button requests to its host when the host is an
 * ActivityBase, ignoring them otherwise, and routes the toolbar's home item to an overridable
 * onBack hook.
 */
package com.jallevio.garakuta.commonlib;

import android.util.Log;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class FragmentBase extends Fragment {

    private final String TAG = "FragmentBase";

    public FragmentBase() {
        super();
    }

    public ActivityBase getActivityBase() {

        FragmentActivity fragmentActivity = getActivity();

        if (!(fragmentActivity instanceof ActivityBase)) {
            return null;
        }

        return (ActivityBase)fragmentActivity;
    }

    /**
     * Calls the activity's setTitle, not ActivityBase.setToolbarTitle, so the title changes
     * without the fade animation.
     */
    public void setTitle(String newTitle) {

        ActivityBase activityBase = getActivityBase();

        if (activityBase == null) {
            return;
        }

        activityBase.setTitle(newTitle);
    }

    public void setHomeButtonEnabled(boolean enabled) {

        ActivityBase activityBase = getActivityBase();

        if (activityBase == null) {
            return;
        }

        activityBase.setHomeButtonEnabled(enabled);
    }

    /**
     * The default only logs and reports the event as handled; overriding it changes what the home
     * button does.
     */
    public boolean onBack() {
        Log.v(TAG, "onBack >>");
        Log.v(TAG, "onBack <<");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Only the home (up) item goes to onBack, and its result becomes the handled flag; every
        // other item gets the default handling.
        if (id != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }

        return onBack();
    }
}
