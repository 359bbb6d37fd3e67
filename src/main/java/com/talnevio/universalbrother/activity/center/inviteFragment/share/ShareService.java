/*
 * The contract the invite fragment shares through: four platform share calls taking title, text,
 * image URL and link, plus dismissLoading to clear any progress UI the implementation shows.
 */
package com.talnevio.universalbrother.activity.center.inviteFragment.share;

public interface ShareService {

    void shareToQq(String shareTitle, String shareCotent, String imageUrl, String url);

    void shareToQZone(String shareTitle, String shareCotent, String imageUrl, String url);

    void shareToWechat(String shareTitle, String shareCotent, String imageUrl, String url);

    void shareToWechatMoments(String shareTitle, String shareCotent, String imageUrl, String url);

    void dismissLoading();
}
