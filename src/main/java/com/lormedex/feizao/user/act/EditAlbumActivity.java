package com.lormedex.feizao.user.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

import kotlin.Unit;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Edits the album passed as "gallery": the first cell adds a photo (pick, crop, upload), a tap on
 * a photo deletes it. Closing answers RESULT_OK with the albums as "albums" and the profile's
 * completeness as "full". A "gallery_type" of 2 edits the voice card's gallery instead.
 */
public class EditAlbumActivity extends AppCompatActivity {

    private final ArrayList<AlbumBean> albums = new ArrayList<>();
    private final MultiTypeAdapter adapter = new MultiTypeAdapter();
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
        findViewById(R.id.tv_save).setOnClickListener(view -> finish());
    }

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
                            full = voiceCard ? full : result.full;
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
        if (requestCode == 4113 && data != null && data.getData() != null) {
            ImagePicker.cropImage(this, data.getData());
        } else if (requestCode == 4128 && resultCode == Activity.RESULT_OK && data != null) {
            File photo = new File(data.getStringExtra("image_path"));
            (voiceCard ? AudioPlazaApi.getInstance().uploadAlbum(photo) : UserApiService.getInstance().uploadAlbumPhoto(photo))
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ApiObserver<AlbumBean>() {
                        @Override
                        public void onSuccess(AlbumBean album) {
                            albums.add(album);
                            adapter.notifyDataSetChanged();
                        }
                    });
        }
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("albums", new ArrayList<>(albums.subList(1, albums.size())));
        intent.putExtra("full", full);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }
}
