package com.jallevio.garakuta.calculator

import android.os.Bundle
import com.jallevio.garakuta.commonlib.ActivityBase

/**
 * The launcher activity: its Toolbar is the action bar above the navigation host of the
 * calculator and history screens.
 */
class MainActivity : ActivityBase() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set first, or findViewById below finds no toolbar to hand to the
        // action bar.
        setContentView(R.layout.activity_main)

        mToolbar = findViewById(R.id.toolbar)
        setSupportActionBar(mToolbar)
    }
}
