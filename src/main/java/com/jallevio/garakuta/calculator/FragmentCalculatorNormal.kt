/*
 * Runs a button-pad calculator screen, where each click listener edits state in a
 * CalculateViewModel shared at activity scope and then calls updateLastValue to redraw the display
 * and the formula line. The number being typed lives as text in lastValueString, while committed
 * numbers with their commands and unary operators pile up as DataCalculate entries in listValues.
 * isInputing tells whether lastValueString is still being typed or holds a settled value. Equals
 * appends a final entry and a result entry, pushes that list into history and starts a new list.
 * Digit handlers must call prepareInput before addValue so a finished expression is archived and a
 * stale entry is cleared first.
 */
package com.jallevio.garakuta.calculator

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.activityViewModels
import androidx.navigation.Navigation
import com.jallevio.garakuta.commonlib.FragmentBase

/**
 * CALCULATION
 * ０-９ + - * / = ％ C, CE 等
 */
class FragmentCalculatorNormal : FragmentBase() {
    private val TAG = "FragmentCalculatorNorma"

    /**
     * Every handler reads lastValueString, listValues, isInputing, isAllClear and history with !!,
     * so each must already hold a non-null value before any button is pressed.
     */
    val model: CalculateViewModel by activityViewModels()

    /**
     * === 計算式に使用するボタン ===
     */
    private val onClickButton0: View.OnClickListener = View.OnClickListener {
        // An empty entry is already drawn as "0" by updateLastValue, so a 0 pressed on an empty
        // entry changes nothing and a number cannot start with a run of zeros.
        if (model.lastValueString.value!!.isEmpty()) {
            // 0の場合は前に0だけでいい。
        } else {
            // prepareInput runs before the append so that a settled result or operand left in the
            // entry is dropped and the 0 starts a new number instead of extending the old one.
            prepareInput()
            // 0を普通に入力する。
            model.lastValueString.value = addValue(model.lastValueString.value!!, "0")
            updateLastValue()
        }
    }
    private val onClickButton1: View.OnClickListener = View.OnClickListener {
        // Digits 1 to 9 all follow the same order: reset if needed, append through addValue (which
        // enforces the digit limit), then redraw; for example, an entry of "12" while typing
        // becomes "123" after pressing 3.
        prepareInput()
        model.lastValueString.value = addValue(model.lastValueString.value!!, "1")
        updateLastValue()
    }
    private val onClickButton2: View.OnClickListener = View.OnClickListener {
        prepareInput()
        model.lastValueString.value = addValue(model.lastValueString.value!!, "2")
        updateLastValue()
    }
    private val onClickButton3: View.OnClickListener = View.OnClickListener {
        prepareInput()
        model.lastValueString.value = addValue(model.lastValueString.value!!, "3")
        updateLastValue()
    }
    private val onClickButton4: View.OnClickListener = View.OnClickListener {
        prepareInput()
        model.lastValueString.value = addValue(model.lastValueString.value!!, "4")
        updateLastValue()
    }
    private val onClickButton5: View.OnClickListener = View.OnClickListener {
        prepareInput()
        model.lastValueString.value = addValue(model.lastValueString.value!!, "5")
        updateLastValue()
    }
    private val onClickButton6: View.OnClickListener = View.OnClickListener {
        prepareInput()
        model.lastValueString.value = addValue(model.lastValueString.value!!, "6")
        updateLastValue()
    }
    private val onClickButton7: View.OnClickListener = View.OnClickListener {
        prepareInput()
        model.lastValueString.value = addValue(model.lastValueString.value!!, "7")
        updateLastValue()
    }
    private val onClickButton8: View.OnClickListener = View.OnClickListener {
        prepareInput()
        model.lastValueString.value = addValue(model.lastValueString.value!!, "8")
        updateLastValue()
    }
    private val onClickButton9: View.OnClickListener = View.OnClickListener {
        prepareInput()
        model.lastValueString.value = addValue(model.lastValueString.value!!, "9")
        updateLastValue()
    }
    private val onClickButtonPeriod: View.OnClickListener = View.OnClickListener {
        // Only one decimal point is allowed per number; an empty entry becomes "0." so the parse
        // on the next operator gets a valid number. Like a digit, a point after an operator or a
        // result starts a new number.
        prepareInput()
        // This runs after prepareInput, so after an operator the check sees the freshly cleared
        // entry, not the previous operand that still holds its own point.
        if (model.lastValueString.value!!.contains(".")) {
            // 一つしか入力できないため、戻る。
            return@OnClickListener
        }
        if (model.lastValueString.value!!.isEmpty()) {
            model.lastValueString.value = "0"
        }
        model.lastValueString.value = addValue(model.lastValueString.value!!, ".")
        updateLastValue()
    }
    private val onClickButtonBack: View.OnClickListener = View.OnClickListener {
        // Nothing to delete on an empty entry, and returning here also skips the redraw.
        if (model.lastValueString.value!!.isEmpty()) {
            return@OnClickListener
        }
        // 数値として解釈できない場合は全て消す
        model.lastValueString.value = try {
            // The parse result is thrown away; it only serves as a check, because any text that
            // will not parse drops into the catch and clears the whole entry.
            model.lastValueString.value!!.replace(",", "").toDouble()
            // Commas are removed before the last character is cut, so a displayed "1,234" becomes
            // "123"; this also edits a settled result, since isInputing is not checked.
            model.lastValueString.value!!.replace(",", "").dropLast(1)
        } catch (e: Exception) {
            ""
        }
        updateLastValue()
    }
    private val onClickButtonPlus: View.OnClickListener = View.OnClickListener {
        // The four binary operator buttons share this sequence; with isInputing set to false
        // afterwards, a second operator press only swaps the command of the last entry, so 5, +, -
        // leaves a single entry of value 5 with command minus.
        updateCommand(DataCalculate.CMD.plus, model.isInputing.value!!,
                model.listValues.value!!, model.lastValueString.value!!)
        model.isInputing.value = false
        updateLastValue()
    }
    private val onClickButtonMinus: View.OnClickListener = View.OnClickListener {
        updateCommand(DataCalculate.CMD.minus, model.isInputing.value!!,
                model.listValues.value!!, model.lastValueString.value!!)
        model.isInputing.value = false
        updateLastValue()
    }
    private val onClickButtonDivide: View.OnClickListener = View.OnClickListener {
        updateCommand(DataCalculate.CMD.divide, model.isInputing.value!!,
                model.listValues.value!!, model.lastValueString.value!!)
        model.isInputing.value = false
        updateLastValue()
    }
    private val onClickButtonMultiple: View.OnClickListener = View.OnClickListener {
        updateCommand(DataCalculate.CMD.multiple, model.isInputing.value!!,
                model.listValues.value!!, model.lastValueString.value!!)
        model.isInputing.value = false
        updateLastValue()
    }
    private val onClickButtonPercent: View.OnClickListener = View.OnClickListener {
        // An empty entry counts as 0, which makes the percent entry 0.
        val currentValue = if (model.lastValueString.value!!.isEmpty()) {
            0.0
        } else {
            model.lastValueString.value!!.replace(",", "").toDouble()
        }

        // Percent appends a CMD.none entry whose value depends on the previous command; for
        // example 200 × 10 % adds 0.1, while 200 + 10 % adds 200 × 0.1 = 20, so the step reads as
        // "add 20".
        if (model.listValues.value!!.isNotEmpty()) {
            val lastCalc =  model.listValues.value!!.last()
            when (lastCalc.command) {
                // 掛け算に対して、パーセントを使用したら合計に残ったパーセントを掛け算する
                DataCalculate.CMD.multiple -> {
                    model.listValues.value!!.add(DataCalculate().apply {
                        this.command = DataCalculate.CMD.none
                        this.value = currentValue / 100 // 0.XX になるので掛け算で使用する。
                    })
                }
                // 足し算、引き算、割り算に対してパーセントを使用したら直前の計算した数字の直前の数字に対してパーセントを掛け算する
                DataCalculate.CMD.plus, DataCalculate.CMD.minus, DataCalculate.CMD.divide -> {
                    model.listValues.value!!.add(DataCalculate().apply {
                        this.command = DataCalculate.CMD.none
                        this.value = lastCalc.value * (currentValue / 100) // 0.XX になるので掛け算で使用する。
                    })
                }
                else -> {
                    // それ以外のコマンドに対してのパーセントは何もしない。
                }
            }
        } else {
            // 計算式が空の場合は何もしない。
        }
        // Because the new last entry carries CMD.none, the next digit press makes prepareInput
        // archive this list and begin a new one.
        model.isInputing.value = false
        updateLastValue()
    }
    private val onClickButtonSquare: View.OnClickListener = View.OnClickListener {
        // Unary operators do not clear the entry; updateOperator attaches the operator to a
        // CMD.none entry, and setting isInputing to false lets updateLastValue show that entry's
        // computed value.
        updateOperator(DataCalculate.OPERATOR.squar, model.listValues.value!!, model.lastValueString.value!!)
        model.isInputing.value = false
        updateLastValue()
    }
    private val onClickButtonRoot: View.OnClickListener = View.OnClickListener {
        updateOperator(DataCalculate.OPERATOR.root, model.listValues.value!!, model.lastValueString.value!!)
        model.isInputing.value = false
        updateLastValue()
    }
    private val onClickButtonInverse: View.OnClickListener = View.OnClickListener {
        updateOperator(DataCalculate.OPERATOR.inverse, model.listValues.value!!, model.lastValueString.value!!)
        model.isInputing.value = false
        updateLastValue()
    }

