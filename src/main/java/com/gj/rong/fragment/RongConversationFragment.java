/*
 * Chat screen for one conversation: it shows the messages in a RecyclerView, takes text and emojis
 * from an input box with a switchable emoji panel, and offers camera and gallery image picks. Data
 * and actions go through the presenter field, which is set only through attachView; it receives
 * sends, deletes, load requests and picked file paths, and loaded messages come back through
 * onMessagesLoaded. Setup follows BaseFragment's order, so the adapter, binders and emoji panel
 * exist before listeners are set and before initData reads the RongModel argument. On back, the
 * model is returned to the activity as its result.
 */
package com.gj.rong.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.gj.basemodule.utils.UriUtils;
import com.gj.rong.R;
import com.gj.rong.bean.ClickMessage;
import com.gj.rong.bean.IMUserInfo;
import com.gj.rong.bean.RongModel;
import com.gj.rong.contract.ChatContract;
import com.gj.rong.dialog.ActionSheetDialog;
import com.gj.rong.emoji.EmojiPanel;
import com.gj.rong.itembinder.InformationMessageBinder;
import com.gj.rong.itembinder.MeMessageBinder;
import com.gj.rong.itembinder.OthersMessageBinder;
import com.gj.rong.presenter.RongConversationPresenter;
import com.gj.rong.utils.ActionDispatcher;
import com.gj.rong.utils.CameraUtils;
import com.gj.rong.utils.ClipboardUtils;
import com.gj.rong.utils.MaxLengthWatcher;
import com.gj.rong.utils.RichTextUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.runtime.Permission;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.InformationNotificationMessage;

import java.io.File;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * 聊天页面
 *
 */
public class RongConversationFragment extends BaseFragment implements ChatContract.Presenter {

    /**
     * Key for the RongModel in both the fragment arguments and the result intent.
     */
    public static final String EXTRA_CONVERSATION = "extra_conversation";

    private RecyclerView recyclerView;
    private ImageView backButton, emojiButton, chooseImageButton;
    private TextView titleView, sendButton;
    private EditText inputEditText;
    private SwipeRefreshLayout refreshLayout;
    private MultiTypeAdapter adapter;
    /**
     * Assigned only by attachView; initData and every send, load and delete call need it to be set
     * first.
     */
    private ChatContract.View2 presenter;
    private RongModel model;
    private ViewGroup bottomLayout;
    private KPSwitchPanelLinearLayout panelRoot;
    private ViewGroup emojiPanel;
    private EmojiPanel emojiView;
    /**
     * Photo file returned when the camera opens, kept until the camera result reaches
     * onActivityResult.
     */
    private File cameraFile;
    private OthersMessageBinder receivedBinder;
    private MeMessageBinder sentBinder;
    /**
     * When set, the back button calls this instead of exiting the activity.
     */
    private OnBackClickListener backListener;
    private ImageButton homeButton;
    /**
     * Last popup shown, kept so that a row click or a back press can dismiss it.
     */
    private ListPopupWindow popupWindow;

    /**
     * Stores the model in the arguments, where initData reads it when the view is first created.
     */
    public static RongConversationFragment newInstance(RongModel model) {
        RongConversationFragment fragment = new RongConversationFragment();

        Bundle args = new Bundle();
        args.putParcelable(EXTRA_CONVERSATION, model);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_rong_conversation;
    }

    /**
     * Switches an existing view to a new conversation by replacing the arguments and rerunning
     * initData; any exception is dropped, leaving whatever initData had already changed.
     */
    public void updateModel(RongModel model) {
        try {
            Bundle bundle = new Bundle();
            bundle.putParcelable(EXTRA_CONVERSATION, model);
            setArguments(bundle);
            initData(bundle);
        } catch (Exception ex) {
        }
    }

    @Override
    protected void findViews() {
        titleView = rootView.findViewById(R.id.tv_title);
        backButton = rootView.findViewById(R.id.iv_back);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        emojiButton = rootView.findViewById(R.id.iv_emoji);
        chooseImageButton = rootView.findViewById(R.id.iv_choose_img);
        inputEditText = rootView.findViewById(R.id.et_input);
        sendButton = rootView.findViewById(R.id.btn_send);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        bottomLayout = rootView.findViewById(R.id.rl_bottom);
        emojiPanel = rootView.findViewById(R.id.panel_emoji);
        panelRoot = rootView.findViewById(R.id.panel_root);
        homeButton = rootView.findViewById(R.id.ibtn_home);

        // The adapter is built here because initData later passes user info to the
        // received-message binder; the emoji panel is created only once and kept.
        initAdapter();
        if (emojiView == null) {
            emojiView = new EmojiPanel(activity, emojiPanel);
        }
    }

