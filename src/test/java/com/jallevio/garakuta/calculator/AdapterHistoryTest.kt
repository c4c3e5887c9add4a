/*
 * Builds an AdapterHistory with three one-item rows inside a RecyclerView of a plain Robolectric
 * activity, then taps rows by dispatching real touch events and records each position the click
 * listener receives. The init block attaches the adapter, sets the content view and idles the main
 * looper before any test asks for a row, because view holders exist only after layout. The tests
 * check two things: a second tap right after the first is kept out until looper time moves on, and
 * selection mode toggles rows instead of calling the listener.
 */
package com.jallevio.garakuta.calculator

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Job 16: AdapterHistory for its callers, its rows tapped as a person would. */
@RunWith(RobolectricTestRunner::class)
class AdapterHistoryTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val adapter = AdapterHistory(activity)
    private val list = RecyclerView(activity)
    private val clicked = mutableListOf<Int>()

    init {
        // Each row is a one-element list whose value is its index: 0.0, 1.0 and 2.0.
        adapter.setItems(List(3) { listOf(DataCalculate().apply { value = it.toDouble() }) })
        adapter.setOnItemClickListener(object : AdapterClickIF {
            override fun onItemClicked(position: Int) {
                clicked.add(position)
            }

            override fun onItemLongClicked(position: Int) {}
        })
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter
        activity.setContentView(list)
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun row(position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * A DOWN then an UP at the same time and at point (1,1) make a tap that the row's click
     * handling sees. Idling afterwards runs anything posted during the tap.
     */
    private fun tap(position: Int) {
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            row(position).dispatchTouchEvent(MotionEvent.obtain(time, time, action, 1f, 1f, 0))
        }
        idle()
    }

    @Test
    fun tapReachesTheListenerAndAQuickSecondTapIsKeptOut() {
        tap(2)
        tap(2)
        assertEquals(listOf(2), clicked)

        // Moving the looper clock on by one second lets any delayed re-enable run, so the third
        // tap counts again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        tap(2)
        assertEquals(listOf(2, 2), clicked)
    }

    @Test
    fun selectionModeTogglesRowsInOrder() {
        adapter.setEnableSelect(true)
        tap(2)
        tap(0)
        tap(1)
        tap(1)
        // Rows 2, 0 and 1 are selected, and the second tap on 1 deselects it. The expected list is
        // in ascending position order, not tap order, and no tap reaches the click listener.
        assertEquals(listOf(0, 2), adapter.getSelectedItems())
        assertTrue(row(2).isSelected)
        assertFalse(row(1).isSelected)
        assertEquals(emptyList<Int>(), clicked)

        adapter.clearSelections(true)
        idle()
        assertEquals(emptyList<Int>(), adapter.getSelectedItems())
        assertFalse(row(2).isSelected)
    }
}
