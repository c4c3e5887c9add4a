/*
 * Static calculator helpers format doubles for display, check typed text for numeric form,
 * evaluate a list of DataCalculate entries and rebuild the equation text. calculateData applies
 * one entry's unary operators, and calculateDataList combines the results strictly left to right
 * using the command stored on the earlier entry. NaN marks failure: an inverse of zero, a division
 * by zero or the square root of a negative number produces it. getNumberString turns NaN into an
 * error string resource, and convertEquation stops at an entry whose value is NaN. getPrecision
 * decides whether a value is shown as a grouped integer or with fixed decimals.
 */
package com.jallevio.garakuta.calculator

import android.content.Context
import java.math.BigDecimal
import kotlin.math.sqrt

/** 計算関連のユーティリティ */
class UtilCalculate {
    companion object {
        /** 数値の桁数を取得
         *
         * @param value チェックする数値
         * @return 数値の桁数
         */
        @JvmStatic
        fun getNumberLength(value: Long): Int {
            // Counts the characters of the decimal form, so a minus sign counts: -123 gives 4.
            return value.toString().length
        }

        /** 有効桁数を取得
         *
         * @param value チェックする数値
         * @return 数値の有効桁数
         */
        @JvmStatic
        fun getPrecision(value: Double): Int {
            // 科学的表記を用いずに変換
            val fmtString = BigDecimal(value.toString()).toPlainString()
            // 整数の場合は0を返す
            if (!fmtString.contains(".")) {
                // Large values such as 1.0E10 become plain digits with no point and are treated as
                // integers.
                return 0
            }
            // 小数点以下が0のみの場合は0を返す
            if (Regex("^.*\\.0+$").matches(fmtString)) {
                // Whole doubles keep a ".0" from toString, so 3.0 becomes "3.0" and ends here.
                return 0
            }

            // 小数点以下の数値文字列を取得して桁数を返す
            val substringNumber = fmtString.substring(fmtString.indexOf(".") + 1)
            // Counts the digits after the point, so 0.125 gives 3.
            return substringNumber.length
        }

        /** 数値文字列かチェックする
         *
         * 文字列が空の文字列の場合は true を返します
         * @param str チェックする文字列
         * @return 数値文字列の場合は true 、そうでない場合は false
         */
        @JvmStatic
        fun isNumberString(str: String): Boolean {
            // Empty input counts as numeric so that partial input being typed is accepted.
            if (str.isEmpty()) return true
            // One trailing point is dropped, so "12." passes while the user is still typing
            // decimals.
            val fmt = if (str.last() != '.') {
                str
            } else {
                str.removeSuffix(".")
            }
            // Commas are removed wherever they appear, so "1,2,3" is also accepted.
            val regText = fmt.replace(",", "")
            // Accepts an optional sign, any digits and an optional fraction with at least one
            // digit, so "-" and ".5" both match.
            return regText.matches(Regex("[+-]?\\d*(\\.\\d+)?"))
        }

        /** 数値を文字列に変換
         *
         * 有効桁数も含めて文字列に変換する
         * 0で除算された場合はエラーメッセージを返す
         * @param value 変換する数値
         * @param context コンテキスト
         * @return 数値の文字列
         */
        @JvmStatic
        fun getNumberString(value: Double, context: Context): String {
            if (value.isNaN()) {
                // NaN is the error value returned by the calculation helpers, so it is shown as
                // the zero-division message.
                return context.getString(R.string.error_zero_divied)
            }
            if (value == Double.NEGATIVE_INFINITY) {
                return "-\u221e"
            }
            if (value == Double.POSITIVE_INFINITY) {
                return "\u221e"
            }

            // A precision of 0 gives a grouped integer truncated through BigInteger, so 1234567.0
            // becomes "1,234,567".
            val precision = getPrecision(value)
            return if (precision == 0) {
                // 整数を返す
                String.format("%,d", BigDecimal(value).toBigInteger())
            } else {
                // 有効桁数を適用して返す
                val formatPattern = String.format("%%,.%df", precision)
                // Precision 3 builds the pattern "%,.3f", so 1234.125 becomes "1,234.125".
                // Separators follow the default locale.
                String.format(formatPattern, value)
            }
        }

        /** 計算データを基に計算・結果を取得
         *
         * 単項演算子（1/x や √x 、^2～）を処理した値を返す
         * <br>(1/0 , √‐1) 等の計算が不能な場合は Double.NAN を返す
         * @param data 計算データ
         * @return 計算結果
         */
        @JvmStatic
        fun calculateData(data: DataCalculate): Double {
            var result: Double = data.value
            // Operators apply in list order, so [negate, squar] on 3 gives 9.
            for (op in data.operator) {
                when (op) {
                    DataCalculate.OPERATOR.negate -> result = -result
                    DataCalculate.OPERATOR.inverse -> {
                        // Returns at once, so any later operators are skipped.
                        if (result == 0.0) {
                            return Double.NaN
                        }
                        result = 1 / result
                    }
                    // The square root of a negative number yields NaN.
                    DataCalculate.OPERATOR.root -> result = sqrt(result)
                    DataCalculate.OPERATOR.squar -> result *= result
                }
            }
            return result
        }

        /** 計算データリストを基に計算・結果を取得
         *
         * 計算不能時は Double.NaN を返す
         * @param listData 計算データリスト
         * @return 計算結果
         */
        @JvmStatic
        fun calculateDataList(listData: List<DataCalculate>): Double {
            // 2項演算までの計算結果
            var result: Double = 0.0

            // An empty list evaluates to 0.0.
            if (listData.isEmpty()) return result

            // 初回の数値は単項演算を行っておく
            result = calculateData(listData[0])

            // 2項目以降の数値を処理
            if (1 < listData.size) {
                for (index in 1..listData.size - 1) {
                    val rawData = calculateData(listData[index])
                    // The operator between entries i-1 and i is stored on the earlier entry. There
                    // is no precedence: 2 + 3 x 4 gives 20. Commands such as equal leave the
                    // result unchanged.
                    val prevCmd = listData[index - 1].command
                    when (prevCmd) {
                        DataCalculate.CMD.plus -> result += rawData
                        DataCalculate.CMD.minus -> result -= rawData
                        DataCalculate.CMD.multiple -> result *= rawData
                        DataCalculate.CMD.divide -> {
                            if (rawData == 0.0) {
                                result = Double.NaN
                            } else {
                                result /= rawData
                            }
                        }
                        else -> {}
                    }
                    // Stops once a division by zero or a NaN operand appears, so the error is not
                    // carried on.
                    if (result.isNaN()) {
                        break
                    }
                }
            }
            return result
        }

        /** 計算データから計算式の文字列を生成
         *
         * @param arrayEquation 計算式のデータ配列
         * @param context コンテキスト
         * @return 計算式の文字列
         */
        @JvmStatic
        fun convertEquation(arrayEquation: List<DataCalculate>, context: Context): String {
            var strEq: String = ""

            // Each entry adds a leading space, so the text starts with a space. The loop ends at
            // the first entry whose value is NaN.
            for (data in arrayEquation) {
                // NaN の場合は終了
                if (data.value.isNaN()) {
                    break
                }
                // 数値を文字列に変換
                var numberString: String = getNumberString(data.value, context)
                // 単項演算子の処理
                for (op in data.operator) {
                    // Each operator wraps the previous text, so negate then squar on 5 gives
                    // "sqr(negate(5))".
                    numberString = when (op) {
                        DataCalculate.OPERATOR.negate ->
                            String.format("negate(%s)", numberString)
                        DataCalculate.OPERATOR.inverse ->
                            String.format("1 / (%s)", numberString)
                        DataCalculate.OPERATOR.root ->
                            String.format("√(%s)", numberString)
                        DataCalculate.OPERATOR.squar ->
                            String.format("sqr(%s)", numberString)
                    }
                }

                strEq += " $numberString"
                // The entry's command follows its number, so 5 with plus gives " 5 +".
                when (data.command) {
                    DataCalculate.CMD.plus -> strEq += " +"
                    DataCalculate.CMD.minus -> strEq += " -"
                    DataCalculate.CMD.multiple -> strEq += " x"
                    DataCalculate.CMD.divide -> strEq += " /"
                    DataCalculate.CMD.equal -> strEq += " ="
                    else -> {}
                }
            }
            return strEq
        }
    }
}
