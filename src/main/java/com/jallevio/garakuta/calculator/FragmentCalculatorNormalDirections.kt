/*
 * Supplies the argument-free navigation action from the normal calculator fragment to the history
 * fragment, and the private constructor leaves only the companion function usable.
 */
package com.jallevio.garakuta.calculator

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class FragmentCalculatorNormalDirections private constructor() {
    companion object {
        fun actionFragmentCalculatorNormalToFragmentHistory(): NavDirections =
            ActionOnlyNavDirections(R.id.action_fragmentCalculatorNormal_to_fragmentHistory)
    }
}
