/*
 * Plain data holder for one message: an id, a title, the content and a creation time, all strings
 * with a getter and setter each and no validation.
 */
package com.zaldafen.nfc.model;

/**
 * A system message shown in the message list (title, content, creation time).
 */
public class Msg {

    private String id;
    private String title;
    private String content;
    /**
     * The creation time is kept as text in whatever format the source gives; nothing here parses
     * or sorts it.
     */
    private String create_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    @Override
    public String toString() {
        // Prints all four fields, and a null field shows as "null".
        return "Msg{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", create_time='" + create_time + '\'' +
                '}';
    }
}
