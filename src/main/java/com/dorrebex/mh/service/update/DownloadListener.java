/*
 * Callbacks for one download's lifecycle: start, percent progress, the saved file, or failure.
 */
package com.dorrebex.mh.service.update;

import java.io.File;

public interface DownloadListener {
    void onCheckerStartDownload();

    void onCheckerDownloading(int progress);

    void onCheckerDownloadSuccess(File file);

    void onCheckerDownloadFail();
}