    /**
     * Pull-to-refresh calls setLoading with false, while initData calls it with true when the
     * conversation opens.
     */
    private void refreshMessages() {
        //加载聊天记录
        presenter.setLoading(false);
    }

    @Override
    protected void setListeners() {
        refreshLayout.setOnRefreshListener(this::refreshMessages);
        backButton.setOnClickListener(this::onBackButtonClick);
        sendButton.setOnClickListener(this::onSendClick);
        chooseImageButton.setOnClickListener(this::onChooseImageClick);
        homeButton.setOnClickListener(this::onHomeClick);

        // Scrolls to the newest message whenever the keyboard or panel becomes visible.
        KeyboardUtil.OnKeyboardShowingListener listener = this::onPanelShowChanged;
        KeyboardUtil.attach(activity, panelRoot, listener);
        // Pairs the emoji panel with the emoji button, so a tap on the button switches between
        // keyboard and panel.
        KPSwitchConflictUtil.attach(panelRoot, inputEditText, new KPSwitchConflictUtil.SubPanelAndTrigger[]{new KPSwitchConflictUtil.SubPanelAndTrigger(emojiPanel, emojiButton)});
        emojiView.setListener(new EmojiPanel.EmojiListener() {
            @Override
            public void onEmojiSelected(SpannableString key) {
                // Inserts at the cursor, so the emoji lands where the user is typing.
                inputEditText.getText().insert(inputEditText.getSelectionStart(), key);
            }

            @Override
            public void onDeleteClick() {
                int startSelection = inputEditText.getSelectionStart();
                String content = getInputText();
                // Does nothing at position 0. It reads the trimmed text from the character before
                // the cursor to the end, and only when that is exactly "]" is a bracketed code
                // removed as a whole.
                if (startSelection > 0) {
                    String tmp = content.substring(startSelection - 1);
                    if ("]".equals(tmp)) {
                        int start = content.lastIndexOf("[");
                        int end = startSelection;
                        // Deletes from the last "[" up to the cursor: for "hi[smile]" with the
                        // cursor at 9, lastIndexOf gives 2 and "hi" remains; with no "[", only the
                        // "]" goes.
                        inputEditText.getText().delete(start >= 0 ? start : end - 1, end);
                        return;
                    }
                    // Otherwise removes the single character before the cursor.
                    inputEditText.getText().delete(startSelection - 1, startSelection);
                }
            }
        });
        // Starts with both the keyboard and the emoji panel closed.
        KPSwitchConflictUtil.hidePanelAndKeyboard(panelRoot);
    }

    private void onBackButtonClick(View v) {
        if (backListener == null) exitConversation();
        else backListener.onBackClick();
    }

    private void onSendClick(View v) {
        // The trimmed text is checked, so input that is only whitespace shows a toast and is not
        // sent.
        if (TextUtils.isEmpty(getInputText())) {
            AndroidUtils.showToastRes(R.string.rong_empty_send_message);
            return;
        }
        // Sends the trimmed text through the presenter, then empties the box.
        presenter.setStatus(getInputText(), true);
        clearInput();
    }

    private void onChooseImageClick(View v) {
        // 选择图片
        showImageSourceDialog();
    }

    private void onHomeClick(View v) {
        // Dispatches a "user" click carrying the uid only when the model has user info.
        if (model.userInfo != null) {
            ClickMessage message = new ClickMessage("user");
            message.uid = model.userInfo.uid;
            ActionDispatcher.getInstance().dispatch(message);
        }
    }

    private void onPanelShowChanged(boolean showing) {
        if (showing) {
            scrollToBottom();
        }
    }

    private void showImageSourceDialog() {
        ActionSheetDialog dlg = new ActionSheetDialog(activity);
        dlg.build().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem(getString(R.string.rong_system_camera), ActionSheetDialog.SheetItemColor.BLACK, this::onCameraSelected).addSheetItem(getString(R.string.rong_system_gallery_select), ActionSheetDialog.SheetItemColor.BLACK, this::onGallerySelected).show();
    }

    private void onCameraSelected(int which) {
        requestCameraPermission();
    }

    private void onGallerySelected(int which) {
        requestGalleryPermission();
    }

