/*
 * Stand-in for the Umeng push SDK (com.umeng.message.entity.UMessage), which is not served.
 * Plain: a push message with the fields the app reads.
 */
package com.umeng.message.entity;

public class UMessage {

    public int builder_id;

    public String title;

    public String text;

    /**
     * The custom payload of a custom message.
     */
    public String custom;

    @Override
    public String toString() {
        return "UMessage{builder_id=" + builder_id + ", title=" + title + ", text=" + text
                + ", custom=" + custom + "}";
    }
}
