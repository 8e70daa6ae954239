/*
 * Keeps one list, albums, whose index 0 is an empty AlbumBean for the add cell and whose other
 * entries are the photos, and shows it in a three-column grid. Taps go to onPhotoClick, which
 * picks an image for the add cell or asks the server to delete a photo. A picked image comes back
 * through onActivityResult, is cropped and uploaded, and is appended. Drags reorder albums in
 * place and then send the order, and finish returns the list without the add cell. voiceCard picks
 * which of two API services every request goes to.
 */
package com.lormedex.feizao.user.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.listener.ItemTouchCallbackListener;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.select_photo.ImagePicker;
import com.lormedex.feizao.R;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.model.AlbumBean;
import com.lormedex.feizao.social.itemviewbinder.UserPhotoItemBinder;
import com.lormedex.feizao.social.model.SocialEditResult;
import com.lormedex.feizao.sound.AudioPlazaApi;
import com.lormedex.feizao.user.api.UserApiService;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import me.drakeet.multitype.MultiTypeAdapter;
import tv.zenlemex.core.network.response.BaseResponse2;

/**
 * Edits the album passed as "gallery": the first cell adds a photo (pick, crop, upload), a tap on
 * a photo deletes it, a long press drags it to another place (the order kept by the server).
 * Closing answers RESULT_OK with the albums as "albums" and the profile's completeness as "full".
 * A "gallery_type" of 2 edits the voice card's gallery instead.
 */
public class EditAlbumActivity extends AppCompatActivity {

    /**
     * Index 0 is always the add cell; onMove, the long press and each list copy skip it.
     */
    private final ArrayList<AlbumBean> albums = new ArrayList<>();
    private final MultiTypeAdapter adapter = new MultiTypeAdapter();
    /**
     * The completeness returned as "full". It starts from the user config and is replaced by each
     * non-voice delete result.
     */
    private String full;
    private boolean voiceCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_album);
        full = String.valueOf(UserInfoConfig.getInstance().full);
        voiceCard = getIntent().getIntExtra("gallery_type", 0) == 2;
        ArrayList<AlbumBean> gallery = getIntent().getParcelableArrayListExtra("gallery");
        albums.add(new AlbumBean());
        if (gallery != null) {
            albums.addAll(gallery);
        }
        adapter.register(AlbumBean.class, new UserPhotoItemBinder(this, this::onPhotoClick));
        adapter.setItems(albums);
        RecyclerView recyclerView = findViewById(R.id.recycler_view_album);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
        ItemTouchCallbackListener touchCallback = new ItemTouchCallbackListener(new ItemTouchCallbackListener.ItemMoveListener() {
            @Override
            public void onMove(int from, int target) {
                // the first cell adds a photo and stays first
                if (from > 0 && target > 0) {
                    albums.add(target, albums.remove(from));
                    adapter.notifyItemMoved(from, target);
                }
            }

            @Override
            public void onSwiped(int position) {
            }
        });
        // The order is sent from the clear-view hook rather than from onMove, so each step of a
        // drag does not cause a request.
        touchCallback.setClearViewListener(this::submitOrder);
        ItemTouchHelper touchHelper = new ItemTouchHelper(touchCallback);
        touchHelper.attachToRecyclerView(recyclerView);
        // a long press on a photo drags it; the callback leaves starting a drag to its caller
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Replaces any long-click listener on the cell. The press is consumed even on the
                // add cell, which is never dragged.
                view.setOnLongClickListener(photo -> {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(photo);
                    if (holder.getAdapterPosition() > 0) {
                        touchHelper.startDrag(holder);
                    }
                    return true;
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
        // Saving only finishes; the result is built in finish, which a Back press also reaches.
        findViewById(R.id.tv_save).setOnClickListener(view -> finish());
    }

    /** The photos' order after a drag, kept by the server. */
    private void submitOrder() {
        List<Integer> ids = new ArrayList<>();
        // Skips the add cell; with no photos the list sent is empty.
        for (AlbumBean album : albums.subList(1, albums.size())) {
            ids.add(album.getId());
        }
        (voiceCard ? AudioPlazaApi.getInstance().queryUsersByIds(ids) : UserApiService.getInstance().submitIdList(ids))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<BaseResponse2>());
    }

    /**
     * Returns Unit so it fits the binder's Kotlin function type; position 0 is the add cell.
     */
    private Unit onPhotoClick(AlbumBean album, Integer position) {
        if (position == 0) {
            ImagePicker.pickImage(this);
        } else {
            (voiceCard ? AudioPlazaApi.getInstance().editSocialUsers(Collections.singletonList(album.getId()))
                    : UserApiService.getInstance().submitIdListForResult(Collections.singletonList(album.getId())))
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ApiObserver<SocialEditResult>() {
                        @Override
                        public void onSuccess(SocialEditResult result) {
                            // A voice card keeps the completeness it had; otherwise the server's
                            // value replaces it.
                            full = voiceCard ? full : result.full;
                            // Removed by the album object, not by the position the tap reported,
                            // which may have shifted since.
                            albums.remove(album);
                            adapter.notifyDataSetChanged();
                        }
                    });
        }
        return Unit.INSTANCE;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The first result only needs a Uri to start cropping. The second needs RESULT_OK and
        // reads the cropped file's path from "image_path".
        if (requestCode == 4113 && data != null && data.getData() != null) {
            ImagePicker.cropImage(this, data.getData());
        } else if (requestCode == 4128 && resultCode == Activity.RESULT_OK && data != null) {
            File photo = new File(data.getStringExtra("image_path"));
            (voiceCard ? AudioPlazaApi.getInstance().uploadAlbum(photo) : UserApiService.getInstance().uploadAlbumPhoto(photo))
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ApiObserver<AlbumBean>() {
                        @Override
                        public void onSuccess(AlbumBean album) {
                            // Uploaded photos go to the end, after the add cell and the existing
                            // photos.
                            albums.add(album);
                            adapter.notifyDataSetChanged();
                        }
                    });
        }
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        // Copied into a new ArrayList, which the extra requires, since a subList is only a view of
        // albums.
        intent.putParcelableArrayListExtra("albums", new ArrayList<>(albums.subList(1, albums.size())));
        intent.putExtra("full", full);
        // Always RESULT_OK, so callers read the extras even when nothing changed.
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }
}
