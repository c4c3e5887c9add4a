package com.jallevio.garakuta.theme

import com.jallevio.garakuta.calculator.R

/**
 * The themes an ActivityBase applies, each with its style resource.
 */
enum class MaterialTheme(val themeResId: Int) {
    /**
     * This is the only theme, with its style from the calculator's resources.
     */
    THEME_BLUE(R.style.ThemeBlue)
}
