/*
 * Stand-in for TakePhoto 4.x's CropOptions (com.jph.takephoto, not on Maven Central). The crop
 * keeps the aspect of outputX:outputY and scales to that size; an aspectX without an aspectY
 * gives no ratio, so setAspectX changes nothing.
 */
package com.jph.takephoto.model;

import java.io.Serializable;

public class CropOptions implements Serializable {
    private int outputX;
    private int outputY;

    public int getOutputX() {
        return outputX;
    }

    public void setOutputX(int outputX) {
        this.outputX = outputX;
    }

    public int getOutputY() {
        return outputY;
    }

    public void setOutputY(int outputY) {
        this.outputY = outputY;
    }

    public void setAspectX(int aspectX) {
    }

    public static class Builder {
        public CropOptions create() {
            return new CropOptions();
        }
    }
}
