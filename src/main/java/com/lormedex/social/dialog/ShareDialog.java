/*
 * Builds a bottom-anchored share sheet with five share targets and a cancel button, each reporting
 * its code to an OnShareItemListener. The constructor only stores the context, listeners and
 * default display; build inflates the layout and creates the Dialog, so build must run before
 * setCancelable, setCanceledOnTouchOutside, show or dismiss, which all use that dialog. Only the
 * cancel button closes the sheet itself; target clicks leave closing to the listener.
 */
package com.lormedex.social.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.lormedex.social.R;

@SuppressLint("ResourceAsColor")
public class ShareDialog {

	/**
	 * Codes 0 to 4 are the share targets and 6 is cancel; these are the values the listener
	 * receives from the buttons in build.
	 */
	public static final int SHARE_WEIXIN = 0; 		// 微信好友
	public static final int SHARE_MOMENTS = 1;		// 朋友圈
	public static final int SHARE_WEIBO= 2;			// 微博
	public static final int SHARE_QZONE = 3; 		// QQ空间
	public static final int SHARE_QQ= 4;			// QQ好友
	
	public static final int SHARE_OTHER = 5; 		// 其他分享
	public static final int SHARE_CANCEL = 6; 		// 取消分享

	private Context context;
	private Dialog dialog;
	private Button btn_cancel;
	private Display display;
	private OnShareItemListener itemListener;
	private DialogInterface.OnDismissListener dismissListener;
	
	public ShareDialog(Context context,OnShareItemListener itemListener,
			DialogInterface.OnDismissListener dismissListener) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// The default display is kept so build can stretch the sheet to the screen width.
		display = windowManager.getDefaultDisplay();
		this.itemListener = itemListener;
		this.dismissListener = dismissListener;
	}
	
	public ShareDialog build() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_social_share, null);
		
		// Setting the minimum width to the display width makes the sheet span the full screen.
		view.setMinimumWidth(display.getWidth());
		
		
		view.findViewById(R.id.fragment_share_weixin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemListener.onShareItemSelected(SHARE_WEIXIN);
			}
		});
		
		view.findViewById(R.id.fragment_share_pengyouyuan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemListener.onShareItemSelected(SHARE_MOMENTS);
			}
		});
		
		view.findViewById(R.id.fragment_share_weibo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				itemListener.onShareItemSelected(SHARE_WEIBO);
			}
		});
		
		view.findViewById(R.id.fragment_share_qqzone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemListener.onShareItemSelected(SHARE_QZONE);
			}
		});
		
		view.findViewById(R.id.fragment_share_qq).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemListener.onShareItemSelected(SHARE_QQ);
			}
		});

		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing here also triggers the dismiss listener passed to the constructor, in
				// addition to the SHARE_CANCEL callback.
				dialog.dismiss();
				itemListener.onShareItemSelected(SHARE_CANCEL);
			}
		});
		
		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		// The dismiss listener is attached to the dialog itself, so it runs on every close,
		// whether by cancel, dismiss or the system.
		dialog.setOnDismissListener(dismissListener);
		Window dialogWindow = dialog.getWindow();
		// Bottom-left gravity with zero x and y offsets pins the sheet to the bottom edge, flush
		// with the left.
		dialogWindow.setGravity(Gravity.BOTTOM|Gravity.LEFT);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = 0; // 新位置Y坐标
		dialogWindow.setAttributes(lp);

		return this;
	}

	// 标题参数未使用，仅保留链式调用
	public ShareDialog setTitle(String title) {
		return this;
	}

	/**
	 * Returns this so calls can chain after build.
	 */
	public ShareDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}
	
	public ShareDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		return this;
	}

	public void show() {
		dialog.show();
	}
	
	public void dismiss(){
		dialog.dismiss();
	}
	
	public interface OnShareItemListener{
		void onShareItemSelected(int item);
	}
}
