/*
 * Callback that reports a clicked item by its list position.
 */
package com.mellelio.speedalerts.gpsspeedometer.free.Interfaces;

public interface ItemClickListener {
    void onItemClick(int position);
}
