/*
 * Shows the user's photo album as a list whose first item is an empty AlbumBean, inserted by
 * setAlbums, that serves as the entry to the album editor. Every list read back from the adapter
 * has that header removed before it is sent elsewhere. Tapping the header opens the editor, whose
 * returned list replaces the adapter contents. Tapping a photo opens a deletable image browser;
 * the deleted urls it returns are matched to albums, their ids are sent to the server, and those
 * albums are removed from the list on success.
 */
package com.lormedex.feizao.social.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.imagebrowser.ImageBrowserActivity;
import com.lormedex.feizao.model.AlbumBean;
import com.lormedex.feizao.social.itemviewbinder.UserPhotoItemBinder;
import com.lormedex.feizao.social.model.SocialEditResult;
import com.lormedex.feizao.ui.UserPhotoItemDecoration;
import com.lormedex.feizao.user.act.EditAlbumActivity;
import com.lormedex.feizao.user.api.UserApiService;
import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.utils.EventLogUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import me.drakeet.multitype.MultiTypeAdapter;

public class UserPhotoFragment extends BaseMvpFragment {

    RecyclerView recyclerView;

    private MultiTypeAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_photo;
    }

    @Override
    protected void initViews() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        adapter = new MultiTypeAdapter();
        // The binder reports the clicked item and its adapter position, where position 0 is the
        // header.
        adapter.register(AlbumBean.class, new UserPhotoItemBinder(attachedActivity, (albumBean, integer) -> onAlbumItemClick(albumBean, integer)));
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        // No item animator, so the full-list refresh in setAlbums redraws without change
        // animations.
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new UserPhotoItemDecoration());
    }

    @Override
    protected void initListener() {

    }

    private Unit onAlbumItemClick(AlbumBean albumBean, Integer position) {
        // Position 0 is the header item; photos start at position 1.
        if (position == 0) {
            openEditAlbum();
        } else {
            openImageBrowser(position);
        }
        return null;
    }

    private void openImageBrowser(Integer position) {
        OperationHelper.build().onOldEvent("clickPhotoAlbumbarInPersonalMessagePage");
        ArrayList<AlbumBean> tmpList = new ArrayList<>();
        tmpList.addAll((List<AlbumBean>) adapter.getItems());
        // The header is dropped, so the browser index is the adapter position minus one, e.g.
        // tapping position 3 opens the third photo at index 2.
        tmpList.remove(0);
        Intent intent = new Intent(attachedActivity, ImageBrowserActivity.class);
        ArrayList<String> links = new ArrayList<>();
        for (AlbumBean item : tmpList){
            String url = null;
            if (!TextUtils.isEmpty(item.getUrl())){
                url = item.getUrl();
            } else if (!TextUtils.isEmpty(item.getPath())){
                // 没有 url 时使用本地路径
                url = item.getPath();
            }
            if (!TextUtils.isEmpty(url)) {
                if (url.indexOf("://") == -1){
                    url = "file://" + url;
                }
                links.add(url);
            }
        }
        intent.putExtra("image_url", links);
        intent.putExtra("init_show_position", position - 1);
        intent.putExtra(ImageBrowserActivity.EXTRA_DELETABLE, true);
        // Request code 102 brings back the urls the user deleted in the browser.
        startActivityForResult(intent, 102);
    }

    private void openEditAlbum() {
        ArrayList<AlbumBean> tmpList = new ArrayList<>();
        tmpList.addAll((List<AlbumBean>) adapter.getItems());
        // The editor receives the photos without the header under "gallery" and returns the edited
        // list under "albums" for request 103.
        tmpList.remove(0);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("gallery", tmpList);
        Intent intent = new Intent(attachedActivity, EditAlbumActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 103);
    }

    public void setAlbums(List<AlbumBean> albumList) {
        // Inserts the header into the caller's own list, so the list passed in must be mutable and
        // must not already carry a header.
        albumList.add(0, new AlbumBean());
        adapter.setItems(albumList);
        adapter.notifyDataSetChanged();
    }

    private void deleteAlbums(ArrayList<AlbumBean> allAlbums, ArrayList<AlbumBean> deletedAlbums) {
        // Only ids go to the server; the local list changes only in onSuccess, and AutoDispose
        // drops the callback once the fragment reaches ON_DESTROY.
        ArrayList<Integer> list = new ArrayList<>();
        for (AlbumBean item : deletedAlbums) {
            list.add(item.getId());
        }
        UserApiService.getInstance().submitIdListForResult(list)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<SocialEditResult>() {
                    @Override
                    public void onSuccess(SocialEditResult result) {
                        allAlbums.removeAll(deletedAlbums);
                        // allAlbums was built without the header, so setAlbums adds exactly one
                        // back.
                        setAlbums(allAlbums);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 102:
                //相册
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<String> delUrls = data.getStringArrayListExtra("mDelUrls");
                    ArrayList<AlbumBean> tmpList = new ArrayList<>();
                    ArrayList<AlbumBean> allAlbums = new ArrayList<>();
                    allAlbums.addAll((List<AlbumBean>) adapter.getItems());
                    allAlbums.remove(0);
                    if (delUrls != null && !delUrls.isEmpty()) {
                        for (String url : delUrls) {
                            for (AlbumBean item : (ArrayList<AlbumBean>)(adapter.getItems())) {
                                if (url.replace("file://", "").equals(item.getPath())) {
                                    EventLogUtils.d(tag, "Album Delete:" + url);
                                    tmpList.add(item);
                                }
                                if (url.replace("file://", "").equals(item.getUrl())) {
                                    tmpList.add(item);
                                }
                            }
                        }
                        // Nothing is sent when the browser returned no deleted urls.
                        deleteAlbums(allAlbums, tmpList);
                    }
                }
                break;
            case 103:
                //相册
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<AlbumBean> albumBeanList = data.getParcelableArrayListExtra("albums");
                    if (albumBeanList != null) {
                        // The editor's list replaces the current one as it is; a missing extra
                        // leaves the album unchanged.
                        setAlbums(albumBeanList);
                    }
                }
                break;
            default:
                break;
        }
    }
}
