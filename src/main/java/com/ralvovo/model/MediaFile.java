package com.ralvovo.model;

import org.apache.commons.lang.StringUtils;

/**
 * Tags a file path with a MIME type and classifies the file as image or video.
 */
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
        if (StringUtils.isBlank(this.mimeType)) {
            return false;
        }

        // Exact, case-sensitive match: only "image/jpeg" counts as an image and, below, only
        // "video/mp4" as a video; blank or null types are neither.
        return this.mimeType.equals("image/jpeg");
    }

    public boolean isVideo() {
        if (StringUtils.isBlank(this.mimeType)) {
            return false;
        }

        return this.mimeType.equals("video/mp4");
    }
}