    private val onClickButtonNegate: View.OnClickListener = View.OnClickListener {
        updateOperator(DataCalculate.OPERATOR.negate, model.listValues.value!!, model.lastValueString.value!!)
        model.isInputing.value = false
        updateLastValue()
    }
    /**
     * === 計算式に使用する以外のボタン ===
     */
    private val onClickButtonC: View.OnClickListener = View.OnClickListener {
        // 計算中の数値も全て破棄
        model.listValues.value!!.clear()
        // isAllClear stays true until the next equals, which keeps updateLastValue showing the
        // empty current list rather than the last history expression.
        model.lastValueString.value = ""

        model.isInputing.value = true

        model.isAllClear.value = true
        updateLastValue()
    }
    private val onClickButtonCE: View.OnClickListener = View.OnClickListener {
        // Unlike C, only the typed entry is dropped; the committed entries in listValues stay in
        // place, so the expression continues with a new number.
        model.lastValueString.value = ""
        model.isInputing.value = true
        updateLastValue()
    }
    private val onClickButtonEqual: View.OnClickListener = View.OnClickListener {
        Log.v(TAG, "onClickButtonEqual >>")

        if (model.listValues.value!!.isEmpty() && model.lastValueString.value!!.isEmpty()) {
            // データがない状態。
            // 数字も未入力の場合は0
            Log.v(TAG, "onClickButtonEqual 1")
            // With no entries and nothing typed, the entry is set to "0" so that the branch below
            // adds a 0 equal entry and the result becomes 0.
            model.lastValueString.value = "0"
        }

        // When no number was typed after the last operator, that operator is replaced by equal, so
        // 5 + = computes from the single entry 5 and ignores the pending plus.
        if (!model.isInputing.value!! && model.listValues.value!!.isNotEmpty()) {
            Log.v(TAG, "onClickButtonEqual 3")
            // 入力中でない場合
            // リストの最後のコマンドを=に変更
            model.listValues.value!!.last().command = DataCalculate.CMD.equal
        } else {
            Log.v(TAG, "onClickButtonEqual 2")
            // 数字を入力中、もしくはリストが空の場合
            // 最後の要素として追加
            model.listValues.value!!.add(DataCalculate().apply {
                this.command = DataCalculate.CMD.equal
                this.value = if (model.lastValueString.value!!.isEmpty()) {
                    // 未入力の場合は0
                    0.0
                } else {
                    model.lastValueString.value!!.replace(",", "").toDouble()
                }
            })
        }

        // The computed value is appended as a CMD.result entry, so the list stored in history
        // carries both the expression and its answer.
        val result = UtilCalculate.calculateDataList(model.listValues.value!!)
        model.listValues.value!!.add( DataCalculate().apply {
            this.command = DataCalculate.CMD.result
            this.value = result
        })

        // 計算終了。履歴にセットする。
        model.history.value!!.add(model.listValues.value!!)
        // Turning isAllClear off lets the formula line show the expression just stored in history
        // while the new list is still empty.
        model.isAllClear.value = false
        // The formatted result becomes the entry with isInputing false, so a digit replaces it
        // while an operator pushes it, with commas removed, as the first operand of a new
        // expression.
        model.lastValueString.value = UtilCalculate.getNumberString(result, requireContext())
        model.listValues.value =  mutableListOf()

        model.isInputing.value = false
        updateLastValue()
        Log.v(TAG, "onClickButtonEqual <<")
    }

