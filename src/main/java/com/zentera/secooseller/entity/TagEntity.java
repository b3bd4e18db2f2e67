/*
 * Holds one label key and value of the share copy text, plus whether the user added it. The
 * two-argument constructor marks a tag as not custom, and no field changes after construction.
 */
package com.zentera.secooseller.entity;

/**
 * A tag of the share copy text: its label and value; custom tags are the user's own.
 */
public class TagEntity {
    private String labelKey;
    private String labelValue;
    private boolean custom;

    public TagEntity(String labelKey, String labelValue) {
        this(labelKey, labelValue, false);
    }

    public TagEntity(String labelKey, String labelValue, boolean custom) {
        this.labelKey = labelKey;
        this.labelValue = labelValue;
        this.custom = custom;
    }

    public String getLabelKey() {
        return labelKey;
    }

    public String getLabelValue() {
        return labelValue;
    }

    public boolean isCustom() {
        return custom;
    }
}
