/*
 * Callback contract for a list adapter to report taps and long presses by position.
 */
package com.jallevio.garakuta.calculator;

public interface AdapterClickIF {
    //項目がタップされたときのアクション。
    public abstract void onItemClicked(int position);
    //項目が長押しされたときのアクション。
    public abstract void onItemLongClicked(int position);
}