    /**
     * Appends a unary operator to the current operand; when the last entry is a CMD.none entry the
     * operator stacks onto it, so 9, x², √ gives one entry of 9 with operators squar then root.
     */
    private fun updateOperator(
        opt: DataCalculate.OPERATOR, listValues: MutableList<DataCalculate>, lastValue: String
    ) {
        if (listValues.isNotEmpty() &&
            listValues.last().command == DataCalculate.CMD.none) {
            listValues.last().apply {
                operator.add(opt)
            }
        } else {
            // Otherwise a new CMD.none entry is made from the entry text, even after a binary
            // operator, so 5, +, √ leaves two entries: 5 with plus and 5 with root.
            listValues.add(DataCalculate().apply {
                command = DataCalculate.CMD.none
                operator.add(opt)
                value = when {
                    // 未入力の場合は0がいれてある
                    lastValue.isEmpty() -> 0.0
                    else -> lastValue.replace(",", "").toDouble()
                }
            })
        }
    }

    /**
     * コマンドと数値を各計算構造体にセットする
     * @param cmd コマンド
     * @param isInputting 数値の入力状態中かどうか
     * @param listValues 計算式リスト
     * @param lastValue 最後に入力された(表に表示されている)数値
     */
    private fun updateCommand(
        cmd: DataCalculate.CMD,
        isInputting: Boolean,
        listValues: MutableList<DataCalculate>,
        lastValue: String
    ) {
        // Not typing and a non-empty list means the user pressed operators back to back, so only
        // the command changes; after equals the list is empty and this falls through to add the
        // shown result as a new operand.
        if (!isInputting && listValues.size > 0) {
            // 数値の入力中でなく、リストにデータがある場合、コマンドだけ変更
            listValues.last().command = cmd
        } else {
            if (lastValue.isEmpty()) {
                // 未入力の場合は0がいれてある
                listValues.add(DataCalculate().apply {
                    command = cmd
                    value = 0.0
                })
            } else {
                // 通常時の動き
                listValues.add(DataCalculate().apply {
                    command = cmd
                    // The entry may hold a result formatted by getNumberString, so commas are
                    // stripped before parsing.
                    value = lastValue.replace(",", "").toDouble()
                })
            }
        }
    }

