package com.lanravex.mmsdk.Model;

/**
 * One page of the html config: its size and, as type, the MD5 of its file.
 */
public class MMZipConfigUIItemModel {

    /**
     * Every field keeps its Java default, 0 or null, until its setter is called.
     */
    private int width;
    private int height;
    private String type;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
