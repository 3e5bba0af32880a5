package download;

import java.io.File;

/** Progress of a {@link Downloader} download; called on the main thread. */
public interface DownloadListener {

    void onProgressChange(long progress, long max);

    void onComplete(File file);

    void onError();
}
