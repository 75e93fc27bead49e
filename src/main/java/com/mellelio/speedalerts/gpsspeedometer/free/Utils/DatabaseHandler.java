/*
 * Stores trip speed history in a local SQLite table where every field, numbers included, is kept
 * as TEXT. Writes turn a SpeedHistory into ContentValues through String.valueOf. Reads rebuild
 * SpeedHistory objects by parsing each column back by position, so the column order in onCreate
 * and the index order in cursorToSpeedHistoryArray must stay in step. Rows are deleted by their
 * date text and searched by substring match on either address.
 */
package com.mellelio.speedalerts.gpsspeedometer.free.Utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.mellelio.speedalerts.gpsspeedometer.free.Models.SpeedHistory;

import java.util.ArrayList;

public class DatabaseHandler extends SQLiteOpenHelper {

    public static final String db_name = "MYDB.db";
    public static final String table_speed_history = "SPEEDOMETER_HISTORY";

    public DatabaseHandler(Context context) {
        // Schema version 1. Raising it runs onUpgrade, which drops the table and every saved trip.
        super(context, db_name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS SPEEDOMETER_HISTORY " +
                "(duration TEXT, start_lat TEXT, start_lng TEXT, end_lat TEXT, end_lng TEXT, max_speed TEXT, avg_speed TEXT, distance TEXT, date TEXT," +
                " start_address TEXT, end_address TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // All existing history is discarded on upgrade; onCreate then rebuilds an empty table.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS SPEEDOMETER_HISTORY");
        onCreate(sqLiteDatabase);
    }

    public void addSpeedHistory(SpeedHistory speedHistory) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = speedHistoryToContentValue(speedHistory);
        db.insert(table_speed_history, null, values);
    }

    public void deleteSpeedHistory(SpeedHistory speedHistory) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Every row whose date text equals this value is deleted, so trips sharing a date string
        // go together.
        db.delete(table_speed_history, "date" + " = ?", new String[]{
                String.valueOf(speedHistory.getDate())
        });
    }

    public ArrayList<SpeedHistory> getSpeedHistory() {   //fetch saved speedometer history data from DB
        SQLiteDatabase db = this.getWritableDatabase();
        // With all arguments null, this selects every column in table order with no filter and no
        // ORDER BY, so row order is not guaranteed.
        Cursor cursor = db.query(table_speed_history, null, null, null, null, null, null);
        ArrayList<SpeedHistory> speedHistoryArrayList = cursorToSpeedHistoryArray(cursor);
        Log.d("cursor: ", String.valueOf(cursor.getCount()));
        cursor.close();
        return speedHistoryArrayList;
    }

    public ArrayList<SpeedHistory> searchSpeedHistory(String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The search text is bound as a parameter and wrapped in %, so "Main" matches an address
        // like "12 Main St". A % or _ typed by the user still acts as a LIKE wildcard.
        String query1 = "select * from " + table_speed_history + " WHERE start_address Like ? OR end_address Like ?";
        Cursor cursor = db.rawQuery(query1, new String[]{"%" + name + "%", "%" + name + "%"});
        ArrayList<SpeedHistory> speedHistoryArrayList = cursorToSpeedHistoryArray(cursor);
        cursor.close();
        return speedHistoryArrayList;
    }

    public ContentValues speedHistoryToContentValue(SpeedHistory speedHistory) {
        ContentValues values = new ContentValues();
        values.put("duration", String.valueOf(speedHistory.getDuration()));
        values.put("start_lat", String.valueOf(speedHistory.getStartLat()));
        values.put("start_lng", String.valueOf(speedHistory.getStartLng()));
        values.put("end_lat", String.valueOf(speedHistory.getEndLat()));
        values.put("end_lng", String.valueOf(speedHistory.getEndLng()));
        values.put("max_speed", String.valueOf(speedHistory.getMaxSpeed()));
        values.put("avg_speed", String.valueOf(speedHistory.getAvgSpeed()));
        values.put("distance", String.valueOf(speedHistory.getDistance()));
        values.put("date", String.valueOf(speedHistory.getDate()));
        values.put("start_address", String.valueOf(speedHistory.getStartAddress()));
        values.put("end_address", String.valueOf(speedHistory.getEndAddress()));
        return values;
    }

    public ArrayList<SpeedHistory> cursorToSpeedHistoryArray(Cursor cursor) {
        ArrayList<SpeedHistory> speedHistoryArrayList = new ArrayList<>();
        // An empty cursor yields an empty list; the check keeps the do-while from reading a row
        // that does not exist.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                SpeedHistory speedHistory = new SpeedHistory();
                // Indices 0 to 10 follow the CREATE TABLE column order, since both queries select
                // all columns. Text that is not a number makes parseLong or parseDouble throw
                // NumberFormatException.
                speedHistory.setDuration(Long.parseLong(cursor.getString(0)));
                speedHistory.setStartLat(Double.parseDouble(cursor.getString(1)));
                speedHistory.setStartLng(Double.parseDouble(cursor.getString(2)));
                speedHistory.setEndLat(Double.parseDouble(cursor.getString(3)));
                speedHistory.setEndLng(Double.parseDouble(cursor.getString(4)));
                speedHistory.setMaxSpeed(Double.parseDouble(cursor.getString(5)));
                speedHistory.setAvgSpeed(Double.parseDouble(cursor.getString(6)));
                speedHistory.setDistance(Double.parseDouble(cursor.getString(7)));
                speedHistory.setDate(cursor.getString(8));
                speedHistory.setStartAddress(cursor.getString(9));
                speedHistory.setEndAddress(cursor.getString(10));

                speedHistoryArrayList.add(speedHistory);
            } while (cursor.moveToNext());
        }
        return speedHistoryArrayList;
    }

}