    /**
     * ボタンの有効、無効を切替
     */
    private fun updateButton() {
        // An empty entry is treated as "0" so that the operator buttons are enabled on a fresh
        // screen.
        val tmpLastValueString = if (model.lastValueString.value!!.isEmpty()) {
            "0"
        } else {
            model.lastValueString.value!!
        }
        // When the entry is not a number string, period, back and every operator button are
        // disabled; digits, C and CE are never toggled here, so the user can always type or clear.
        val isNumberStr = UtilCalculate.isNumberString(tmpLastValueString)
        view?.findViewById<AppCompatButton>(R.id.button_period)?.isEnabled = isNumberStr
        view?.findViewById<AppCompatButton>(R.id.button_back)?.isEnabled = isNumberStr
        view?.findViewById<AppCompatButton>(R.id.button_plus)?.isEnabled = isNumberStr
        view?.findViewById<AppCompatButton>(R.id.button_minus)?.isEnabled = isNumberStr
        view?.findViewById<AppCompatButton>(R.id.button_divide)?.isEnabled = isNumberStr
        view?.findViewById<AppCompatButton>(R.id.button_multiple)?.isEnabled = isNumberStr
        view?.findViewById<AppCompatButton>(R.id.button_equal)?.isEnabled = isNumberStr
        view?.findViewById<AppCompatButton>(R.id.button_percent)?.isEnabled = isNumberStr
        view?.findViewById<AppCompatButton>(R.id.button_root)?.isEnabled = isNumberStr
        view?.findViewById<AppCompatButton>(R.id.button_square)?.isEnabled = isNumberStr
        view?.findViewById<AppCompatButton>(R.id.button_divide_x)?.isEnabled = isNumberStr
        view?.findViewById<AppCompatButton>(R.id.button_negate)?.isEnabled = isNumberStr
    }

