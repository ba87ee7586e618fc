/*
 * Row object for sec_topic. SecTopicDao fills and reads it, and EdcDetail.fromSecTopics turns it
 * into EdcDetail. Every field is a boxed type, so a SQL NULL column reads back as null rather than
 * 0. SecTopicDao.bindValues skips null fields, leaving those columns NULL.
 */
package com.sw.edc.db;

/**
 * Entity mapped to table "sec_topic".
 */
public class SecTopic {

    /**
     * Null until the row is inserted. SecTopicDao.updateKeyAfterInsert then stores the generated
     * row id here.
     */
    private Long id;
    private Integer index;
    private String imageWebUri;
    /**
     * When set, EdcDetail.fromSecTopics uses this as the thumbnail in place of imageWebUri.
     */
    private String imageLocalUri;
    private String introduction;
    /**
     * Stored as one string, which EdcDetail.fromSecTopics turns back into products with
     * Product.parseListFromString.
     */
    private String goods;
    private Long width;
    private Long height;

    public SecTopic() {
    }

    public SecTopic(Long id) {
        this.id = id;
    }

    /**
     * Argument order matches column positions 0 to 7, which SecTopicDao.readEntity reads from a
     * cursor.
     */
    public SecTopic(Long id, Integer index, String imageWebUri, String imageLocalUri, String introduction, String goods, Long width, Long height) {
        this.id = id;
        this.index = index;
        this.imageWebUri = imageWebUri;
        this.imageLocalUri = imageLocalUri;
        this.introduction = introduction;
        this.goods = goods;
        this.width = width;
        this.height = height;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public String getImageWebUri() {
        return imageWebUri;
    }

    public void setImageWebUri(String imageWebUri) {
        this.imageWebUri = imageWebUri;
    }

    public String getImageLocalUri() {
        return imageLocalUri;
    }

    public void setImageLocalUri(String imageLocalUri) {
        this.imageLocalUri = imageLocalUri;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getGoods() {
        return goods;
    }

    public void setGoods(String goods) {
        this.goods = goods;
    }

    public Long getWidth() {
        return width;
    }

    public void setWidth(Long width) {
        this.width = width;
    }

    public Long getHeight() {
        return height;
    }

    public void setHeight(Long height) {
        this.height = height;
    }

}