    private void requestCameraPermission() {
        AndPermission.with(this).runtime().permission(Permission.Group.CAMERA, Permission.Group.STORAGE).onGranted(this::onCameraPermissionGranted).onDenied(RongConversationFragment::onCameraPermissionDenied).rationale(RongConversationFragment::onPermissionRationale).start();
    }

    private void onCameraPermissionGranted(List permissions) {
        // Opens the camera only when camera, read-storage and write-storage permissions are all
        // among those granted; the returned file is kept for the result.
        if (permissions.contains("android.permission.CAMERA") && permissions.contains("android.permission.READ_EXTERNAL_STORAGE")
                && permissions.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {

            cameraFile = CameraUtils.openCamera(activity);
        }
    }

    private static void onCameraPermissionDenied(List permissions) {
        if (permissions.contains("android.permission.CAMERA")) {
            AndroidUtils.showToast("");
        } else {
            AndroidUtils.showToast("");
        }
    }

    private static void onPermissionRationale(Context context, List permissions, RequestExecutor executor) {
        // Continues the request at once without showing any rationale.
        executor.execute();
    }

    private void requestGalleryPermission() {
        AndPermission.with(this).runtime().permission(Permission.Group.STORAGE).onGranted(this::onGalleryPermissionGranted).onDenied(RongConversationFragment::onGalleryPermissionDenied).start();
    }

    private void onGalleryPermissionGranted(List permissions) {
        CameraUtils.openGallery(this);
    }

    private static void onGalleryPermissionDenied(List permissions) {
        AndroidUtils.showToast("");
    }

    private void clearInput() {
        inputEditText.setText("");
    }

    private String getInputText() {
        if (inputEditText == null) {
            return "";
        }
        // Returns the trimmed text, or an empty string before the views exist.
        return inputEditText.getText().toString().trim();
    }

    private void exitConversation() {
        // Runs the back-press cleanup first, so the result intent is set before the activity
        // finishes.
        onBackPressed();
        activity.finish();
    }

    private void stopRefresh() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * 结束loading
     */
    @Override
    public void loadMessages() {
        // Posting queues the change on the view, so it runs on the main thread even when called
        // from elsewhere.
        refreshLayout.post(this::stopRefresh);
    }

    private void startRefresh() {
        refreshLayout.setRefreshing(true);
    }

    /**
     * 开始loading
     */
    @Override
    public void loadMore() {
        refreshLayout.post(this::startRefresh);
    }

    @Override
    protected void initData(Bundle arguments) {
        // Expects arguments holding a RongModel with non-null conversation and userInfo, since
        // both are dereferenced below.
        model = arguments.getParcelable(EXTRA_CONVERSATION);
        Conversation conversation = model.conversation;
        IMUserInfo userInfo = model.userInfo;
        //打开会话
        presenter.showConversation(conversation);
        presenter.setLoading(true);
        setTitle(userInfo.nickname);
        receivedBinder.setUserInfo(userInfo);
        restoreDraft();
        updateHomeButton(conversation);
    }

    private void updateHomeButton(Conversation conversation) {
        if (conversation.getConversationType() != Conversation.ConversationType.PRIVATE) {
            homeButton.setVisibility(View.GONE);
        } else {
            homeButton.setVisibility(View.VISIBLE);
        }
    }

    private void restoreDraft() {
        if (model.conversation.getDraft() == null) {
            return;
        }

        // Rebuilds the stored draft as rich text, with a MaxLengthWatcher bound to the input, and
        // places the cursor at its end.
        SpannableString content = RichTextUtils.getSpannable(activity, model.conversation.getDraft(), new MaxLengthWatcher(inputEditText, AndroidUtils.dpToPx(120)), null);
        inputEditText.setText(content);
        inputEditText.setSelection(content.length());
    }

    private void setResultIntent() {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_CONVERSATION, model);
        // Returns the current model to the calling activity with RESULT_OK.
        activity.setResult(Activity.RESULT_OK, intent);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    protected void initPresenter() {
        if (presenter == null) {
            // The new presenter is not kept here; the field is filled only when attachView is
            // called.
            new RongConversationPresenter(this);
        }
    }

    private void initAdapter() {
        receivedBinder = new OthersMessageBinder((v, list, needBlank, content, extra) -> showMessagePopup(v, list, needBlank, content, extra));

        sentBinder = new MeMessageBinder((content) -> {
            onMessageTap(content);
        }, (v, list, needBlank, content, extra) -> showMessagePopup(v, list, needBlank, content, extra));

        adapter = new MultiTypeAdapter();
        // Every Message goes to one of three binders, chosen per item by resolveBinder.
        adapter.register(Message.class).to(receivedBinder, sentBinder, new InformationMessageBinder()).withClassLinker((index, content) -> resolveBinder(index, content));

        // Item animations are off, so a full notifyDataSetChanged redraws the rows without
        // animated changes.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    private void onMessageTap(Message message) {
        presenter.addMessage(message);
    }

    private static Class resolveBinder(int index, Message content) {
        // Information notifications are checked first, whatever their direction; after that,
        // received messages go to the others binder and every other direction goes to the sender
        // binder.
        if (content.getContent() instanceof InformationNotificationMessage) {
            return InformationMessageBinder.class;
        } else if (content.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            return OthersMessageBinder.class;
        } else {
            return MeMessageBinder.class;
        }
    }

    private void showMessagePopup(View v, List<String> list, boolean needBlank, Message content, String extra) {
        // A new popup is built on each call and replaces the stored one; its width is 115 dp
        // converted to pixels.
        popupWindow = new ListPopupWindow(activity, null, -1, R.style.IMListPopWindow);
        popupWindow.setListSelector(AndroidUtils.getResources().getDrawable(R.drawable.bg_im_pop_more_selector));

        ArrayAdapter adapter = new ArrayAdapter<String>(activity, R.layout.item_message_more, list);
        popupWindow.setAdapter(adapter);
        popupWindow.setAnchorView(v);
        popupWindow.setWidth(AndroidUtils.dpToPx(115));
        popupWindow.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> onPopupItemClick(needBlank, extra, content, parent, view, position, id));
        popupWindow.show();
    }

