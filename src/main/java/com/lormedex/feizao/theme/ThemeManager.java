/*
 * Manages theme files on local storage: it resolves preset theme paths under the storage root,
 * copies an asset into a theme directory when a file is absent, and writes or deletes a config
 * file. getInstance builds a fresh manager on each call, so no state is shared between callers.
 */
package com.lormedex.feizao.theme;

import android.app.Activity;
import android.content.Context;

import com.lormedex.feizao.common.io.ConfigFileWriter;
import com.gj.basemodule.utils.EventLogUtils;
import com.gj.basemodule.utils.TempFileUtils;

import java.io.File;
import java.io.IOException;

public class ThemeManager {
    private static final String TAG = "a";

    private static final String EMPTY_A="";
    private static final String EMPTY_B="";

    private Activity activity;



    public static ThemeManager getInstance() {
        return new ThemeManager();
    }

    public void init(Context activity) {
    }

    /**
     * 读取assets下的预设主题文件
     * @param path 相对路径
     * @return path 返回主题文件路径
     */
    public String getAssetFile(String path)  {
        // The path is made absolute under the root first, so the existence check and the returned
        // value both use the full path.
        path = TempFileUtils.getRootPath(activity) + path;
        EventLogUtils.d(TAG, "getAssetFile ---- path :" + path);
        if(!TempFileUtils.exists(path )){
            try {
                // 写入到本地主题目录
                TempFileUtils.writeFile(TempFileUtils.getRootPath(activity)+"/theme/",
                        TempFileUtils.getFileName(path), activity.getAssets().open(EMPTY_A));
            } catch (IOException e) {
                // An IOException during the copy is only printed; the path is still returned, so
                // callers must cope with a file that may not exist.
                e.printStackTrace();
            }
        }
        return path;
    }


    /**
     * 清除config.txt
     */
    public void deleteConfig() {
        TempFileUtils.deleteFile(File.separator +CONFIG_FILE_NAME);
    }


    /**
     * Exceptions from the writer are printed and swallowed, so a failed save is silent.
     */
    private void saveConfig(String path) {
        try {
            ConfigFileWriter.write(path,EMPTY_A);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    private void createFollowButtonFile(String load_follow_btn, String load_no_follow_btn, int w_follow_btn) {
        File watch_stream_bg = new File("/sdcard/btn_follow_pre.jpg");
    }

    private static final String CONFIG_FILE_NAME = "config.txt";
}
