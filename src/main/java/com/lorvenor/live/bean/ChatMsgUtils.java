/*
 * Reads and writes class chat rows in the chat_msg table of the database from DaoManager's
 * singleton. A query binds a class id and a lesson id and maps each row to a ChatMsgBean, column
 * by column. Batch inserts run inside one transaction, so a list lands in the table together. The
 * context given to the constructor is not kept.
 */
package com.lorvenor.live.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorvenor.beidou_android.manager.DaoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The class chat in the local store (DaoManager's chat_msg table).
 */
public class ChatMsgUtils {

    /**
     * Nothing is stored; every call fetches the database from DaoManager again.
     */
    public ChatMsgUtils(Context context) {
    }

    /**
     * The messages of a class's lesson, {classId, lessonId}, oldest first.
     */
    public List<ChatMsgBean> queryMsgByLessonIs(String[] classAndLesson) {
        List<ChatMsgBean> msgs = new ArrayList<>();
        // The array binds to the two placeholders in order, so it must hold exactly two entries.
        // For example, {"12", "3"} selects classId 12 and lessionId 3. Try-with-resources closes
        // the cursor even if mapping throws.
        try (Cursor c = DaoManager.getInstance().getDatabase().rawQuery(
                "SELECT * FROM chat_msg WHERE classId = ? AND lessionId = ? ORDER BY sendTime, _id", classAndLesson)) {
            while (c.moveToNext()) {
                ChatMsgBean msg = new ChatMsgBean();
                // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing
                // from the table.
                msg.setMsgId(c.getString(c.getColumnIndexOrThrow("msgId")));
                msg.setUserId(c.getString(c.getColumnIndexOrThrow("userId")));
                msg.setNickname(c.getString(c.getColumnIndexOrThrow("nickname")));
                msg.setRole(c.getString(c.getColumnIndexOrThrow("role")));
                msg.setAvatar(c.getString(c.getColumnIndexOrThrow("avatar")));
                msg.setContent(c.getString(c.getColumnIndexOrThrow("content")));
                // Read as a long, matching the long setter used on insert.
                msg.setSendTime(c.getLong(c.getColumnIndexOrThrow("sendTime")));
                msg.setMsgState(c.getInt(c.getColumnIndexOrThrow("msgState")));
                msg.setType(c.getString(c.getColumnIndexOrThrow("type")));
                msg.setClassId(c.getString(c.getColumnIndexOrThrow("classId")));
                msg.setClassName(c.getString(c.getColumnIndexOrThrow("className")));
                msg.setLessionId(c.getString(c.getColumnIndexOrThrow("lessionId")));
                msg.setLessionName(c.getString(c.getColumnIndexOrThrow("lessionName")));
                msg.setIsRead(c.getInt(c.getColumnIndexOrThrow("isRead")));
                msgs.add(msg);
            }
        }
        // No matching rows give an empty list, not null.
        return msgs;
    }

    public void insertMultMsg(List<ChatMsgBean> msgs) {
        SQLiteDatabase db = DaoManager.getInstance().getDatabase();
        // One transaction for the whole list: either every row is committed or none is. An empty
        // list commits nothing.
        db.beginTransaction();
        try {
            for (ChatMsgBean msg : msgs) {
                ContentValues values = new ContentValues();
                values.put("msgId", msg.getMsgId());
                values.put("userId", msg.getUserId());
                values.put("nickname", msg.getNickname());
                values.put("role", msg.getRole());
                values.put("avatar", msg.getAvatar());
                values.put("content", msg.getContent());
                values.put("sendTime", msg.getSendTime());
                values.put("msgState", msg.getMsgState());
                values.put("type", msg.getType());
                values.put("classId", msg.getClassId());
                values.put("className", msg.getClassName());
                values.put("lessionId", msg.getLessionId());
                values.put("lessionName", msg.getLessionName());
                values.put("isRead", msg.getIsRead());
                // insert reports a constraint failure by returning -1 rather than throwing. That
                // result is not checked, so such a row is skipped and the loop goes on.
                db.insert("chat_msg", null, values);
            }
            // Reached only when no exception left the loop.
            db.setTransactionSuccessful();
        } finally {
            // Ending a transaction that was never marked successful rolls back every insert made
            // in it.
            db.endTransaction();
        }
    }
}
