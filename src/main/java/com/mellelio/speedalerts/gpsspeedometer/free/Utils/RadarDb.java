package com.mellelio.speedalerts.gpsspeedometer.free.Utils;

import com.mellelio.speedalerts.gpsspeedometer.free.RadarInfo;

import java.util.ArrayList;

/**
 * Process-wide static lists that live only as long as the process. verifiedRadarDbList starts null.
 */
public class RadarDb {

    public static ArrayList<RadarInfo> allRadarDB = new ArrayList<>();
    public static  ArrayList<RadarInfo> verifiedRadarDbList;

}
