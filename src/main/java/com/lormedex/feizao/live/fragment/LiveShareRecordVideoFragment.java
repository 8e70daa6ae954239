/*
 * Shows the result of a live-room screen recording or screenshot and lets the user share it to
 * WeChat, Moments, QQ, QZone or Weibo. The newInstance arguments carry the record model, host
 * flag, nickname, mid and QR link; initData reads them back and builds a LiveRecordSharePresenter.
 * A video is played and its share info is fetched. A screenshot is shown, saved locally once
 * storage permission is granted, turned into a share bitmap and uploaded. Each share button goes
 * to the presenter, which pulls the bitmap back through getShareBitmap. Closing posts
 * OnRecordScreenOverEvent, after a confirm dialog if no share has started.
 */
package com.lormedex.feizao.live.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.lormedex.feizao.R;
import com.lormedex.feizao.live.OnRecordScreenOverEvent;
import com.lormedex.feizao.live.contract.ShareContract;
import com.lormedex.feizao.live.model.RecordEventModel;
import com.lormedex.feizao.live.presenter.LiveRecordSharePresenter;
import com.lormedex.feizao.live.ui.SilentVideoPlayer;
import com.lormedex.feizao.ui.CommonDialog;
import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.utils.AppModeUtils;
import com.gj.basemodule.utils.AppUtils2;
import com.gj.basemodule.utils.ChannelUtils;
import com.gj.basemodule.utils.UriUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.util.AndroidUtils;

