package com.jallevio.garakuta.calculator

import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Drives the real MainActivity as a person would: keys are the suffixes of the button ids
 * (`1`, `plus`, `equal`, ...), `history` is the menu item and `up` the toolbar's up button.
 */
class AppDriver {
    /**
     * setup() runs create, start and resume, so the activity is on screen before the first key.
     */
    val activity: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    val toolbar: Toolbar get() = activity.findViewById(R.id.toolbar)

    init {
        idle()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun button(key: String): View =
        activity.findViewById(activity.resources.getIdentifier("button_$key", "id", activity.packageName))

    /** Presses each key of the space-separated list; a disabled button takes no press. */
    fun press(keys: String) {
        // Drops the empty pieces that doubled or trailing spaces leave.
        for (key in keys.split(" ").filter { it.isNotEmpty() }) {
            when (key) {
                "history" -> toolbar.menu.performIdentifierAction(R.id.menu_history, 0)
                "up" -> (0 until toolbar.childCount).map { toolbar.getChildAt(it) }
                    .first { it is ImageButton }.performClick()
                else -> button(key).takeIf { it.isEnabled }?.performClick()
            }
            // Idling after each key lets posted work, such as navigation, finish before the next
            // key.
            idle()
        }
    }

    val title: String get() = toolbar.title.toString()
    val display: String get() = activity.findViewById<TextView>(R.id.text_data_value).text.toString()
    val equation: String get() = activity.findViewById<TextView>(R.id.text_data_list).text.toString()

    /** The rows the history screen shows, top to bottom. */
    val historyRows: List<String>
        get() {
            val list = activity.findViewById<RecyclerView>(R.id.list)
            // Only the rows the RecyclerView has laid out are read, so rows off screen are left
            // out.
            return (0 until list.childCount).map {
                list.getChildAt(it).findViewById<TextView>(R.id.title).text.toString()
            }
        }
}
