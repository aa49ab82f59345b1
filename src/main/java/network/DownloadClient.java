/*
 * Wraps every response body an OkHttp client receives so that reading it reports progress to a
 * DownloadListenerBuilder. The network interceptor swaps each body for a ProgressBody, which
 * lazily builds one buffered source over the real body. Each read then passes on the running byte
 * count, the declared length and whether the end was reached.
 */
package network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Builds an OkHttp client whose response bodies report their download progress to a listener
 * while they are read.
 */
public class DownloadClient {

    public OkHttpClient createClient(final DownloadEvents.DownloadListenerBuilder listener) {
        return new OkHttpClient.Builder()
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Interceptor.Chain chain) throws IOException {
                        Response response = chain.proceed(chain.request());
                        // The wrapper only counts as the caller reads; it reads nothing ahead, so
                        // progress follows the consumer's own pace through the body.
                        return response.newBuilder().body(new ProgressBody(response.body(), listener)).build();
                    }
                })
                .build();
    }

    public static class ProgressBody extends ResponseBody {

        public ResponseBody body;
        public DownloadEvents.DownloadListenerBuilder listener;
        public BufferedSource source;

        public ProgressBody(ResponseBody body, DownloadEvents.DownloadListenerBuilder listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // The source is built once and cached, so repeated source() calls share one running
            // count; a second wrapper would start again at zero and wrap an already consumed body.
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    public long bytesRead = 0;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long read = super.read(sink, byteCount);
                        // A read of -1 marks the end and adds nothing. For example, reads of 8192,
                        // 1808 and -1 on a 10000-byte body report 8192, then 10000, then 10000
                        // with done true.
                        bytesRead += read != -1 ? read : 0;
                        // contentLength is asked on each read and may be -1 when the server sends
                        // no length.
                        listener.onProgress(bytesRead, body.contentLength(), read == -1);
                        return read;
                    }
                });
            }
            return source;
        }
    }
}
