/*
 * Holds one step of a calculation: a numeric value, a command and a list of operators, defaulting
 * to 0.0, plus and empty.
 */
package com.jallevio.garakuta.calculator

class DataCalculate {
    enum class CMD {
        plus, minus, divide, multiple, equal, result, none
    }

    enum class OPERATOR {
        squar, root, inverse, negate
    }

    var value: Double = 0.0
    var command: CMD = CMD.plus
    var operator: MutableList<OPERATOR> = mutableListOf<OPERATOR>()
}
