/*
 * Shows another user's videos in a paged list built on the base refresh presenter. Each page is
 * fetched with getVideoList using userId and a fixed value of 2. hasMore always returns false and
 * isLoading always returns true. When registered with EventBus, it also removes a deleted video on
 * the main thread and redraws the list.
 */
package com.lormedex.feizao.onevone.presenter;

import com.lormedex.feizao.onevone.contract.OVOListContract;
import com.lormedex.feizao.social.model.VideoDeleteEvent;
import com.lormedex.feizao.social.model.http.PersonVideo;
import com.lormedex.feizao.user.api.UserApiService;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OVOOthersVideoPresenter extends OVOBaseRefreshPresenter<PersonVideo> {

    private String userId;

    public OVOOthersVideoPresenter(OVOListContract.ListView<PersonVideo> view, String userId) {
        super(view);
        this.userId = userId;
    }

    @Override
    protected Observable<List<PersonVideo>> fetchPage(int pageIndex) {
        return UserApiService.getInstance().getVideoList(pageIndex, userId, 2);
    }

    @Override
    public boolean isLoading() {
        return true;
    }

    @Override
    public boolean hasMore() {
        return false;
    }

    /**
     * Removes only the first video whose id matches the event. The loop stops right after the
     * removal, because continuing to iterate over the changed list would throw
     * ConcurrentModificationException.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VideoDeleteEvent event) {
        String delVideoId = event.getVideoId();
        ArrayList<PersonVideo> videos = getItems();
        if (videos == null) {
            view.showData(videos);
            return;
        }
        for (PersonVideo video : videos) {
            if (video.id.equals(delVideoId)) {
                videos.remove(video);
                break;
            }
        }
        view.showData(videos);
    }

}
