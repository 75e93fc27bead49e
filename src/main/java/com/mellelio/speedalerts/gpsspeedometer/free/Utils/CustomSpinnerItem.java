package com.mellelio.speedalerts.gpsspeedometer.free.Utils;

/**
 * One radar type of the spinner: its label and its drawable id.
 */
public class CustomSpinnerItem {

    private final String spinnerItemName;
    private final int spinnerItemImage;

    public CustomSpinnerItem(String spinnerItemName, int spinnerItemImage) {
        this.spinnerItemName = spinnerItemName;
        this.spinnerItemImage = spinnerItemImage;
    }

    public String getSpinnerItemName() {
        return spinnerItemName;
    }

    public int getSpinnerItemImage() {
        return spinnerItemImage;
    }
}
