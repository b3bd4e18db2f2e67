/*
 * Represents one entry in a set of share pictures, in one of three forms chosen by the
 * constructor: an image source string, a path with isPath set, or an add entry flagged by isAdd.
 * Both flags default to false, and any string field that the chosen constructor does not set stays
 * null.
 */
package com.zentera.secooseller.entity;

public class SharePictureEntity {
    private boolean isPath = false;
    private boolean isAdd = false;
    private String imageSrc;
    private String imagePath;

    public SharePictureEntity(String imageSrc) {
        this.imageSrc = imageSrc;
    }

    public SharePictureEntity(String imagePath, boolean isPath) {
        this.imagePath = imagePath;
        this.isPath = isPath;
    }

    public SharePictureEntity(boolean isAdd) {
        this.isAdd = isAdd;
    }

    public boolean isPath() {
        return isPath;
    }

    public void setPath(boolean path) {
        isPath = path;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    public String getImageSrc() {
        return imageSrc;
    }

    public void setImageSrc(String imageSrc) {
        this.imageSrc = imageSrc;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
