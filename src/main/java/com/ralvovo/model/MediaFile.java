package com.ralvovo.model;

import org.b.a.a.b;

public class MediaFile {
    private static final String TAG = MediaFile.class.getSimpleName();

    private String path;
    private String mimeType;

    public MediaFile(String path, String mimeType) {
        this.path = path;
        this.mimeType = mimeType;
    }

    public String getPath() {
        return path;
    }

    public boolean isImage() {
        if (b.c(this.mimeType)) {
            return false;
        }

        return this.mimeType.equals("image/jpeg");
    }

    public boolean isVideo() {
        if (b.c(this.mimeType)) {
            return false;
        }

        return this.mimeType.equals("video/mp4");
    }
}
