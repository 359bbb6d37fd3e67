/*
 * Stand-in for TakePhoto 4.x's CompressConfig (com.jph.takephoto, not on Maven Central):
 * the largest file size in bytes and the largest side in pixels of a compressed picture.
 */
package com.jph.takephoto.compress;

import java.io.Serializable;

public class CompressConfig implements Serializable {
    private int maxSize = 100 * 1024;
    private int maxPixel = 1200;

    public int getMaxSize() {
        return maxSize;
    }

    public int getMaxPixel() {
        return maxPixel;
    }

    public static class Builder {
        private final CompressConfig config = new CompressConfig();

        public Builder setMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public Builder setMaxPixel(int maxPixel) {
            config.maxPixel = maxPixel;
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}
