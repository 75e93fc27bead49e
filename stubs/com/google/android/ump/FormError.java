/*
 * Plain stand-in for the User Messaging Platform (see ConsentDebugSettings): an error of a form.
 */
package com.google.android.ump;

public class FormError {

    private final String message;

    FormError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
