/*
 * Opens the app's SQLite database through one helper. init must be called before getDatabase, or
 * mHelper is still null.
 */
package com.lorvenor.beidou_android.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local store: one SQLite database, which keeps the class chat messages.
 */
public class DaoManager {

    private static final String DB_NAME = "hohodraw.db";
    private static final DaoManager sInstance = new DaoManager();

    private SQLiteOpenHelper mHelper;

    public static DaoManager getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        // Uses the application context, so the helper holds no activity. Version 1 with no upgrade
        // steps.
        mHelper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Runs only when the database file does not exist yet, so a change here does not
                // reach installs that already have the table.
                db.execSQL("CREATE TABLE chat_msg (_id INTEGER PRIMARY KEY AUTOINCREMENT, msgId TEXT,"
                        + " userId TEXT, nickname TEXT, role TEXT, avatar TEXT, content TEXT,"
                        + " sendTime INTEGER, msgState INTEGER, type TEXT, classId TEXT, className TEXT,"
                        + " lessionId TEXT, lessionName TEXT, isRead INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public SQLiteDatabase getDatabase() {
        // Opens or creates the database on first use, then returns the same open database on later
        // calls.
        return mHelper.getWritableDatabase();
    }
}
