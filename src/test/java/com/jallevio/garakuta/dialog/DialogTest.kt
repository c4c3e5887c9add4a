/*
 * Shows each dialog fragment in a real MainActivity's fragment manager, idles the main looper so
 * the fragment creates its AlertDialog, then reads the title, message and buttons by view id.
 * Every listener field gets the same OnClickListener, which records the `which` value. The answers
 * list therefore shows what each dialog reported and in what order. Views passed through mView are
 * checked only for being attached to the dialog's window.
 */
package com.jallevio.garakuta.dialog

import android.content.DialogInterface
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.jallevio.garakuta.calculator.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 9: each dialog shown in the app's activity, with what it shows and the listener it calls. */
@RunWith(RobolectricTestRunner::class)
class DialogTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val answers = mutableListOf<Int>()
    private val listener = DialogInterface.OnClickListener { _, which -> answers.add(which) }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * show() returns before the dialog exists. Idling runs the fragment transaction and creates
     * the dialog, and the cast then requires an AlertDialog.
     */
    private fun show(dialog: DialogFragment): AlertDialog {
        dialog.show(activity.supportFragmentManager, "dialog")
        idle()
        return dialog.dialog as AlertDialog
    }

    /**
     * The !! makes a missing view fail the test at once.
     */
    private fun AlertDialog.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    /**
     * Clicking the dialog's own button dismisses it as a user's press would, and idling lets the
     * dismissal finish.
     */
    private fun AlertDialog.press(which: Int) {
        getButton(which).performClick()
        idle()
    }

    @Test
    fun messageShowsItsTextAndCallsOk() {
        val alert = show(DialogMessage().apply {
            mTitle = "Title"
            mMessage = "Message"
            mOkClickListener = listener
        })
        assertEquals("Title", alert.text(androidx.appcompat.R.id.alertTitle))
        assertEquals("Message", alert.text(android.R.id.message))
        assertEquals("OK", alert.getButton(DialogInterface.BUTTON_POSITIVE).text)

        alert.press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf(DialogInterface.BUTTON_POSITIVE), answers)
        // The dialog closes after its OK listener has run.
        assertFalse(alert.isShowing)
    }

    @Test
    fun questionCallsYesOrNo() {
        val question = DialogQuestion().apply {
            mTitle = "Title"
            mMessage = "Question?"
            mOkClickListener = listener
            mCancelClickListener = listener
        }
        val alert = show(question)
        assertEquals("Question?", alert.text(android.R.id.message))
        assertEquals("Yes", alert.getButton(DialogInterface.BUTTON_POSITIVE).text)
        assertEquals("No", alert.getButton(DialogInterface.BUTTON_NEGATIVE).text)
        // No ends the first showing, which answers BUTTON_NEGATIVE.
        alert.press(DialogInterface.BUTTON_NEGATIVE)

        // The same fragment instance is shown again after its dismissal and still reports to the
        // same listener.
        show(question).press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf(DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE), answers)
    }

    @Test
    fun resourceShowsTheGivenView() {
        val view = TextView(activity)
        val alert = show(DialogResource().apply { mView = view })
        assertTrue(alert.isShowing)
        assertTrue(view.isAttachedToWindow)
    }

    @Test
    fun resourceQuestionShowsTheViewAndCallsYes() {
        val view = TextView(activity)
        val alert = show(DialogResourceQuestion().apply {
            mTitle = "Title"
            mView = view
            mOkClickListener = listener
        })
        assertEquals("Title", alert.text(androidx.appcompat.R.id.alertTitle))
        assertTrue(view.isAttachedToWindow)
        alert.press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf(DialogInterface.BUTTON_POSITIVE), answers)
    }

    @Test
    fun selectItemsListsTheItemsAndCallsWithTheChosenIndex() {
        val alert = show(DialogSelectItems().apply {
            mTitle = "Pick"
            mItems = arrayOf("first", "second", "third")
            mOkClickListener = listener
        })
        val list = alert.listView
        // The list adapter holds the items in the order given.
        assertEquals(listOf("first", "second", "third"), (0 until list.adapter.count).map { list.adapter.getItem(it) })
        // An item click reports its index as `which`, here 1 rather than a button constant, and
        // closes the dialog.
        list.performItemClick(list.getChildAt(1), 1, 1)
        idle()
        assertEquals(listOf(1), answers)
        assertFalse(alert.isShowing)
    }
}