    /**
     * lastValueに記載されている数字を表示する。
     * 再計算や各種演算コマンドで数字が変わった際に使用する。
     *
     */
    private fun updateLastValue() {
        Log.v(TAG, "updateLastValue : " + "model.isInputing.value = "  + model.isInputing.value!! +
                ", model.listValues.value = " + model.listValues.value!!.size)
        // The first matching case wins: empty entry, then any non-empty list while not typing,
        // then a trailing result entry, then the raw entry.
        when {
            model.lastValueString.value!!.isEmpty() -> {
                // lastValue が未入力の場合は0と表示
                Log.v(TAG, "updateLastValue : 1")
                view?.findViewById<AppCompatTextView>(R.id.text_data_value)?.text = "0"
            }
            model.listValues.value!!.isNotEmpty() && !model.isInputing.value!! -> {
                Log.v(TAG, "updateLastValue : 2")
                // After an operator or percent, this shows the value of the last entry as computed
                // by calculateData, so a √ press on 9 displays that entry's computed value instead
                // of the typed text.
                view?.findViewById<AppCompatTextView>(R.id.text_data_value)?.text =
                    UtilCalculate.getNumberString(UtilCalculate.calculateData(model.listValues.value!!.last()), requireContext());
            }
            // This case is only reached while isInputing is true, because the case above takes
            // every non-empty list when not typing.
            model.listValues.value!!.isNotEmpty() && model.listValues.value!!.last().command == DataCalculate.CMD.result -> {
                // 直前の状態が計算が終わっていて、データを渡している場合は最終計算結果と表示
                view?.findViewById<AppCompatTextView>(R.id.text_data_value)?.text =
                    UtilCalculate.getNumberString(model.listValues.value!!.last().value, requireContext())
            }
            else -> {
                Log.v(TAG, "updateLastValue : 3")
                val sTmp = model.lastValueString.value!!.replace(",","")
                // The pattern accepts digits with an optional single point that must be followed
                // by at least one digit, so "1234" and ".5" are reformatted, while "12." or "-3"
                // fail and are shown as typed, keeping a trailing point visible.
                if (sTmp.matches("\\d*\\.?\\d+".toRegex())) {
                    view?.findViewById<AppCompatTextView>(R.id.text_data_value)?.text =
                        UtilCalculate.getNumberString((model.lastValueString.value!!.replace(",","").toDouble()), requireContext())
                } else {
                    view?.findViewById<AppCompatTextView>(R.id.text_data_value)?.text =
                            model.lastValueString.value!!
                }

            }
        }

        // 可視化テキストの更新
        if (model.listValues.value!!.size == 0 &&
                model.history.value!!.size > 0 && !model.isAllClear.value!!) {
            // ACボタンを押していない場合、履歴の直近の式を表示
            view?.findViewById<AppCompatTextView>(R.id.text_data_list)?.text =
                // 計算式を文字列に変換
                    UtilCalculate.convertEquation(model.history.value!!.last(), requireContext())

            // Both paths end with updateButton so the enabled state always matches the entry that
            // was just drawn.
            updateButton()
            return
        }

        view?.findViewById<AppCompatTextView>(R.id.text_data_list)?.text =
                UtilCalculate.convertEquation(model.listValues.value!!, requireContext())

        updateButton()
    }

