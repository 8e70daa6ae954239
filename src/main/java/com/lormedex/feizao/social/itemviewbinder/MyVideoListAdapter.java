/*
 * Backs a two-column grid of the user's videos, optionally ending in one full-width footer row.
 * The footer is a blank PersonVideo with type 1, while real videos are type 0, and the view type
 * of each row is read straight from the model's type. The set and append methods replace or extend
 * the single videos list and refresh the whole adapter. The WithFooter variants add the footer
 * only when hasMore is true, and appendVideosWithFooter first removes an existing trailing footer
 * so that only one stays at the end. getVideosWithoutFooter and removeVideoById work on the same
 * list and take that footer into account.
 */
package com.lormedex.feizao.social.itemviewbinder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lormedex.feizao.R;
import com.lormedex.feizao.social.model.http.PersonVideo;
import com.scwang.smart.refresh.layout.util.SmartUtil;
import com.sobot.chat.camera.util.ScreenUtils;
import tv.zenlemex.core.util.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的视频列表适配器
 */
public class MyVideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Holds the caller's list by reference, so adding the footer also changes the list object that
     * was passed in.
     */
    private List<PersonVideo> videos;

    public MyVideoListAdapter(Context context) {
        this.context = context;
    }

    private AdapterView.OnItemClickListener itemClickListener;

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Returns a new list without the trailing footer only when there is at least one item before
     * it. Otherwise it returns the stored list itself, including a list that holds only the
     * footer. The stored list must be an ArrayList or the cast below fails.
     */
    public ArrayList<PersonVideo> getVideosWithoutFooter() {
        if (videos != null && videos.size() > 1 && videos.get(videos.size() - 1).getType() == 1) {
            ArrayList<PersonVideo> hasMoreVideos = new ArrayList<>();
            for (int i = 0; i <= videos.size() - 2; i++) {
                hasMoreVideos.add(videos.get(i));
            }
            return hasMoreVideos;
        }
        return (ArrayList<PersonVideo>) videos;
    }

    /**
     * 重置视频列表
     *
     * @param data 视频列表
     */
    public void setVideos(List<PersonVideo> data) {
        this.videos = data;
        notifyDataSetChanged();
    }

    /**
     * 重置视频列表（带"暂无更多"）
     *
     * @param data 视频列表
     */
    public void setVideosWithFooter(List<PersonVideo> data, boolean hasMore) {
        // When hasMore is true, a non-empty list gets one footer appended. An empty or null list
        // is stored without a footer.
        if (hasMore) {
            this.videos = data;
            if (videos != null && videos.size() > 0) {
                PersonVideo footerVideo = new PersonVideo();
                footerVideo.setType(1); // 标记“暂无更多”数据
                if (videos == null) {
                    videos = new ArrayList<>();
                }
                videos.add(footerVideo);
            }
            notifyDataSetChanged();
        } else {
            this.videos = data;
            notifyDataSetChanged();
        }
    }

    /**
     * 追加视频列表
     *
     * @param data 视频列表
     */
    public void appendVideos(List<PersonVideo> data) {
        if (data == null || data.size() == 0) return;
        if (videos == null) {
            videos = new ArrayList<>();
        }
        videos.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 追加视频列表
     *
     * @param data 视频列表
     */
    public void appendVideosWithFooter(List<PersonVideo> data, boolean hasMore) {
        if (videos == null) {
            videos = new ArrayList<>();
        }
        // 先删除末尾标记为“暂无更多”的数据项
        if (videos != null && videos.size() > 0 && videos.get(videos.size() - 1).getType() == 1) {
            videos.remove(videos.size() - 1);
        }
        if (data != null && data.size() > 0) {
            videos.addAll(data);
        }
        // 如果有数据，就标记上"暂无更多"的数据
        if (videos.size() > 0 && hasMore) {
            PersonVideo footerVideo = new PersonVideo();
            footerVideo.setType(1); // 标记“暂无更多”数据
            videos.add(footerVideo);
        }
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Type 0 gets the video cell and any other type gets the footer layout. Inflating with a
        // null parent drops the XML root's layout params, which is why VideoViewHolder sets its
        // own.
        if (viewType == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.item_my_video_list, null);
            return new VideoViewHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.view_video_play_list_no_more, null);
            return new NoMoreDataHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holderRaw, final int position) {
        int itemViewType = getItemViewType(position);
        // Only video cells are bound. The footer row has no per-item data.
        if (itemViewType == 0) {
            final VideoViewHolder holder = (VideoViewHolder) holderRaw;
            Glide.with(context)
                    .load(videos.get(position).cover)
                    .apply(new RequestOptions().transform(new Transformation[]{new CenterCrop(), new RoundedCorners(SmartUtil.dp2px(4.0F))}))
                    .into(holder.thumbView);

            if (videos.get(position).isUnderReview()) {
                holder.underReviewView.setVisibility(View.VISIBLE);
            } else {
                holder.underReviewView.setVisibility(View.INVISIBLE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The position captured at bind time is passed on, with a null parent view
                        // and an id of 0.
                        itemClickListener.onItemClick(null, holder.itemView, position, 0);
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        return videos.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Video cells take one span and every other type takes two, so in a two-column
                    // grid the footer fills a whole row. This lookup is installed only if a
                    // GridLayoutManager is already set when the adapter is attached.
                    if (getItemViewType(position) == 0) {
                        return 1;
                    } else {
                        return 2;
                    }
                }
            });
        }
    }

    static class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbView;
        TextView underReviewView;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.iv_video_thumb);
            underReviewView = itemView.findViewById(R.id.tv_my_video_under_review);
            // 屏幕宽度-2个item间的间隔-recyclerView两边间距除以2，得到一个item的宽度
            int screenWidth = ScreenUtils.getScreenWidth(AndroidUtils.getContext());
            int width = (screenWidth - SmartUtil.dp2px(7 + 7)) / 2;
            // The integer division runs before multiplying by 1.24. Example: a screen 1080 px wide
            // with 14 dp equal to 42 px gives a width of (1080-42)/2 = 519 and a height of
            // 519*1.24 = 643.56, truncated to 643.
            double height = (screenWidth - SmartUtil.dp2px(7 + 7)) / 2 * 1.24;
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, (int) height);
            itemView.setLayoutParams(layoutParams);
        }
    }

    public static class NoMoreDataHolder extends RecyclerView.ViewHolder {

        TextView noMoreTextView;

        public NoMoreDataHolder(@NonNull View itemView) {
            super(itemView);
            noMoreTextView = itemView.findViewById(R.id.tv_no_more);
        }
    }

    /**
     * 通过视频ID删除视频
     *
     * @param videoId 视频ID
     */
    public void removeVideoById(String videoId) {
        // Removes every entry with a matching id, not just the first one.
        if (videos != null && videos.size() > 0) {
            int i = 0;
            while (i < videos.size()) {
                if (TextUtils.equals(videos.get(i).id, videoId)) {
                    // 删除后不自增，继续检查移到当前位置的下一项
                    videos.remove(i);
                    continue;
                }
                i++;
            }
            if (videos.size() == 1 && videos.get(0).getType() == 1) {
                // 如果只有'暂无更多了'就删除这一项
                videos.remove(0);
            }
            // Refreshes the whole list even when nothing matched.
            notifyDataSetChanged();
        }
    }
}
