// Small replacement of the CacheWebView library (ren.yale.android.cachewebviewlib), not served by
// the registry: answers GET requests for static resources (by file extension) from a disk cache,
// fetching a resource once through okhttp3 when it is not cached yet; null for everything else.
package ren.yale.android.cachewebviewlib;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

public class WebViewCacheInterceptor {
    private static final String TAG = "CacheWebView";
    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        String[] pairs = {"js", "application/javascript", "css", "text/css", "json", "application/json",
                "png", "image/png", "jpg", "image/jpeg", "jpeg", "image/jpeg", "gif", "image/gif",
                "webp", "image/webp", "svg", "image/svg+xml", "ico", "image/x-icon", "woff", "font/woff",
                "woff2", "font/woff2", "ttf", "font/ttf", "mp3", "audio/mpeg"};
        for (int i = 0; i < pairs.length; i += 2) {
            MIME_TYPES.put(pairs[i], pairs[i + 1]);
        }
    }

    private final File cacheDir;
    private final ResourceInterceptor resourceInterceptor;
    private final OkHttpClient client;

    WebViewCacheInterceptor(Builder builder) {
        cacheDir = builder.cachePath;
        resourceInterceptor = builder.resourceInterceptor;
        client = new OkHttpClient.Builder()
                .connectTimeout(builder.connectTimeoutSecond, TimeUnit.SECONDS)
                .readTimeout(builder.readTimeoutSecond, TimeUnit.SECONDS)
                .build();
    }

    WebResourceResponse interceptRequest(String url) {
        try {
            if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
                return null;
            }
            String extension = extensionOf(url);
            if (extension.isEmpty() || !CacheExtensionConfig.canCache(extension)
                    || (resourceInterceptor != null && !resourceInterceptor.interceptor(url))) {
                return null;
            }
            File file = new File(cacheDir, md5(url));
            // A file once stored here is served on every later request with no expiry or
            // revalidation, unlike the library, which keeps resources in an OkHttp cache bounded
            // by the cache size.
            if (!file.exists() && !download(url, file)) {
                return null;
            }
            return new WebResourceResponse(mimeType(extension), "UTF-8", 200, "OK", new HashMap<String, String>(), new FileInputStream(file));
        } catch (Exception e) {
            Log.w(TAG, "not cached: " + url, e);
            return null;
        }
    }

    private boolean download(String url, File file) throws Exception {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                return false;
            }
            cacheDir.mkdirs();
            File part = new File(cacheDir, file.getName() + ".part");
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return part.renameTo(file);
        }
    }

    private static String extensionOf(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private static String mimeType(String extension) {
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mime == null) {
            mime = MIME_TYPES.get(extension);
        }
        return mime == null ? "application/octet-stream" : mime;
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    public static class Builder {
        private File cachePath;
        private long connectTimeoutSecond = 20;
        private long readTimeoutSecond = 20;
        private ResourceInterceptor resourceInterceptor;

        public Builder(Context context) {
            cachePath = new File(context.getCacheDir(), "CacheWebViewCache");
        }

        public Builder setCachePath(File path) {
            cachePath = path;
            return this;
        }

        /** Accepted for the callers; this replacement keeps a single cache folder. */
        public Builder setDynamicCachePath(File path) {
            return this;
        }

        /** Accepted for the callers; this replacement does not trim its cache. */
        public Builder setCacheSize(long size) {
            return this;
        }

        public Builder setConnectTimeoutSecond(long seconds) {
            connectTimeoutSecond = seconds;
            return this;
        }

        public Builder setReadTimeoutSecond(long seconds) {
            readTimeoutSecond = seconds;
            return this;
        }

        /** The extensions live in CacheExtensionConfig's one set, so there is nothing to keep here. */
        public Builder setCacheExtensionConfig(CacheExtensionConfig config) {
            return this;
        }

        public Builder setResourceInterceptor(ResourceInterceptor interceptor) {
            resourceInterceptor = interceptor;
            return this;
        }
    }
}