public class LiveShareRecordVideoFragment extends BaseMvpFragment implements View.OnClickListener,
		ShareContract.ShareView {

	private static final String RECORD_CLASS = "RECORD_MODEL";
	private static final String RECORD_IS_HOST_KEY = "RECORD_IS_HOST";
	private static final String RECORD_NICKNAME_KEY = "RECORD_NICKNAME";
	private static final String RECORD_MID_KEY = "RECORD_MID";
	private static final String RECORD_QR_LINK_URL_KEY = "RECORD_QR_LINK_URL";
	
	TextView to;
	SilentVideoPlayer textureView;
	TextView weibo;
	TextView qq;
	ImageView ivSnap;
	/**
	 * Set in initData and read again by requestSaveBitmap, so it must be assigned before that
	 * call.
	 */
	private RecordEventModel recordModel;
	private LiveRecordSharePresenter presenter;
	/**
	 * Stays null for videos, and for screenshots whose file cannot be decoded.
	 */
	private Bitmap shareBitmap;

	public static LiveShareRecordVideoFragment newInstance(@NonNull RecordEventModel model, boolean isHost, String nickName, String mid, String qrLinkUrl) {
		Bundle bundle = new Bundle();
		LiveShareRecordVideoFragment fragment = new LiveShareRecordVideoFragment();
		bundle.putBoolean(RECORD_IS_HOST_KEY, isHost);
		bundle.putParcelable(RECORD_CLASS, model);
		bundle.putString(RECORD_NICKNAME_KEY, nickName);
		bundle.putString(RECORD_MID_KEY, mid);
		// Builds a fallback QR link from the mid: for mid "123" it becomes BASE_M_URL_SERVER +
		// "/123?platform=android&packageId=...&version=...".
		if (TextUtils.isEmpty(qrLinkUrl)) {
			qrLinkUrl = Consts.BASE_M_URL_SERVER + "/" + mid
					+ "?platform=" + "android"
					+ "&packageId=" + Constants.PACKAGE_ID
					+ "&version=" + AppUtils2.getVersionName();
		}
		bundle.putString(RECORD_QR_LINK_URL_KEY, qrLinkUrl);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_share_record_video;
	}

	@Override
	protected void initPresenter() {
		super.initPresenter();
	}

	@Override
	protected void initViews() {
		to = (TextView) rootView.findViewById(R.id.tvShareTop);
		textureView = (SilentVideoPlayer) rootView.findViewById(R.id.textureView);
		weibo = (TextView) rootView.findViewById(R.id.tvSina);
		ivSnap = rootView.findViewById(R.id.ivSnap);
		qq = rootView.findViewById(R.id.tvQQ);
		// Weibo is hidden when the stored application_id is above 17, for example 18.
		if (AppModeUtils.getInt("application_id") > 17) {
			weibo.setVisibility(View.GONE);
		}
		String channelName = ChannelUtils.getChannel(attachedActivity);
		if (!TextUtils.isEmpty(channelName)) {
			// Lower-casing makes the match ignore case, so a channel such as "OPPO_store" also
			// hides the QQ button.
			channelName = channelName.toLowerCase();
			if (channelName.contains("oppo")) {
				qq.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		// Reads the keys that newInstance stores from the bundle passed in, so key names must stay
		// in sync with it.
		recordModel = savedInstanceState.getParcelable(RECORD_CLASS);
		boolean isHost = savedInstanceState.getBoolean(RECORD_IS_HOST_KEY, false);
		presenter = new LiveRecordSharePresenter(this, recordModel, attachedActivity, isHost);
		if (recordModel.isVideo) {
			textureView.setVideoPath(recordModel.videoPath);
			// The snapshot view is hidden here because the video plays in textureView instead.
			presenter.fetchShareInfo();
			ivSnap.setVisibility(View.GONE);
		} else {
			ivSnap.setVisibility(View.VISIBLE);
			Bitmap bitmap = BitmapFactory.decodeFile(recordModel.bitmapPath);
			if (bitmap == null) {
				// An undecodable file ends setup early: nothing is saved, shareBitmap stays null
				// and nothing is uploaded.
				return;
			}
			// A landscape image such as 1920x1080 uses CENTER_INSIDE so the whole frame shows; a
			// portrait or square one uses CENTER_CROP to fill the view.
			if (bitmap.getWidth() > bitmap.getHeight()) {
				ivSnap.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			} else {
				ivSnap.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			ivSnap.setImageBitmap(bitmap);
			requestSaveBitmap();

			String mid = savedInstanceState.getString(RECORD_MID_KEY);
			String nickName = savedInstanceState.getString(RECORD_NICKNAME_KEY);
			String qrLinkUrl = savedInstanceState.getString(RECORD_QR_LINK_URL_KEY);
			shareBitmap = UriUtils.createShareBitmap(attachedActivity, recordModel.bitmapPath, nickName, mid, qrLinkUrl, R.drawable.icon_logo);
			presenter.uploadScreenshot();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resets the presenter's sharing flag when the user comes back from a share target;
		// presenter must already exist from initData.
		presenter.sharing = false;
	}

	@Override
	protected void initListener() {
		rootView.findViewById(R.id.ivClose).setOnClickListener(this);
		rootView.findViewById(R.id.tvWechatCircle).setOnClickListener(this);
		rootView.findViewById(R.id.tvWechat).setOnClickListener(this);
		rootView.findViewById(R.id.tvQZone).setOnClickListener(this);
		rootView.findViewById(R.id.tvQQ).setOnClickListener(this);
		weibo.setOnClickListener(this);
	}

	void onCloseClick() {
		// Once any share has started, the recording is ended without asking; otherwise only the
		// dialog's negative button ends it, and the positive button gets no listener here.
		if (presenter.shareStarted) {
			EventBus.getDefault().post(new OnRecordScreenOverEvent());
		} else {
			new CommonDialog.Builder(attachedActivity)
					.setMessage(R.string.record_close_save_confirm)
					.setMessageGravity(Gravity.CENTER)
					.setNegativeText(R.string.record_close_neg)
					.setPositiveText(R.string.record_close_pos)
					.setNegativeListener(v -> EventBus.getDefault().post(new OnRecordScreenOverEvent()))
					.build().show();
		}

	}

	void shareToWechatCircle() {
		presenter.shareToMoments();
	}

	void shareToWechat() {
		presenter.shareToWeChat();
	}

	void shareToSina() {
		presenter.shareToWeibo();
	}

	void shareToQZone() {
		AndPermission.with(this)
				.runtime()
				.permission(Permission.Group.STORAGE)
				.onGranted(permissions -> {
					presenter.shareToQqSpace();
				})
				.onDenied(permissions -> {
					AndroidUtils.showToastRes(R.string.qzone_share_need_permission);
				})
				.rationale((context, permissions, executor) -> {
					// Resumes the permission request straight away without showing the user a
					// rationale first.
					executor.execute();
				})
				.start();
	}

	void shareToQQ() {
		AndPermission.with(this)
				.runtime()
				.permission(Permission.Group.STORAGE)
				.onGranted(permissions -> {
					presenter.shareToQq();
				})
				.onDenied(permissions -> {
					AndroidUtils.showToastRes(R.string.qq_share_need_permission);
				})
				.rationale((context, permissions, executor) -> {
					executor.execute();
				})
				.start();
	}

	private void saveBitmap(Bitmap bitmap) {
		UriUtils.saveBitmap(attachedActivity, bitmap);
	}

	/**
	 * 对截屏做本地保存~请求保存权限
	 */
	private void requestSaveBitmap() {
		// Decodes the file again instead of reusing the bitmap from initData; a null result skips
		// the permission request.
		Bitmap bitmap = BitmapFactory.decodeFile(recordModel.bitmapPath);
		if (bitmap == null) {
			return;
		}
		AndPermission.with(this).runtime()
				.permission(Permission.Group.STORAGE)
				.onGranted(permissions -> {
					// Shows the tvShareTop text only when storage permission is granted and the
					// image is being saved.
					to.setVisibility(View.VISIBLE);
					saveBitmap(bitmap);
				})
				.onDenied(permissions -> {
					AndroidUtils.showToastRes(R.string.record_save_without_permission);
				})
				.rationale((context, permissions, executor) -> {
					executor.execute();
				})
				.start();
	}

	@Override
	public Bitmap getShareBitmap() {
		return shareBitmap;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ivClose) {
			onCloseClick();
		} else if (id == R.id.tvWechatCircle) {
			shareToWechatCircle();
		} else if (id == R.id.tvWechat) {
			shareToWechat();
		} else if (id == R.id.tvSina) {
			shareToSina();
		} else if (id == R.id.tvQZone) {
			shareToQZone();
		} else if (id == R.id.tvQQ) {
			shareToQQ();
		}
	}

	@Override
	public LifecycleOwner getLifecycleOwner() {
		return this;
	}
}