    /**
     * ボタンを何か押して、計算式に数字を入力する前の準備
     */
    private fun prepareInput() {
        // A CMD.none entry at the end means a unary or percent step was the last action; a new
        // digit then starts a new expression, and the old list is kept in history by reference and
        // replaced rather than cleared.
        if (model.listValues.value!!.isNotEmpty() &&
                model.listValues.value!!.last().command == DataCalculate.CMD.none) {
            /**
             * 最後の要素にコマンドが未設定の状態で数字を入力する場合、
             * 今までの計算を履歴に追加し、クリアする。
             */
            model.history.value!!.add(model.listValues.value!!)
            model.listValues.value = mutableListOf()
            model.lastValueString.value = ""
        }
        // The first digit after an operator, percent or equals clears the entry, while later
        // digits find isInputing true and keep appending.
        if (!model.isInputing.value!!) {
            model.isInputing.value = true
            model.lastValueString.value = "" // リセット
        }
    }

    /**
     * 直前の計算結果に数字を加えて、あふれないか確認
     * @param value 最後に入力した数字の文字列
     * @return true:桁数が19桁未満
     *         false:桁数が19桁以上
     */
    private fun isEnableToInput(value: String) : Boolean {
        // The digit limit only applies to text that parses as a number.
        if (value.isEmpty()) {
            // 無からのスタートは何も入ってないため、常にtrue
            return true
        }
        return try {
            // 直前の計算結果
            val lastValueDouble = value.toDouble()

            // 整数桁
            val intLen = UtilCalculate.getNumberLength(lastValueDouble.toLong())
            // 小数桁
            val decimalLen = UtilCalculate.getPrecision(lastValueDouble)

            // The integer part is measured through toLong, so the limit is set at 19 digits; once
            // either part reaches it, further input is refused.
            if (intLen >= 19) {
                // 桁溢れ防止に19桁未満の入力のみ残す
                false
            } else {
                if (decimalLen >= 19) {
                    // 桁溢れ防止に19桁未満の入力のみ残す
                    false
                } else {
                    true
                }
            }
        } catch (e: Exception) {
            // 何らかのエラーが発生。
            false
        }
    }

    /**
     * 計算式の最後に数字を追加する。
     *
     * @param lastValue 数字を入力したい最終結果(桁溢れの判定に使用)
     * @param inputStr 入力した文字列
     * @return lastValue+inputStr / 初期値
     */
    private fun addValue(lastValue: String, inputStr: String) : String {
        // There are three outcomes: non-numeric text is replaced by the input, a number at the
        // digit limit is returned unchanged, and anything else gets the input appended, so "12"
        // plus "3" gives "123".
        return if (!UtilCalculate.isNumberString(lastValue)) {
            inputStr
        } else {
            if (!isEnableToInput(lastValue)) {
                lastValue
            } else {
                lastValue + inputStr
            }
        }
    }

