/*
 * Base activity that applies a fixed theme before creation and offers toolbar helpers: an animated
 * title change that fades the toolbar's title text out and back in, and a switch for the action
 * bar's up button. The title helpers act only on mToolbar, so they do nothing until it is
 * assigned.
 */
package com.jallevio.garakuta.commonlib;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jallevio.garakuta.theme.MaterialTheme;

public class ActivityBase extends AppCompatActivity {

    public static final String ARG_BASE_DATA = "ARG_BASE_DATA";
    /**
     * Public and not assigned in this class; while it is null, setToolbarTitle has no effect at
     * all.
     */
    public Toolbar mToolbar;

    /**
     * Treats the first TextView child of the toolbar as the title view; returns null without a
     * toolbar and a detached plain View when no TextView child exists, so the caller's instanceof
     * check fails in both cases.
     */
    private View getToolbarTitle() {

        if (mToolbar == null) {
            return null;
        }

        final int childCount = mToolbar.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = mToolbar.getChildAt(i);

            if (child instanceof TextView) {
                return child;
            }
        }
        return new View(this);
    }

    /**
     * Fades the title out over 250 ms, sets the new text, then fades back in over 250 ms; with no
     * title TextView yet the title is set without the animation.
     */
    private void animateTitleChange(final String newTitle) {

        final View view = getToolbarTitle();

        if (view instanceof TextView) {

            // The text is swapped only in onAnimationEnd, once the view is fully transparent, so
            // the old title never visibly jumps to the new one.
            AlphaAnimation animationOut = new AlphaAnimation(1.0f, 0.0f);
            animationOut.setDuration(250);
            animationOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mToolbar.setTitle(newTitle);
                    AlphaAnimation animationIn = new AlphaAnimation(0.0f, 1.0f);
                    animationIn.setDuration(250);
                    // view is final and captured by the listener, so the fade-in runs on the same
                    // TextView that faded out.
                    view.startAnimation(animationIn);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            view.startAnimation(animationOut);
        } else if (mToolbar != null) {
            mToolbar.setTitle(newTitle);
        }

    }

    /**
     * Always goes through the animated path rather than setting the toolbar title directly.
     */
    public void setToolbarTitle(String newTitle) {
        animateTitleChange(newTitle);
    }

    /**
     * Does nothing when the activity has no support action bar; otherwise the up arrow and the
     * home button both follow enabled. A null Boolean throws on unboxing.
     */
    public void setHomeButtonEnabled(Boolean enabled) {

        ActionBar actionBar = getSupportActionBar();

        if (actionBar == null) {
            return;
        }

        actionBar.setDisplayHomeAsUpEnabled(enabled);
        actionBar.setHomeButtonEnabled(enabled);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Applies the blue theme before super.onCreate, so the window and decor take it too.
        setTheme(MaterialTheme.THEME_BLUE.getThemeResId());

        super.onCreate(savedInstanceState);
    }
}
