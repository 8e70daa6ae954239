/*
 * Downloads a native library, checks it by MD5, and later loads it into the process with
 * System.load. downloadSo takes the URL's last path segment as the file name and stores
 * name-to-URL and URL-to-MD5 entries in private preferences. It then passes the name through
 * SoFileTransformer, which reuses a matching cached file under filesDir/so or downloads one, and
 * rejects any file whose MD5 differs. loadSoLibrary reads the entries back with
 * libskottie_android.so as the first key, so it finds them only if an earlier download's URL ended
 * in that name.
 */
package tv.zenlemex.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.HttpUrl;
import tv.zenlemex.core.network.DownloadManager;
import tv.zenlemex.core.rx.SchedulerTransformer;

public class SoLoader {

    private static final String PREF_NAME = "so_share_pref";
    private static final String SO_NAME = "libskottie_android.so";
    private static final String SO_DIR = "so";
    private static final String LOG_TAG = "SOUtils";

    public static File getSoDir(Context context) {
        File dbDir = new File(context.getFilesDir(), SO_DIR);
        return dbDir;
    }

    /**
     * The observer only logs, so success or failure shows only in the log; an unusable URL ends in
     * onError through cacheSoInfo.
     */
    public static void downloadSo(final Context context, final String url, final String md5) {
        Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return resolveRedirectUrl(url, md5);
            }
        }).filter(new Predicate<String>() {
            @Override
            public boolean test(String fileName) throws Exception {
                return cacheSoInfo(context, url, md5, fileName);
            }
        }).compose(new SoFileTransformer(context, md5, url)).compose(new SchedulerTransformer()).subscribe(new Observer<File>() {
            @Override
            public void onNext(File file) {
                Logger.t(LOG_TAG).d("MD5校验/网络下载 成功");
            }

            @Override
            public void onError(Throwable e) {
                Logger.t(LOG_TAG).e(e.getMessage(), e);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    private static String resolveRedirectUrl(String url, String md5) throws Exception {
        List<String> l = null;
        String filename = null;
        Logger.t("SOUtils").d("url = " + url + "     , md5:" + md5);
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            return "";
        }
        l = httpUrl.pathSegments();
        if (l.size() == 0) {
            return "";
        }
        filename = l.get(l.size() - 1);
        return filename;
    }

    /**
     * Never returns false: an empty name throws. Otherwise it commits two entries to the same
     * preferences file, name to URL and URL to MD5, so loadSoLibrary can chain from the name to
     * the MD5; a later download with the same name overwrites that name's URL.
     */
    private static boolean cacheSoInfo(Context context, String url, String md5, String fileName) throws Exception {
        Logger.t(LOG_TAG).d("url fileName = " + fileName);
        if (TextUtils.isEmpty(fileName)) {
            throw new IllegalArgumentException("url filename don't exists!!!");
        }
        saveSharedPref(context, fileName, url);
        saveSharedPref(context, url, md5);
        return true;
    }

    public static Observable<File> loadSoLibrary(Context context) {
        // Two-step lookup: the fixed library name gives the URL, and the URL is the key for the
        // MD5.
        String url = getStoredValue(context, SO_NAME);
        String md5 = getStoredValue(context, url);
        Logger.t(LOG_TAG).d("准备去加载 so 到内存， url：" + url + " , md5 : " + md5);
        // If either value is missing, the filter drops the name and the stream completes without
        // emitting or loading anything.
        return Observable.just(SO_NAME).filter(new Predicate<String>() {
            @Override
            public boolean test(String fileName) throws Exception {
                return isValidSoInfo(url, md5, fileName);
            }
        }).compose(new SoFileTransformer(context, md5, url)).compose(new SchedulerTransformer()).map(new Function<File, File>() {
            @Override
            public File apply(File file) throws Exception {
                // System.load takes the absolute path of the verified file under filesDir/so.
                return loadNativeLibrary(file);
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // doOnError only logs; the error still reaches whoever subscribes.
                logLoadError(throwable);
            }
        });
    }

    private static boolean isValidSoInfo(String url, String md5, String fileName) throws Exception {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(md5)) {
            return false;
        }
        return true;
    }

    private static File loadNativeLibrary(File file) throws Exception {
        Logger.t(LOG_TAG).d("加载 so , file path:" + file.getAbsolutePath());
        System.load(file.getAbsolutePath());
        return file;
    }

    private static void logLoadError(Throwable error) throws Exception {
        // Falls back to a fixed message when the throwable carries none.
        Logger.t(LOG_TAG).e(error.getMessage() == null ? "load skottie so error" : error.getMessage(), error);
    }

    /**
     * commit writes synchronously; its boolean result is not checked.
     */
    private static void saveSharedPref(Context context, String key, String value) {
        SharedPreferences preference = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(key, value);
        editor.commit();
    }

    @Nullable
    private static String getStoredValue(Context context, String key) {
        SharedPreferences preference = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return preference.getString(key, null);
    }

    /**
     * Turns a file name into a verified local File: it resolves a cached path, downloads when
     * nothing usable is there, then checks the MD5. md5 and url are fixed when the transformer is
     * built, so each instance serves one library.
     */
    private static class SoFileTransformer implements ObservableTransformer<String, File> {
        private Context context;
        private String md5;
        private String url;

        public SoFileTransformer(Context context, String md5, String url) {
            this.context = context;
            this.md5 = md5;
            this.url = url;
        }

        @Override
        public ObservableSource<File> apply(Observable<String> upstream) {
            return upstream.map(new Function<String, File>() {
                @Override
                public File apply(String fileName) throws Exception {
                    return resolveCachedFile(fileName);
                }
            }).flatMap(new Function<File, ObservableSource<File>>() {
                @Override
                public ObservableSource<File> apply(File file) throws Exception {
                    return loadFileOrDownload(file);
                }
            }).map(new Function<File, File>() {
                @Override
                public File apply(File file) throws Exception {
                    return verifyFile(file);
                }
            });
        }

        private File verifyFile(File file) throws Exception {
            // Runs after both cache hits and downloads, so a cached file is hashed twice.
            // String.equals needs the stored MD5 to match Md5Utils' output exactly, letter case
            // included; an empty or mismatching file is deleted and the thrown error ends the
            // stream.
            if (file.length() > 0 && Md5Utils.getFileMd5(file.getAbsolutePath()).equals(md5)) {
                return file;
            }
            file.delete();
            throw new IllegalStateException("so file md5 mismatch: " + file.getAbsolutePath());
        }

        private File resolveCachedFile(String fileName) throws Exception {
            File dir = SoLoader.getSoDir(context);

            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, fileName);

            // A file that exists but is empty or fails the MD5 check is deleted, so the next step
            // downloads a fresh copy.
            if (file.exists()) { // MD5 check
                if (file.length() > 0 && Md5Utils.getFileMd5(file.getAbsolutePath()).equals(md5)) {
                    Logger.t(LOG_TAG).d("文件存在，md5 校验通过");
                    return file;
                }
                file.delete();
                Logger.t(LOG_TAG).d("文件存在，MD5 校验不通过，删除已存在的文件");
            }

            Logger.t(LOG_TAG).d("文件不存在");
            // A new File for the same path; after a delete, or when nothing existed, its length is
            // 0, which tells loadFileOrDownload to download.
            return new File(file.getAbsolutePath());
        }

        private ObservableSource loadFileOrDownload(File file) throws Exception {
            // A length above 0 here only happens for a file that already passed the MD5 check in
            // resolveCachedFile.
            if (file.length() > 0) {
                return Observable.just(file);
            }
            Logger.t(LOG_TAG).d("从网络下载");
            return DownloadManager.getInstance().download(url, file);
        }
    }
}
