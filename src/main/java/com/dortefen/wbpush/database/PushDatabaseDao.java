/*
 * Stores push-related records in a local SQLite database and reads them back. The records are
 * token registrations, arrival reports, alive reports, undelivered callbacks, device responses and
 * message history. Every public method takes a sample object whose runtime type, tested with an
 * instanceof chain, picks the table and the columns; the sample's own field values are ignored
 * except in save. One helper opened from the first non-null Context is shared through getInstance.
 * Most record types are mapped column by column, but arrival reports are stored as a whole JSON
 * document, and device access ids and keys pass through CryptoUtils with PushUtils.configKey on
 * the way in and out.
 */
package com.dortefen.wbpush.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.dortefen.wbpush.Push;
import com.dortefen.wbpush.PushUtils;
import com.dortefen.wbpush.crypto.CryptoUtils;
import com.dortefen.wbpush.parameter.bean.AliveReportParameter;
import com.dortefen.wbpush.parameter.bean.ArriveReportParameter;
import com.dortefen.wbpush.parameter.bean.DeviceResponseInfo;
import com.dortefen.wbpush.parameter.bean.HistoryMessage;
import com.dortefen.wbpush.parameter.bean.TokenParameter;
import com.dortefen.wbpush.parameter.bean.UnCallBackMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * T is only a type tag: callers pass an instance of one of the six record classes, and any other
 * type makes every method do nothing or return null.
 */
public class PushDatabaseDao<T> {
    private static String TAG = PushDatabaseDao.class.getSimpleName();
    private static String tokenTableName = "TokenParameter";
    private static String aliveTableName = "AliveReportParameter";
    private static String unCallBackTableName = "UnCallBackMessage";
    private static String deviceResponseTableName = "DeviceResponseInfo";
    private static String historyTableName = "HistoryMessage";

    /**
     * Holds ArriveReportParameter rows, each keyed by msgid and carrying the full report as JSON
     * in a data column.
     */
    private static String unReportTableName = "UnReportMessage";

    private PushDatabaseHelper dbHelper;

    /**
     * Shared DAO created lazily by getInstance; every caller of getInstance then uses the helper
     * built from the first context it received.
     */
    private static PushDatabaseDao instance;

    /**
     * Each DAO opens its own PushDatabaseHelper, so the database is reached through this helper
     * for the life of the object.
     */
    public PushDatabaseDao(Context context) {
        this.dbHelper = new PushDatabaseHelper(context);
    }

    /**
     * Synchronized so two threads can't both see a null instance and build two helpers; a null
     * context logs and returns null without touching the shared instance, and a later non-null
     * context is ignored once the instance exists.
     */
    public static synchronized PushDatabaseDao getInstance(Context context) {
        if (context == null) {
            PushUtils.logDebug(TAG, "getInstance context is null");
            return null;
        }

        if (instance == null) {
            instance = new PushDatabaseDao(context);
        }
        return instance;
    }

