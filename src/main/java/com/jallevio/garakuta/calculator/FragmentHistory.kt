/*
 * Shows the calculation history from the activity-scoped CalculateViewModel in a RecyclerView,
 * with an adaptive banner ad beneath it. onViewCreated fills an AdapterHistory from the model's
 * history and attaches it to the list. Banner loading is then posted to the ad container so that
 * it runs after layout, when getAdSize can read the container's width. The AdView made by
 * loadBanner is destroyed in onDestroyView, and onBack pops the navigation back stack.
 */
package com.jallevio.garakuta.calculator

import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.activityViewModels
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.jallevio.garakuta.commonlib.FragmentBase

/**
 * A fragment representing the list of calculation history.
 */
class FragmentHistory : FragmentBase() {
    private val TAG : String = "FragmentHistory"
    /**
     * Scoped to the activity, so it is the same instance the calculator fragment writes history
     * into.
     */
    private val model: CalculateViewModel by activityViewModels()

    private var mAdView: AdView? = null
    var mAdapter: AdapterHistory? = null

    private fun loadBanner() {
        mAdView = AdView(context)
        mAdView!!.adUnitId = getString(R.string.admob_banner_id)

        // Clears the container first so that loading again does not stack a second banner.
        requireView().findViewById<LinearLayout>(R.id.ad_container_view).removeAllViews()
        requireView().findViewById<LinearLayout>(R.id.ad_container_view)!!.addView(mAdView)

        val adSize = getAdSize()
        mAdView?.setAdSize(adSize)

        val adRequest = AdRequest.Builder().build()
        mAdView?.loadAd(adRequest)
    }

    private fun getAdSize() : AdSize? {
        // Returns null when the fragment is not attached to an activity.
        val activity = activity ?: return null

        val display: Display = activity.windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val density = outMetrics.density

        var adWidthPixels = requireView().findViewById<LinearLayout>(R.id.ad_container_view).width.toFloat()
        // The container's width is 0 before layout, so the full screen width is used instead.
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }

        // Converts pixels to density-independent units, so 1080 px at density 2.75 gives 392.
        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mAdapter = AdapterHistory(activityBase)
        mAdapter?.setItems(model.history.value)

        with(requireView().findViewById<RecyclerView>(R.id.list)) {
            layoutManager = LinearLayoutManager(activity)
            adapter = mAdapter
        }

        // Applies a request configuration built with no settings changed.
        MobileAds.setRequestConfiguration(
            RequestConfiguration.Builder().build())

        // post defers loadBanner until the container has been laid out and has a real width.
        requireView().findViewById<LinearLayout>(R.id.ad_container_view).post {
            loadBanner()
        }
    }

    override fun onDestroyView() {
        // Destroys the banner before the view hierarchy is torn down.
        mAdView?.destroy()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        setTitle(getString(R.string.history))
        setHomeButtonEnabled(true)
        setHasOptionsMenu(true)
    }

    override fun onBack(): Boolean {
        Log.v(TAG, "onBack >>")
        view?.let { Navigation.findNavController(it).popBackStack() }
        Log.v(TAG, "onBack <<")
        return false
    }

    companion object {
        @JvmStatic
        fun newInstance(): FragmentHistory{
            return FragmentHistory()
        }
    }
}
