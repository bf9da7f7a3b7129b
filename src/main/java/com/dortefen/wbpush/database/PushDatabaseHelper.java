/*
 * An SQLiteOpenHelper for wbpush.db whose schema is the TABLES list, each entry a table name
 * followed by its column list. onCreate creates every table. onUpgrade drops each table by the
 * name before its parenthesis and creates them all again, so an upgrade discards all stored rows.
 */
package com.dortefen.wbpush.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The push SDK's own database: the six tables PushDatabaseDao reads and writes.
 */
public class PushDatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "wbpush.db";
    /**
     * Raising this makes the framework call onUpgrade, which drops and recreates all tables.
     */
    private static final int DB_VERSION = 1;

    /**
     * Each entry is the text after CREATE TABLE IF NOT EXISTS; the table name must come before the
     * first '(' because onUpgrade cuts it there.
     */
    private static final String[] TABLES = {
            "TokenParameter(appid TEXT, version INTEGER, devid TEXT, mi TEXT, xg TEXT, brand TEXT, imei TEXT,"
                    + " mac TEXT, appver TEXT, devtmodel TEXT, osver TEXT, pn TEXT)",
            "UnReportMessage(msgid TEXT, data TEXT)",
            "AliveReportParameter(appid TEXT, version INTEGER, devid TEXT, userid TEXT, time INTEGER)",
            "UnCallBackMessage(userid TEXT, messageid TEXT, messagecontent TEXT, messagetype INTEGER,"
                    + " passthrough INTEGER, messagetitle TEXT, messagedesc TEXT)",
            "DeviceResponseInfo(devid TEXT, binduser INTEGER, msgCode INTEGER, msgdesc TEXT, miaccessid TEXT,"
                    + " miaccesskey TEXT, xgaccessid TEXT, xgaccesskey TEXT)",
            "HistoryMessage(msgid TEXT, customer TEXT, passthrough INTEGER, receivertime INTEGER)"
    };

    public PushDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : TABLES) {
            // IF NOT EXISTS lets this run over tables that already exist.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String table : TABLES) {
            // "UnReportMessage(msgid TEXT, data TEXT)" gives "UnReportMessage".
            db.execSQL("DROP TABLE IF EXISTS " + table.substring(0, table.indexOf('(')));
        }
        onCreate(db);
    }
}