    /**
     * Inserts one row built from t's fields into the table for its type; the method returns
     * nothing, the insert result is discarded, and a type outside the six branches inserts
     * nothing.
     */
    public void save(T t) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        if (t instanceof TokenParameter) {
            TokenParameter info = (TokenParameter) t;
            contentValues.put("appid", info.appid);
            contentValues.put("version", info.version);
            contentValues.put("devid", info.devid);
            // Each token entry's type string becomes a column name, which is how find later reads
            // "mi" and "xg"; if two entries share a type, the later token replaces the earlier one
            // in the ContentValues, so only one row column per type is written.
            for (int i = 0; i < info.token_list.size(); i++) {
                contentValues.put(info.token_list.get(i).type, info.token_list.get(i).token);
            }
            contentValues.put("brand", info.info.brand);
            contentValues.put("imei", info.info.imei);
            contentValues.put("mac", info.info.mac);
            contentValues.put("appver", info.info.appver);
            contentValues.put("devtmodel", info.info.devtmodel);
            contentValues.put("osver", info.info.osver);
            contentValues.put("pn", info.info.pn);
            db.insert(tokenTableName, null, contentValues);

        } else if (t instanceof ArriveReportParameter) {
            ArriveReportParameter info = (ArriveReportParameter) t;
            // The whole report is serialized so findAll can rebuild it with JSON.parseObject, with
            // no per-field columns to keep in sync; msgid is copied out separately so deleteById
            // can match on it.
            String tmp = JSON.toJSONString(info);
            contentValues.put("msgid", info.msgid);
            contentValues.put("data", tmp);
            PushUtils.logDebug(TAG, "save ArriveReportParameter:" + tmp);
            db.insert(unReportTableName, null, contentValues);

        } else if (t instanceof AliveReportParameter) {
            AliveReportParameter info = (AliveReportParameter) t;
            contentValues.put("appid", info.appid);
            contentValues.put("version", info.version);
            contentValues.put("devid", info.devid);
            contentValues.put("userid", info.userid);
            contentValues.put("time", info.time);
            db.insert(aliveTableName, null, contentValues);

        } else if (t instanceof UnCallBackMessage) {
            UnCallBackMessage info = (UnCallBackMessage) t;
            contentValues.put("userid", info.userid);
            contentValues.put("messageid", info.messageid);
            contentValues.put("messagecontent", info.messagecontent);
            // Notify is encoded as 1 and every other message type as 2; find and findAll decode 1
            // back to Notify and any other value to PassThrough.
            contentValues.put("messagetype", info.messagetype == Push.MessageType.Notify ? 1 : 2);

            // Written under "passThrough" but read as "passthrough"; SQLite treats column names
            // case-insensitively, so both refer to the same column. The boolean is read back with
            // getInt(...) == 1.
            contentValues.put("passThrough", info.passThrough);
            contentValues.put("messagetitle", info.messageTitle);
            contentValues.put("messagedesc", info.messageDesc);

            db.insert(unCallBackTableName, null, contentValues);

        } else if (t instanceof DeviceResponseInfo) {
            DeviceResponseInfo info = (DeviceResponseInfo) t;
            contentValues.put("devid", info.devid);
            contentValues.put("binduser", info.binduser);
            contentValues.put("msgCode", info.msgCode);
            contentValues.put("msgdesc", info.msgdesc);
            // Access ids and keys are stored encrypted
            try {
                // Without a push list, all four access columns get the same encryption of "0", so
                // each column is non-empty for such a row.
                if (info.push == null) {
                    String tmp = CryptoUtils.encrypt(PushUtils.configKey, "0");
                    contentValues.put("miaccessid", tmp);
                    contentValues.put("miaccesskey", tmp);
                    contentValues.put("xgaccessid", tmp);
                    contentValues.put("xgaccesskey", tmp);

                } else {
                    // Only entries whose type matches "xg" or "mi" ignoring case are stored; other
                    // types are skipped, and a repeated type overwrites the earlier pair, for
                    // example two "mi" entries leave only the second entry's id and key.
                    for (int i = 0; i < info.push.size(); i++) {
                        DeviceResponseInfo.AccessInfo accessInfo = info.push.get(i);
                        if ("xg".equalsIgnoreCase(accessInfo.type)) {
                            contentValues.put("xgaccessid", CryptoUtils.encrypt(PushUtils.configKey, accessInfo.accessid));
                            contentValues.put("xgaccesskey", CryptoUtils.encrypt(PushUtils.configKey, accessInfo.accesskey));

                        } else if ("mi".equalsIgnoreCase(accessInfo.type)) {
                            contentValues.put("miaccessid", CryptoUtils.encrypt(PushUtils.configKey, accessInfo.accessid));
                            contentValues.put("miaccesskey", CryptoUtils.encrypt(PushUtils.configKey, accessInfo.accesskey));

                        }
                    }
                }
            } catch (Exception e) {
                // An encryption failure is only logged; columns already put stay in the
                // ContentValues, so a failure on the second entry still saves the first entry's
                // encrypted pair.
                PushUtils.logDebug(TAG, "save error:" + e.toString());
            }

            // The row is inserted even after a crypto failure, so devid, binduser, msgCode and
            // msgdesc are always saved for a device response.
            db.insert(deviceResponseTableName, null, contentValues);

        } else if (t instanceof HistoryMessage) {
            HistoryMessage info = (HistoryMessage) t;
            contentValues.put("msgid", info.msgid);
            contentValues.put("customer", info.customer);
            contentValues.put("passthrough", info.passthrough);
            contentValues.put("receivertime", info.receivertime);
            db.insert(historyTableName, null, contentValues);

        }
    }

    /**
     * Prunes history only; for any other type the database is opened and nothing is deleted.
     */
    public void deleteOlderThan(T t, long time) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (t instanceof HistoryMessage) {
            // Removes rows received strictly before the cutoff: with time 1000, a row at 999 is
            // deleted and a row at exactly 1000 is kept.
            db.delete(historyTableName, "receivertime<?", new String[]{String.valueOf(time)});
        }
    }

    /**
     * Deletes every row whose key column equals id: appid for tokens and alive reports, msgid for
     * arrival reports and history, messageid for uncallback messages, and devid for device
     * responses.
     */
    public void deleteById(T t, String id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (t instanceof TokenParameter) {
            db.delete(tokenTableName, "appid=?", new String[]{id});

        } else if (t instanceof ArriveReportParameter) {
            db.delete(unReportTableName, "msgid=?", new String[]{id});

        } else if (t instanceof AliveReportParameter) {
            db.delete(aliveTableName, "appid=?", new String[]{id});

        } else if (t instanceof UnCallBackMessage) {
            // Matches on messageid, while find looks uncallback messages up by userid, so the id
            // passed here is a message id, not a user id.
            db.delete(unCallBackTableName, "messageid=?", new String[]{id});

        } else if (t instanceof DeviceResponseInfo) {
            db.delete(deviceResponseTableName, "devid=?", new String[]{id});

        } else if (t instanceof HistoryMessage) {
            db.delete(historyTableName, "msgid=?", new String[]{id});

        }
    }

    public void deleteAll(T t) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // SQLiteDatabase.delete adds a WHERE clause only for a non-empty where string, so the
        // empty string with null arguments removes every row of the chosen table.
        db.delete(t instanceof TokenParameter ? tokenTableName :
                        t instanceof ArriveReportParameter ? unReportTableName :
                                t instanceof AliveReportParameter ? aliveTableName :
                                        t instanceof UnCallBackMessage ? unCallBackTableName :
                                                t instanceof DeviceResponseInfo ? deviceResponseTableName :
                                                        t instanceof HistoryMessage ? historyTableName :
                                                                null
                , "", null);
    }

    // Returns the last matching row, or null if none matches
    public T find(T t, String id) {
        // The lookup column is appid for tokens and alive reports, userid for uncallback messages,
        // msgid for history messages, and devid for device responses. ArriveReportParameter is not
        // handled and always yields null.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        T result = null;
        try {
            if (t instanceof TokenParameter) {
                // The column list is one comma-joined string in a single-element array; the query
                // builder joins the array with commas, so the SQL lists all the columns and
                // getColumnIndex can still find each name.
                cursor = db.query(tokenTableName, new String[]{"appid,version,devid,mi,xg,brand,imei,mac,appver,devtmodel,osver,pn"}, "appid=?", new String[]{id}, null, null, null);
                // The loop overwrites result on every row, so with several rows for one appid the
                // returned object comes from the last row the cursor yields.
                while (cursor.moveToNext()) {
                    result = (T) new TokenParameter(
                            cursor.getString(cursor.getColumnIndex("appid")),
                            cursor.getInt(cursor.getColumnIndex("version")),
                            cursor.getString(cursor.getColumnIndex("devid")),
                            cursor.getString(cursor.getColumnIndex("mi")),
                            cursor.getString(cursor.getColumnIndex("xg")),
                            cursor.getString(cursor.getColumnIndex("brand")),
                            cursor.getString(cursor.getColumnIndex("imei")),
                            cursor.getString(cursor.getColumnIndex("mac")),
                            cursor.getString(cursor.getColumnIndex("appver")),
                            cursor.getString(cursor.getColumnIndex("devtmodel")),
                            cursor.getString(cursor.getColumnIndex("osver")),
                            cursor.getString(cursor.getColumnIndex("pn"))
                    );
                }
            } else if (t instanceof AliveReportParameter) {
                // Rows come newest time first and the loop keeps the last one, so the oldest
                // matching report is returned; for times 200 and 100 the cursor yields 200 then
                // 100, and the report with 100 is the result.
                cursor = db.query(aliveTableName, new String[]{"appid,version,devid,userid,time"}, "appid=?", new String[]{id}, null, null, "time DESC");
                while (cursor.moveToNext()) {
                    result = (T) new AliveReportParameter(
                            cursor.getString(cursor.getColumnIndex("appid")),
                            cursor.getInt(cursor.getColumnIndex("version")),
                            cursor.getString(cursor.getColumnIndex("devid")),
                            cursor.getString(cursor.getColumnIndex("userid")),
                            cursor.getString(cursor.getColumnIndex("time"))
                    );
                }
            } else if (t instanceof UnCallBackMessage) {
                // Ordering by userid, the column already fixed by the WHERE clause, leaves the row
                // order undefined, so which of several messages for one user is returned isn't
                // fixed.
                cursor = db.query(unCallBackTableName, new String[]{"userid,messageid,messagecontent,messagetype,passthrough,messagetitle,messagedesc"}, "userid=?", new String[]{id}, null, null, "userid");
                while (cursor.moveToNext()) {
                    // The fifth constructor argument has no stored column and is always passed as
                    // null, so rebuilt messages lack whatever it carries.
                    result = (T) new UnCallBackMessage(
                            cursor.getString(cursor.getColumnIndex("userid")),
                            cursor.getString(cursor.getColumnIndex("messageid")),
                            cursor.getString(cursor.getColumnIndex("messagecontent")),
                            cursor.getInt(cursor.getColumnIndex("messagetype")) == 1
                                    ? Push.MessageType.Notify : Push.MessageType.PassThrough,
                            null,
                            cursor.getInt(cursor.getColumnIndex("passthrough")) == 1,
                            cursor.getString(cursor.getColumnIndex("messagetitle")),
                            cursor.getString(cursor.getColumnIndex("messagedesc"))
                    );
                }
            } else if (t instanceof DeviceResponseInfo) {
                cursor = db.query(deviceResponseTableName, new String[]{"devid,msgCode,msgdesc,miaccessid,miaccesskey,xgaccessid,xgaccesskey,binduser"}, "devid=?", new String[]{id}, null, null, "devid");
                while (cursor.moveToNext()) {
                    // A fresh list per row, so a crypto failure for one row can't leave access
                    // entries from an earlier row.
                    ArrayList<DeviceResponseInfo.AccessInfo> push = new ArrayList<>();
                    // The mi entry is added before the xg entry; if decrypting the xg columns
                    // throws, push keeps just the mi entry, and if the mi columns fail it stays
                    // empty, but the response object is still built below.
                    try {
                        push.add(new DeviceResponseInfo.AccessInfo("mi",
                                CryptoUtils.decrypt(PushUtils.configKey, cursor.getString(cursor.getColumnIndex("miaccesskey"))),
                                CryptoUtils.decrypt(PushUtils.configKey, cursor.getString(cursor.getColumnIndex("miaccessid")))));
                        push.add(new DeviceResponseInfo.AccessInfo("xg",
                                CryptoUtils.decrypt(PushUtils.configKey, cursor.getString(cursor.getColumnIndex("xgaccesskey"))),
                                CryptoUtils.decrypt(PushUtils.configKey, cursor.getString(cursor.getColumnIndex("xgaccessid")))));

                    } catch (Exception e) {
                        PushUtils.logDebug(TAG, "query error:" + e.toString());
                    }
                    // binduser is read back as an integer and only 1 counts as bound.
                    result = (T) new DeviceResponseInfo(
                            cursor.getInt(cursor.getColumnIndex("msgCode")),
                            cursor.getString(cursor.getColumnIndex("msgdesc")),
                            cursor.getString(cursor.getColumnIndex("devid")),
                            cursor.getInt(cursor.getColumnIndex("binduser")) == 1 ? true : false,
                            push

                    );
                }
            } else if (t instanceof HistoryMessage) {
                // msgid is both the filter and the sort key, so duplicate history rows for one
                // msgid come back in undefined order and the last one wins.
                cursor = db.query(historyTableName, new String[]{"msgid,customer,passthrough,receivertime"}, "msgid=?", new String[]{id}, null, null, "msgid");
                while (cursor.moveToNext()) {
                    result = (T) new HistoryMessage(
                            cursor.getString(cursor.getColumnIndex("msgid")),
                            cursor.getString(cursor.getColumnIndex("customer")),
                            cursor.getInt(cursor.getColumnIndex("passthrough")) == 1 ? true : false,
                            cursor.getLong(cursor.getColumnIndex("receivertime"))
                    );
                }
            }
        } finally {
            // The cursor is closed even if a getter or constructor throws, and it stays null when
            // t matched no branch.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns every row of t's table as a new list, which is empty when the table is empty; each
     * branch returns from inside the try so the finally block still closes the cursor.
     */
    public List<T> findAll(T t) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        List<T> list;
        try {
            if (t instanceof TokenParameter) {
                // Tokens are ordered by appid; the mi and xg columns hold the per-type tokens that
                // save wrote from token_list.
                cursor = db.query(tokenTableName, new String[]{"appid,version,devid,mi,xg,brand,imei,mac,appver,devtmodel,osver,pn"}, null, null, null, null, "appid");
                list = new ArrayList<T>();
                while (cursor.moveToNext()) {
                    list.add((T) new TokenParameter(
                            cursor.getString(cursor.getColumnIndex("appid")),
                            cursor.getInt(cursor.getColumnIndex("version")),
                            cursor.getString(cursor.getColumnIndex("devid")),
                            cursor.getString(cursor.getColumnIndex("mi")),
                            cursor.getString(cursor.getColumnIndex("xg")),
                            cursor.getString(cursor.getColumnIndex("brand")),
                            cursor.getString(cursor.getColumnIndex("imei")),
                            cursor.getString(cursor.getColumnIndex("mac")),
                            cursor.getString(cursor.getColumnIndex("appver")),
                            cursor.getString(cursor.getColumnIndex("devtmodel")),
                            cursor.getString(cursor.getColumnIndex("osver")),
                            cursor.getString(cursor.getColumnIndex("pn"))
                    ));
                }
                return list;

            } else if (t instanceof ArriveReportParameter) {
                cursor = db.query(unReportTableName, new String[]{"msgid,data"}, null, null, null, null, "msgid");
                list = new ArrayList<T>();
                while (cursor.moveToNext()) {
                    // Each arrival report is rebuilt from its stored JSON only, and the list
                    // follows msgid order.
                    list.add((T) JSON.parseObject(
                            cursor.getString(cursor.getColumnIndex("data")),
                            ArriveReportParameter.class
                    ));
                }
                return list;

            } else if (t instanceof AliveReportParameter) {
                // Alive reports are listed newest time first.
                cursor = db.query(aliveTableName, new String[]{"appid,version,devid,userid,time"}, null, null, null, null, "time DESC");
                list = new ArrayList<T>();
                while (cursor.moveToNext()) {
                    list.add((T) new AliveReportParameter(
                            cursor.getString(cursor.getColumnIndex("appid")),
                            cursor.getInt(cursor.getColumnIndex("version")),
                            cursor.getString(cursor.getColumnIndex("devid")),
                            cursor.getString(cursor.getColumnIndex("userid")),
                            cursor.getString(cursor.getColumnIndex("time"))
                    ));
                }
                return list;

            } else if (t instanceof UnCallBackMessage) {
                // Uncallback messages are listed by userid, and the fifth constructor argument is
                // always null as in find.
                cursor = db.query(unCallBackTableName, new String[]{"userid,messageid,messagecontent,messagetype,passthrough,messagetitle,messagedesc"}, null, null, null, null, "userid");
                list = new ArrayList<T>();
                while (cursor.moveToNext()) {
                    list.add((T) new UnCallBackMessage(
                            cursor.getString(cursor.getColumnIndex("userid")),
                            cursor.getString(cursor.getColumnIndex("messageid")),
                            cursor.getString(cursor.getColumnIndex("messagecontent")),
                            cursor.getInt(cursor.getColumnIndex("messagetype")) == 1
                                    ? Push.MessageType.Notify : Push.MessageType.PassThrough,
                            null,
                            cursor.getInt(cursor.getColumnIndex("passthrough")) == 1,
                            cursor.getString(cursor.getColumnIndex("messagetitle")),
                            cursor.getString(cursor.getColumnIndex("messagedesc"))
                    ));
                }
                return list;

            } else if (t instanceof DeviceResponseInfo) {
                // Device responses are listed by devid, and each row's access pair goes through
                // the same per-row decrypt and partial-list handling as in find.
                cursor = db.query(deviceResponseTableName, new String[]{"devid,msgCode,msgdesc,miaccessid,miaccesskey,xgaccessid,xgaccesskey,binduser"}, null, null, null, null, "devid");
                list = new ArrayList<T>();
                while (cursor.moveToNext()) {
                    ArrayList<DeviceResponseInfo.AccessInfo> push = new ArrayList<DeviceResponseInfo.AccessInfo>();
                    try {
                        push.add(new DeviceResponseInfo.AccessInfo("mi",
                                CryptoUtils.decrypt(PushUtils.configKey, cursor.getString(cursor.getColumnIndex("miaccesskey"))),
                                CryptoUtils.decrypt(PushUtils.configKey, cursor.getString(cursor.getColumnIndex("miaccessid")))));
                        push.add(new DeviceResponseInfo.AccessInfo("xg",
                                CryptoUtils.decrypt(PushUtils.configKey, cursor.getString(cursor.getColumnIndex("xgaccesskey"))),
                                CryptoUtils.decrypt(PushUtils.configKey, cursor.getString(cursor.getColumnIndex("xgaccessid")))));

                    } catch (Exception e) {
                        PushUtils.logDebug(TAG, "query error:" + e.toString());
                    }
                    // A row is added even when its decryption failed, so the list always has one
                    // entry per stored row.
                    list.add((T) new DeviceResponseInfo(
                            cursor.getInt(cursor.getColumnIndex("msgCode")),
                            cursor.getString(cursor.getColumnIndex("msgdesc")),
                            cursor.getString(cursor.getColumnIndex("devid")),
                            cursor.getInt(cursor.getColumnIndex("binduser")) == 1 ? true : false,
                            push
                    ));
                }
                return list;

            } else if (t instanceof HistoryMessage) {
                // History rows are listed by msgid, not by receivertime.
                cursor = db.query(historyTableName, new String[]{"msgid,customer,passthrough,receivertime"}, null, null, null, null, "msgid");
                list = new ArrayList<T>();
                while (cursor.moveToNext()) {
                    list.add((T) new HistoryMessage(
                            cursor.getString(cursor.getColumnIndex("msgid")),
                            cursor.getString(cursor.getColumnIndex("customer")),
                            cursor.getInt(cursor.getColumnIndex("passthrough")) == 1 ? true : false,
                            cursor.getLong(cursor.getColumnIndex("receivertime"))
                    ));
                }
                return list;

            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only when t matches none of the six types, so callers get null rather than an
        // empty list.
        return null;
    }

    /**
     * Counts the rows in the table chosen by t's type, or returns 0 if the count query throws.
     */
    public int getCount(T t) {
        String tableName = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (t instanceof TokenParameter) {
            tableName = tokenTableName;
        } else if (t instanceof ArriveReportParameter) {
            tableName = unReportTableName;
        } else if (t instanceof AliveReportParameter) {
            tableName = aliveTableName;
        } else if (t instanceof UnCallBackMessage) {
            tableName = unCallBackTableName;
        } else if (t instanceof DeviceResponseInfo) {
            tableName = deviceResponseTableName;
        } else if (t instanceof HistoryMessage) {
            tableName = historyTableName;
        }
        // Logging the chosen name shows null in the log when t matched none of the types.
        PushUtils.logDebug(TAG, "getCount tableName: " + tableName);
        Cursor c = null;
        try {
            // The table name is joined into the SQL text because table names can't be bound as
            // arguments; it always comes from the fixed names above or is null.
            c = db.rawQuery("select count(*) from " + tableName, null);
        } catch (Exception e) {
            PushUtils.logError(TAG, "getCount error:" + e.toString());
            // A failed query returns 0, the same value as an empty table, so callers can't tell
            // the two apart.
            return 0;
        }
        try {
            // A count(*) query always yields exactly one row, so moveToFirst lands on it and
            // column 0 holds the total.
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }


}
