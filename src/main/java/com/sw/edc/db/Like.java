package com.sw.edc.db;

/**
 * Plain data holder. Every field is boxed or a String, so each may be null, and the no-argument
 * constructor leaves all of them null.
 */
public class Like {

    private Long id;
    private Long targetId;
    private String label;
    private String category;
    private String note;

    public Like() {
    }

    public Like(Long id) {
        this.id = id;
    }

    public Like(Long id, Long targetId, String label, String category, String note) {
        this.id = id;
        this.targetId = targetId;
        this.label = label;
        this.category = category;
        this.note = note;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTargetId() {
        return targetId;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

}
