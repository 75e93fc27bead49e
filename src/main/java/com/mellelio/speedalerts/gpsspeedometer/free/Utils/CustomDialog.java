/*
 * Declares an empty class with no fields or methods.
 */
package com.mellelio.speedalerts.gpsspeedometer.free.Utils;

public class CustomDialog {
}
