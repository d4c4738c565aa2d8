// Small replacement of the CacheWebView library (ren.yale.android.cachewebviewlib), not served by
// the registry: the file extensions whose resources are cached (one set for the whole app).
package ren.yale.android.cachewebviewlib.config;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class CacheExtensionConfig {
    private static final Set<String> EXTENSIONS = Collections.synchronizedSet(new HashSet<>(Arrays.asList(
            "js", "css", "png", "jpg", "jpeg", "gif", "webp", "svg", "ico", "woff", "woff2", "ttf")));

    public CacheExtensionConfig addExtension(String extension) {
        EXTENSIONS.add(extension.toLowerCase(Locale.ROOT));
        return this;
    }

    public static boolean canCache(String extension) {
        return EXTENSIONS.contains(extension.toLowerCase(Locale.ROOT));
    }
}
