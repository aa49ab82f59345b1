package network;

/**
 * Download progress events. onProgress gets the bytes read so far, the body's length (-1 when
 * the server sends none) and whether the body has been read to its end.
 */
public class DownloadEvents {

    public interface DownloadListenerBuilder {
        void onProgress(long bytesRead, long totalBytes, boolean done);
    }
}
