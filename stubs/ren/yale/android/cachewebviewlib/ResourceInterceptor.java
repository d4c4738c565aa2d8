// Small replacement of the CacheWebView library (ren.yale.android.cachewebviewlib), not served by
// the registry: lets the app decide per URL whether a resource may be cached.
package ren.yale.android.cachewebviewlib;

public interface ResourceInterceptor {
    boolean interceptor(String url);
}
