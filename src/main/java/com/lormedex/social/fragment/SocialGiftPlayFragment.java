/*
 * Shows gifts sent to seats through SocialGiftPlayLayout. onSocialGiftSent ignores gifts with no
 * position, a negative position or the batch flag set. Every other gift goes to the layout with
 * its picture and count, and the layout's gifts are cleared in onDestroy.
 */
package com.lormedex.social.fragment;

import androidx.lifecycle.LifecycleOwner;

import com.lormedex.feizao.live.model.OnSendSocialGiftBean;
import com.lormedex.social.R;
import com.lormedex.social.contract.SendSocialGiftContract;
import com.lormedex.social.presenter.SocialGiftPlayPresenter;
import com.lormedex.social.ui.SocialGiftPlayLayout;
import com.gj.basemodule.base.BaseMvpFragment;

/**
 * 礼物队列播放界面
 */
public class SocialGiftPlayFragment extends BaseMvpFragment implements SendSocialGiftContract.SendSocialGiftPresenter {

    private SendSocialGiftContract.SendSocialGiftView presenter;
    private SocialGiftPlayLayout playLayout;

    public static SocialGiftPlayFragment newInstance() {
        return new SocialGiftPlayFragment();
    }

    @Override
    protected void initViews() {
        new SocialGiftPlayPresenter(this);
        playLayout = (SocialGiftPlayLayout) rootView.findViewById(R.id.giftPlayLayout);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_social_gift_play;
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    public void setPresenter(SendSocialGiftContract.SendSocialGiftView s) {
        this.presenter = s;
    }

    @Override
    public void onSocialGiftSent(OnSendSocialGiftBean giftBean) {
        Integer pos = giftBean.pos;
        // The null check comes first, so unboxing pos in the comparison cannot throw. For example,
        // pos -1 or a null pos is dropped.
        if (pos == null || pos < 0) {
            return;
        }

        // Batch gifts are not shown by this fragment.
        if (!giftBean.batch) {
            playLayout.showGift(pos, giftBean.giftPic, giftBean.num);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        playLayout.clearGifts();
    }
}
