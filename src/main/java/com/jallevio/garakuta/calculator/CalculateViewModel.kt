/*
 * Keeps the calculator's state in LiveData fields, and init gives each field a non-null start
 * value so readers such as FragmentHistory never get null.
 */
package com.jallevio.garakuta.calculator

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class CalculateViewModel : ViewModel() {
    val listValues = MutableLiveData<MutableList<DataCalculate>>()
    val history = MutableLiveData<MutableList<List<DataCalculate>>>()

    val lastValueString = MutableLiveData<String>()
    val isInputing = MutableLiveData<Boolean>()

    val isAllClear = MutableLiveData<Boolean>()

    init {
        listValues.value = mutableListOf<DataCalculate>()
        // Starts empty so the history list can be passed straight to AdapterHistory.setItems.
        history.value = mutableListOf<List<DataCalculate>>()

        lastValueString.value = ""
        isInputing.value = true

        isAllClear.value = true
    }
}
