/*
 * Downloads a URL into a directory on a background thread and reports the saved file to a
 * listener. onPreExecute and onPostExecute forward to DownloadListener. doInBackground runs
 * downloadFile, which records the reported content length in a field that onPostExecute reads
 * later, so the listener receives both values together. Any failure yields a null file.
 */
package com.selsatix.task.async;

import com.selsatix.task.common.AppLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloadTask extends AsyncTaskBase {

    public interface DownloadListener {
        void onPreExecute();

        /**
         * @param downloadedFile the saved file, or null if the download failed
         * @param contentLength  the content length reported by the connection
         */
        void onDownloaded(File downloadedFile, int contentLength);
    }

    private static final String TAG = FileDownloadTask.class.getSimpleName();
    private final String url;
    private final DownloadListener listener;
    /**
     * Set during downloadFile. It stays 0 if the connection fails before it is read, and
     * URLConnection reports -1 when the length is unknown.
     */
    private int contentLength;
    private final File destDir;

    public FileDownloadTask(String url, File dir, DownloadListener listener) {
        this.url = url;
        this.listener = listener;
        this.destDir = dir;
    }

    @Override
    protected final Object doInBackground() {
        return downloadFile();
    }

    @Override
    protected final void onPostExecute(Object result) {
        File file = (File) result;
        listener.onDownloaded(file, contentLength);
    }

    @Override
    protected final void onPreExecute() {
        listener.onPreExecute();
    }

    private File downloadFile() {
        InputStream input = null;
        OutputStream output = null;
        URLConnection connection;
        try {
            URL targetUrl = new URL(url);
            connection = targetUrl.openConnection();
            connection.connect();
            contentLength = connection.getContentLength();

            // download the file
            input = new BufferedInputStream(targetUrl.openStream(), 8192);

            if (!destDir.exists()) {
                destDir.mkdirs();
            }

            // The file name is the text after the last slash, so .../docs/a.pdf is saved as a.pdf,
            // and an existing file of that name is overwritten.
            String fileName = url.substring(url.lastIndexOf('/') + 1);
            File outFile = new File(destDir, fileName);
            output = new FileOutputStream(outFile);

            byte data[] = new byte[4096];
            int count;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }
            return outFile;
        } catch (Exception e) {
            AppLog.logErrorThrowable(TAG, "", e);
        } finally {
            // Closing runs on both success and failure, and errors while closing are ignored so
            // they do not replace the returned result.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
            if (output != null) {
                try {
                    output.flush();
                    output.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }
}
