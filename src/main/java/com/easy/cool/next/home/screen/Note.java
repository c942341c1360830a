package com.easy.cool.next.home.screen;

/**
 * One note of the notebook. Notes sort newest change first.
 */
public class Note implements Comparable<Note> {
    private String id;
    private String content;
    private long createdTime;
    private long modifiedTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    @Override
    public int compareTo(Note other) {
        return Long.compare(other.modifiedTime, modifiedTime);
    }
}
