package com.photoselector.model;

import java.io.Serializable;

/** Stands in for the photo selector's PhotoModel (group/AcPublish): a picked image file. */
public class PhotoModel implements Serializable {
    private final String path;

    public PhotoModel(String path) {
        this.path = path;
    }

    /** The file's path. */
    public String getOriginalPath() {
        return path;
    }

    @Override
    public String toString() {
        return path;
    }
}
