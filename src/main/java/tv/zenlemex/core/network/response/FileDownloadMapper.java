package tv.zenlemex.core.network.response;

import io.reactivex.functions.Function;

import java.io.File;

import okhttp3.ResponseBody;

import tv.zenlemex.core.util.Md5Utils;

/**
 * Maps a response body to the target file by writing the body to it.
 */
public class FileDownloadMapper implements Function<ResponseBody, File> {

    private File file;

    public FileDownloadMapper(File file) {
        if (file == null) {
            throw new NullPointerException("download file can not be null !!!");
        }
        this.file = file;
    }

    @Override
    public File apply(ResponseBody body) throws Exception {
        return saveResponse(body);
    }

    public File saveResponse(ResponseBody body) {
        // The data comes from body.byteStream(); the call's third argument is passed as true. On failure
        // the error goes down the stream as an IllegalArgumentException.
        boolean isSavedSuccessfully = Md5Utils.saveToFile(body.byteStream(), file.getAbsolutePath(), true);
        if (!isSavedSuccessfully) {
            throw new IllegalArgumentException("Save file to `" + file.getAbsolutePath() + "`failed");
        }
        return file;
    }
}
