/*
 * Drives the real MainActivity through AppDriver, with a fresh activity for each test because
 * JUnit creates one instance per test method. It checks what the display, equation line, toolbar
 * and history screen show after each key sequence. The expected texts fix the calculator's rules:
 * grouped thousands, a 19-digit entry limit, strict left-to-right evaluation, a pending operator
 * replaced by the next one, percent that depends on the pending operator, stacked unary operators,
 * and keys locked after division by zero. The navigation tests follow the title and up icon
 * between the calculator and history screens.
 */
package com.jallevio.garakuta.calculator

import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Jobs 1-8 and 15 of the app, through MainActivity and its buttons, menu and toolbar. */
@RunWith(RobolectricTestRunner::class)
class CalculatorAppTest {
    private val app = AppDriver()

    @Test
    fun startShowsTheCalculator() {
        assertEquals("Calculator", app.title)
        assertEquals("0", app.display)
        assertEquals("", app.equation)
        assertTrue(app.toolbar.menu.findItem(R.id.menu_history).isVisible)
        assertNull(app.toolbar.navigationIcon)
    }

    @Test
    fun numberEntry() {
        // Leading zeros are dropped, so the display reads 1,234. Five backs then empty the entry,
        // the second period is ignored, and c followed by period gives "0.".
        app.press("0 0 1 2 3 4")
        assertEquals("1,234", app.display)
        app.press("back back back back back 0 period period 5")
        assertEquals("0.5", app.display)
        app.press("c period")
        assertEquals("0.", app.display)
    }

    @Test
    fun inputStopsAtNineteenDigits() {
        // Twenty digits are pressed and the last 9 is dropped. The check reads the view model's
        // raw string because the display adds grouping commas.
        app.press("1 2 3 4 5 6 7 8 9 0 1 2 3 4 5 6 7 8 9 9")
        val model = ViewModelProvider(app.activity)[CalculateViewModel::class.java]
        assertEquals("1234567890123456789", model.lastValueString.value)
    }

    @Test
    fun pointAfterAnOperatorStartsTheNextNumber() {
        // A period right after an operator starts the second operand as "0.", so the sum is 2 +
        // 0.5 = 2.5.
        app.press("2 plus period 5 equal")
        assertEquals("2.5", app.display)
    }

    @Test
    fun arithmeticRunsLeftToRight() {
        app.press("2 plus 3")
        assertEquals(" 2 +", app.equation)
        app.press("multiple 4")
        assertEquals(" 2 + 3 x", app.equation)
        app.press("equal")
        // Evaluation runs left to right, so (2 + 3) x 4 = 20; precedence would have given 14.
        assertEquals("20", app.display)
        assertEquals(" 2 + 3 x 4 = 20", app.equation)
    }

    @Test
    fun secondOperatorSwapsThePendingOne() {
        // minus replaces the pending plus, so the result is 5 - 2 = 3.
        app.press("5 plus minus 2 equal")
        assertEquals("3", app.display)
    }

    @Test
    fun equalWithNothingEnteredGivesZero() {
        app.press("equal")
        assertEquals("0", app.display)
        assertEquals(" 0 = 0", app.equation)
    }

    @Test
    fun divisionByZeroShowsTheErrorAndLocksTheOperations() {
        app.press("5 divide 0 equal")
        assertEquals(app.activity.getString(R.string.error_zero_divied), app.display)
        for (key in listOf("period", "back", "plus", "minus", "divide", "multiple", "equal",
                "percent", "root", "square", "divide_x", "negate")) {
            // The key name is the assert message, so a failure names the button that stayed
            // enabled.
            assertFalse(key, app.button(key).isEnabled)
        }
        assertTrue(app.button("1").isEnabled && app.button("c").isEnabled && app.button("ce").isEnabled)

        // A digit clears the error and enables the operator keys again.
        app.press("7")
        assertEquals("7", app.display)
        assertTrue(app.button("plus").isEnabled)
    }

    @Test
    fun percentFollowsThePendingOperator() {
        app.press("2 0 0 plus 1 0 percent equal")
        // After plus, 10 percent means 10% of 200, giving 200 + 20 = 220. After multiple, it is a
        // plain fraction, giving 200 x 0.05 = 10.
        assertEquals("220", app.display)
        app.press("c 2 0 0 multiple 5 percent equal")
        assertEquals("10", app.display)
    }

    @Test
    fun unaryOperatorsStackOnOneValue() {
        app.press("3 square square")
        assertEquals("81", app.display)
        assertEquals(" sqr(sqr(3))", app.equation)
        app.press("c 9 root")
        assertEquals(" √(9)", app.equation)
        assertEquals("3", app.display)
        app.press("c 4 divide_x")
        assertEquals(" 1 / (4)", app.equation)
        assertEquals("0.25", app.display)
        // negate(5) + 8 is -5 + 8 = 3.
        app.press("c 5 negate plus 8 equal")
        assertEquals(" negate(5) + 8 = 3", app.equation)
        // 5 - 5 = 0, and inverting 0 shows the division error.
        app.press("c 5 minus 5 equal divide_x")
        assertEquals(app.activity.getString(R.string.error_zero_divied), app.display)
    }

    @Test
    fun clearEntryKeepsTheEquationAndClearEmptiesIt() {
        // ce clears only the entered 3 and keeps " 12 +", so the result is 12 + 4 = 16.
        app.press("1 2 plus 3 ce")
        assertEquals("0", app.display)
        assertEquals(" 12 +", app.equation)
        app.press("4 equal")
        assertEquals("16", app.display)
        app.press("c")
        assertEquals("0", app.display)
        assertEquals("", app.equation)
    }

    @Test
    fun historyListsTheEquationsAndUpReturns() {
        app.press("1 2 plus 3 equal 4 multiple 2 equal history")
        assertEquals("History", app.title)
        assertNotNull(app.toolbar.navigationIcon)
        // History rows appear oldest first.
        assertEquals(listOf(" 12 + 3 = 15", " 4 x 2 = 8"), app.historyRows)

        app.press("up")
        assertEquals("Calculator", app.title)
        // Up returns to the calculator with the last result and its equation still shown.
        assertEquals("8", app.display)
        assertEquals(" 4 x 2 = 8", app.equation)

        app.press("history")
        // The system back action also leaves the history screen.
        app.activity.onBackPressedDispatcher.onBackPressed()
        app.idle()
        assertEquals("Calculator", app.title)
    }

    @Test
    fun historyScreenLoadsABannerAsWideAsTheScreen() {
        app.press("history")
        val container = app.activity.findViewById<LinearLayout>(R.id.ad_container_view)
        assertEquals(1, container.childCount)
        val banner = container.getChildAt(0) as AdView
        assertEquals(app.activity.getString(R.string.admob_banner_id), banner.adUnitId)
        // The banner measures to the full screen width in pixels, and loading it sets a plain
        // colour background.
        assertEquals(app.activity.resources.displayMetrics.widthPixels, banner.width)
        assertTrue(banner.background is ColorDrawable)
    }

    @Test
    fun toolbarTitleChangesOnceItsAnimationHasRun() {
        app.activity.setToolbarTitle("New title")
        // The title changes only after an animation. It is unchanged straight away and set once
        // 600 ms of looper time have passed.
        assertEquals("Calculator", app.title)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals("New title", app.title)
    }
}
