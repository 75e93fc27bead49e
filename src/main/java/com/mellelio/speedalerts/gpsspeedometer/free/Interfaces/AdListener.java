/*
 * Callback for an ad load, with one method for success and one for failure.
 */
package com.mellelio.speedalerts.gpsspeedometer.free.Interfaces;

public interface AdListener {

    void onAdLoaded();

    void onAdError();
}
