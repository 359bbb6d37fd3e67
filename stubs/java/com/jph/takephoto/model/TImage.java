/*
 * Stand-in for TakePhoto 4.x's TImage (com.jph.takephoto, not on Maven Central): the picture's
 * file path and, when compression is on, the compressed file's path.
 */
package com.jph.takephoto.model;

public class TImage {
    private final String originalPath;
    private String compressPath;

    public TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