    /**
     * 基本的なcreate
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * 画面の作成
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // オプションメニューの使用
        setHasOptionsMenu(true)

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_calculator_normal, container, false)
    }

    /**
     * 追加のcreate
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Lookups use ?. so a layout without one of these buttons simply leaves it unwired; note
        // that button_divide_x is bound to the inverse handler.
        view.findViewById<AppCompatButton>(R.id.button_0)?.setOnClickListener(onClickButton0)
        view.findViewById<AppCompatButton>(R.id.button_1)?.setOnClickListener(onClickButton1)
        view.findViewById<AppCompatButton>(R.id.button_2)?.setOnClickListener(onClickButton2)
        view.findViewById<AppCompatButton>(R.id.button_3)?.setOnClickListener(onClickButton3)
        view.findViewById<AppCompatButton>(R.id.button_4)?.setOnClickListener(onClickButton4)
        view.findViewById<AppCompatButton>(R.id.button_5)?.setOnClickListener(onClickButton5)
        view.findViewById<AppCompatButton>(R.id.button_6)?.setOnClickListener(onClickButton6)
        view.findViewById<AppCompatButton>(R.id.button_7)?.setOnClickListener(onClickButton7)
        view.findViewById<AppCompatButton>(R.id.button_8)?.setOnClickListener(onClickButton8)
        view.findViewById<AppCompatButton>(R.id.button_9)?.setOnClickListener(onClickButton9)
        view.findViewById<AppCompatButton>(R.id.button_period)?.setOnClickListener(onClickButtonPeriod)
        view.findViewById<AppCompatButton>(R.id.button_back)?.setOnClickListener(onClickButtonBack)
        view.findViewById<AppCompatButton>(R.id.button_plus)?.setOnClickListener(onClickButtonPlus)
        view.findViewById<AppCompatButton>(R.id.button_minus)?.setOnClickListener(onClickButtonMinus)
        view.findViewById<AppCompatButton>(R.id.button_divide)?.setOnClickListener(onClickButtonDivide)
        view.findViewById<AppCompatButton>(R.id.button_multiple)?.setOnClickListener(onClickButtonMultiple)
        view.findViewById<AppCompatButton>(R.id.button_equal)?.setOnClickListener(onClickButtonEqual)
        view.findViewById<AppCompatButton>(R.id.button_percent)?.setOnClickListener(onClickButtonPercent)
        view.findViewById<AppCompatButton>(R.id.button_root)?.setOnClickListener(onClickButtonRoot)
        view.findViewById<AppCompatButton>(R.id.button_square)?.setOnClickListener(onClickButtonSquare)
        view.findViewById<AppCompatButton>(R.id.button_divide_x)?.setOnClickListener(onClickButtonInverse)
        view.findViewById<AppCompatButton>(R.id.button_c)?.setOnClickListener(onClickButtonC)
        view.findViewById<AppCompatButton>(R.id.button_ce)?.setOnClickListener(onClickButtonCE)
        view.findViewById<AppCompatButton>(R.id.button_negate)?.setOnClickListener(onClickButtonNegate)

    }

    /**
     * 画面表示時の更新
     */
    override fun onResume() {
        super.onResume()

        // 画面のタイトル設定
        setTitle(getString(R.string.app_name))
        setHomeButtonEnabled(false)

        // Redraws from the shared model, so a view rebuilt after returning to this screen shows
        // the state the model still holds.
        updateButton()
        updateLastValue()
    }

    /**
     * オプションメニューの生成
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // オプションメニュー生成
        inflater.inflate(R.menu.menu_calculator, menu)
    }

    /**
     * オプションメニュー選択
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        Log.v(TAG, "onOptionsItemSelected >>")
        // Returning true marks the history item as handled; other items go to the superclass.
        return when (item.itemId) {
            R.id.menu_history -> {
                onMenuHistory()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }.also {
            Log.v(TAG, "onOptionsItemSelected <<")
        }
    }

    /**
     * 履歴画面への遷移
     */
    private fun onMenuHistory() {
        Log.v(TAG, "onMenuHistory >>")
        // The directions class is generated by the Navigation Safe Args plugin from the navigation
        // graph; navigation is skipped when the fragment has no view.
        val actionId = FragmentCalculatorNormalDirections.actionFragmentCalculatorNormalToFragmentHistory()
        view?.let { Navigation.findNavController(it).navigate(actionId) }
        Log.v(TAG, "onMenuHistory <<")
    }

    companion object {
        /**
         * 自己インスタンスの作成
         */
        @JvmStatic
        fun newInstance() = FragmentCalculatorNormal()
    }
}