    private void onPopupItemClick(boolean needBlank, String extra, Message content, AdapterView<?> parent, View view, int position, long id) {
        popupWindow.dismiss();
        // With needBlank, row 0 copies the extra text and any other row deletes; without it, every
        // row deletes the message.
        if (needBlank) {
            if (position == 0)
                copyText(extra);
            else {
                deleteMessage(content);
            }
        } else {
            deleteMessage(content);
        }
    }

    private void copyText(String extra) {
        // The toast appears only when the copy reports success.
        if (ClipboardUtils.copy(AndroidUtils.getContext(), extra)) {
            AndroidUtils.showToastRes(R.string.im_copy_success);
        }
    }

    private void deleteMessage(Message content) {
        presenter.removeMessage(content);
    }

    @Override
    public void attachView(ChatContract.View2 view) {
        presenter = view;
    }

    @Override
    public void scrollToBottom() {
        recyclerView.scrollToPosition(presenter.getMessages().size() - 1);
    }

    @Override
    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    /**
     * 参数对应都是消息，由Binder自行做区分
     *
     * @param data 消息
     */
    @Override
    public void onMessagesLoaded(List<Message> data) {
        // Both chat binders receive the same full list, then the adapter rebinds all rows.
        receivedBinder.setMessages(data);
        sentBinder.setMessages(data);
        adapter.setItems(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Shows the bottom input bar when true and removes it from the layout when false.
        bottomLayout.setVisibility(refreshing ? ViewGroup.VISIBLE : ViewGroup.GONE);
    }

    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean onBackPressed() {
        dismissPopup();
        // Passes the current trimmed input to the presenter before setting the result; always
        // returns true.
        presenter.removeMessageById(getInputText());
        setResultIntent();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 相册返回
        if (requestCode == 4113) {
            // This branch ignores resultCode and needs only non-null data, whose Uri is turned
            // into a file path for the presenter.
            if (data != null) {
                Uri uri = data.getData();
                String path = UriUtils.getPath(activity, uri);
                presenter.showText(path);
            }
        // 拍照返回
        } else if (requestCode == 4129) {
            // Needs RESULT_OK and a pending file; its path is sent once and then cleared.
            if (cameraFile != null && resultCode == Activity.RESULT_OK) {
                String path = cameraFile.getPath();
                presenter.showText(path);
                cameraFile = null;
            }
        }
    }

    public void setOnBackClickListener(OnBackClickListener listener) {
        backListener = listener;
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the soft keyboard tied to the input when the view is torn down.
        KeyboardUtil.hideKeyboard(inputEditText);
    }

    public interface OnBackClickListener {
        void onBackClick();
    }
}
