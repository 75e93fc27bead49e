package com.mellelio.speedalerts.gpsspeedometer.free;

/**
 * IS_PREMIUM is not final so it can change at runtime, and it returns to false on each process
 * start. The speed limits rise in steps of 30.
 */
public class AppGlobalConstant {

    //how to flag premium version
    public static boolean IS_PREMIUM = false;

    //speed limits
    public static final int SPEED_LIMIT_1 = 30;
    public static final int SPEED_LIMIT_2 = 60;
    public static final int SPEED_LIMIT_3 = 90;
    public static final int SPEED_LIMIT_4 = 120;
    public static final int maxSpeed = 100;

    //contact information
    public static final String EMAIL_ID = "feedback@mail.example";
    public static final String EMAIL_TEMPLATE = "GPS Speedometer HUD Feedback";

    //more apps link
    public static final String MORE_APPS_ID = "Sample+Developer";

    //privacy policy link
    public static final String PRIVACY_POLICY_URL = "https://privacy.example/policy";

}
