/*
 * Maps one saved draft to a row of the DBFlow table in AppDatabase. As a BaseModel it can save,
 * update and delete itself, and DBFlow reads and writes the columns through the getters and
 * setters.
 */
package com.calretor.garden.bean;

import com.calretor.garden.sql.AppDatabase;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A saved draft of the local database, one row per draft (PublishDraftBean_Table maps it).
 * type: 0 晒图, 1 文章, 2 提问; content is the draft as JSON, extra holds additional text.
 */
@Table(database = AppDatabase.class)
public class PublishDraftBean extends BaseModel {
    /**
     * Left 0 on a new draft; the database assigns the next id when the row is inserted.
     */
    @PrimaryKey(autoincrement = true)
    private long id;
    @Column
    private String title;
    /**
     * Column names follow the field names, so renaming PostTime or any other field changes the
     * table's schema.
     */
    @Column
    private String PostTime;
    @Column
    private int type;
    @Column
    private String content;
    /**
     * Holds the owning user's id, so drafts can be kept apart per user.
     */
    @Column
    private int userId;
    @Column
    private String extra;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPostTime() {
        return PostTime;
    }

    public void setPostTime(String postTime) {
        PostTime = postTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
