/*
 * Calls UtilCalculate's static helpers directly with DataCalculate items built by data(). Each
 * item holds a value, the command that follows it, and unary operators applied in list order. The
 * tests check decimal precision, which texts count as numbers during entry, display formatting
 * with grouping, NaN shown as the division error, infinities, unary operator order, left-to-right
 * evaluation of a list ending in equal, and the equation line built from that list.
 */
package com.jallevio.garakuta.calculator

import android.content.Context
import com.jallevio.garakuta.calculator.DataCalculate.CMD
import com.jallevio.garakuta.calculator.DataCalculate.OPERATOR
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules under jobs 2-5: number text, unary operators, evaluation and the equation line. */
@RunWith(RobolectricTestRunner::class)
class UtilCalculateTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    private fun data(value: Double, command: CMD, vararg operators: OPERATOR) =
        DataCalculate().apply {
            this.value = value
            this.command = command
            operator.addAll(operators)
        }

    @Test
    fun precisionCountsDecimalDigits() {
        assertEquals(0, UtilCalculate.getPrecision(2.0))
        assertEquals(1, UtilCalculate.getPrecision(0.1))
        // -12.125 has three decimals; the sign and integer part do not count.
        assertEquals(3, UtilCalculate.getPrecision(-12.125))
    }

    @Test
    fun numberStringsAcceptEntryInProgress() {
        // Empty and trailing-dot texts count as numbers because they occur while a number is being
        // typed.
        for (text in listOf("", "12.", "1,234.5", "-3")) {
            assertTrue(text, UtilCalculate.isNumberString(text))
        }
        for (text in listOf("1.2.3", "12a", context.getString(R.string.error_zero_divied))) {
            assertFalse(text, UtilCalculate.isNumberString(text))
        }
    }

    @Test
    fun numbersAreShownGroupedWithTheirOwnDecimals() {
        assertEquals("1,234,567", UtilCalculate.getNumberString(1234567.0, context))
        assertEquals("-1,234.25", UtilCalculate.getNumberString(-1234.25, context))
        assertEquals("10,000,000,000,000,000,000", UtilCalculate.getNumberString(1e19, context))
        assertEquals(context.getString(R.string.error_zero_divied), UtilCalculate.getNumberString(Double.NaN, context))
        assertEquals("∞", UtilCalculate.getNumberString(Double.POSITIVE_INFINITY, context))
        assertEquals("-∞", UtilCalculate.getNumberString(Double.NEGATIVE_INFINITY, context))
    }

    @Test
    fun unaryOperatorsRunInListOrder() {
        // negate then square gives (-3)² = 9; square then negate gives -(3²) = -9.
        assertEquals(9.0, UtilCalculate.calculateData(data(3.0, CMD.none, OPERATOR.negate, OPERATOR.squar)), 0.0)
        assertEquals(-9.0, UtilCalculate.calculateData(data(3.0, CMD.none, OPERATOR.squar, OPERATOR.negate)), 0.0)
        // √16 = 4, then 1/4 = 0.25, then √0.25 = 0.5.
        assertEquals(0.5, UtilCalculate.calculateData(
            data(16.0, CMD.none, OPERATOR.root, OPERATOR.inverse, OPERATOR.root)), 0.0)
        // 1/0 gives NaN, the value getNumberString shows as the division error.
        assertTrue(UtilCalculate.calculateData(data(0.0, CMD.none, OPERATOR.inverse)).isNaN())
    }

    @Test
    fun equationsRunLeftToRightAndStopAtAnError() {
        // An empty list evaluates to 0.
        assertEquals(0.0, UtilCalculate.calculateDataList(emptyList()), 0.0)
        val equation = listOf(
            data(10.0, CMD.minus), data(4.0, CMD.divide),
            data(2.0, CMD.multiple), data(3.0, CMD.plus),
            data(1.0, CMD.equal))
        // Each item's command applies the next value: 10 - 4 = 6, 6 / 2 = 3, 3 x 3 = 9, 9 + 1 =
        // 10.
        assertEquals(10.0, UtilCalculate.calculateDataList(equation), 0.0)
        val byZero = listOf(data(1.0, CMD.divide), data(0.0, CMD.plus),
            data(5.0, CMD.equal))
        // Once 1/0 gives NaN, the later + 5 still leaves NaN.
        assertTrue(UtilCalculate.calculateDataList(byZero).isNaN())
    }

    @Test
    fun equationLineWrapsOperatorsAndStopsAtAnError() {
        val equation = listOf(
            data(3.0, CMD.minus, OPERATOR.squar, OPERATOR.negate),
            data(4.0, CMD.divide, OPERATOR.inverse, OPERATOR.root),
            data(0.0, CMD.equal), data(Double.NaN, CMD.result))
        // Operators wrap innermost first: sqr then negate gives negate(sqr(3)). The NaN result
        // item adds nothing after "=".
        assertEquals(" negate(sqr(3)) - √(1 / (4)) / 0 =", UtilCalculate.convertEquation(equation, context))
    }
}
