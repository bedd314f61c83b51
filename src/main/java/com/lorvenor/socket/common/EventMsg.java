/*
 * Event posted on EventBus by SocketService: a tag from SocketConstants and, for received data,
 * the JSON text.
 */
package com.lorvenor.socket.common;

public class EventMsg {

    private String Tag;
    public String message;

    public String getTag() {
        return Tag;
    }

    public void setTag(String tag) {
        Tag = tag;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
