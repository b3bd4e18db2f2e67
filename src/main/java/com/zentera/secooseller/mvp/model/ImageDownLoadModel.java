/*
 * Carries one string, the JSON a page sends, which callers set and read back unchanged.
 */
package com.zentera.secooseller.mvp.model;

/**
 * What a page asks to download and share: its JSON text.
 */
public class ImageDownLoadModel {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
