/*
 * Describes recorded media for upload: either a video with its cover (isVideo true) or a bitmap
 * saved to a JPEG file (isVideo false). It is passed between components as a Parcelable. The
 * bitmap constructor writes the image to disk at once and keeps only the file path, so the Bitmap
 * itself never enters the parcel. No constructor sets uploadVideoUrl or uploadCoverUrl, so both
 * start null.
 */
package com.lormedex.feizao.live.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.lormedex.feizao.FeizaoApp;
import com.gj.basemodule.utils.UriUtils;
import com.gj.effect.util.FilePathUtils;

public class RecordEventModel implements Parcelable {
    public String videoPath;
    public String coverPath;

    public String uploadVideoUrl;
    public String uploadCoverUrl;
    public boolean isVideo;
    public String bitmapPath;
    public String code;

    /**
     * Video case: the code is kept as given, and bitmapPath stays null.
     */
    public RecordEventModel(@NonNull String videoPath,@NonNull String coverPath,String code){
        this.videoPath = videoPath;
        this.coverPath = coverPath;
        this.isVideo = true;
        this.code = code;
    }

    public RecordEventModel(@NonNull Bitmap bitmap) {
        // Every bitmap-built instance uses this same file name, so all of them share one path and
        // each save replaces the previous image.
        String jpegName = "immmm.jpeg";
        String uploadCoverPath = FilePathUtils.getPath(FeizaoApp.appContext, jpegName);
        // 以质量100保存到本地文件
        UriUtils.saveBitmap(bitmap, uploadCoverPath, 100);
        // Only the path is kept; videoPath, coverPath and code stay null in this case.
        this.bitmapPath = uploadCoverPath;
        this.isVideo = false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the order the Parcel constructor reads them; isVideo travels as
        // one byte, and any non-zero value reads as true.
        dest.writeString(this.videoPath);
        dest.writeString(this.coverPath);
        dest.writeString(this.uploadVideoUrl);
        dest.writeString(this.uploadCoverUrl);
        dest.writeByte(this.isVideo ? (byte) 1 : (byte) 0);
        dest.writeString(this.bitmapPath);
        dest.writeString(this.code);
    }

    protected RecordEventModel(Parcel in) {
        this.videoPath = in.readString();
        this.coverPath = in.readString();
        this.uploadVideoUrl = in.readString();
        this.uploadCoverUrl = in.readString();
        this.isVideo = in.readByte() != 0;
        this.bitmapPath = in.readString();
        this.code = in.readString();
    }

    public static final Creator<RecordEventModel> CREATOR = new Creator<RecordEventModel>() {
        @Override
        public RecordEventModel createFromParcel(Parcel source) {
            return new RecordEventModel(source);
        }

        @Override
        public RecordEventModel[] newArray(int size) {
            return new RecordEventModel[size];
        }
    };
}
