/*
 * Stand-in for ShareSDK 2.x's Platform (cn.sharesdk.framework, Mob, not on Maven Central).
 * The share service cannot be reached, so share() reports an error to the listener.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Nothing is sent: only onError fires, never onComplete or onCancel, and with no listener set,
     * share does nothing at all.
     */
    public void share(ShareParams params) {
        if (listener != null) {
            listener.onError(this, ACTION_SHARE, new IllegalStateException("cannot reach " + name + " to share " + params.values));
        }
    }

    public static class ShareParams {
        final HashMap<String, Object> values = new HashMap<String, Object>();

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            values.put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }

        public void setImagePath(String imagePath) {
            values.put("imagePath", imagePath);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setSiteUrl(String siteUrl) {
            values.put("siteUrl", siteUrl);
        }
    }
}
