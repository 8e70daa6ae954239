/*
 * The view supplies the bitmap to share and the lifecycle owner. The presenter offers
 * fetchShareInfo and one share call for each platform.
 */
package com.lormedex.feizao.live.contract;

import android.graphics.Bitmap;

import androidx.lifecycle.LifecycleOwner;

/**
 * 分享录屏/截图：the view supplies the picture to share, the presenter shares it to each platform.
 */
public interface ShareContract {

    interface ShareView {

        Bitmap getShareBitmap();

        LifecycleOwner getLifecycleOwner();
    }

    interface Presenter {

        void fetchShareInfo();

        void shareToMoments();

        void shareToWeChat();

        void shareToWeibo();

        void shareToQq();

        void shareToQqSpace();
    }
}
