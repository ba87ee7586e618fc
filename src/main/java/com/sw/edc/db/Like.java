/*
 * Plain entity for a like record: a nullable Long id, a user id, an edc id string, a type and an
 * extra text. It has getters and setters and no checks on any value.
 */
package com.sw.edc.db;

public class Like {

    private Long id;
    private Long userId;
    private String edcId;
    private String type;
    private String extra;

    public Like() {
    }

    public Like(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow the order id, userId, edcId, type, extra, and any of them may be null.
     */
    public Like(Long id, Long userId, String edcId, String type, String extra) {
        this.id = id;
        this.userId = userId;
        this.edcId = edcId;
        this.type = type;
        this.extra = extra;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getEdcId() {
        return edcId;
    }

    public void setEdcId(String edcId) {
        this.edcId = edcId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

}
