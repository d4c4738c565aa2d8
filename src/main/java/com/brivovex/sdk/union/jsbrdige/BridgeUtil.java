package com.brivovex.sdk.union.jsbrdige;

import com.tencent.smtt.sdk.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The yy:// protocol spoken with yw_WebViewJavascriptBridge.js.
 */
public class BridgeUtil {
    public static final String YY_RETURN_DATA = "yy://return/";
    public static final String FETCH_QUEUE_FUNCTION = "_fetchQueue";
    /**
     * BridgeWebView.dispatchMessage fills %s with the escaped message JSON, between single quotes.
     */
    public static final String JS_HANDLE_MESSAGE_FROM_JAVA = "javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');";
    public static final String JS_FETCH_QUEUE_FROM_JAVA = "javascript:WebViewJavascriptBridge._fetchQueue();";

    /**
     * yy://return/_fetchQueue/[...] -> _fetchQueue
     */
    public static String getFunctionFromReturnUrl(String url) {
        String temp = url.substring(YY_RETURN_DATA.length());
        int index = temp.indexOf('/');
        return index < 0 ? temp : temp.substring(0, index);
    }

    /**
     * yy://return/_fetchQueue/[...] -> [...]
     */
    public static String getDataFromReturnUrl(String url) {
        String temp = url.substring(YY_RETURN_DATA.length());
        int index = temp.indexOf('/');
        return index < 0 ? null : temp.substring(index + 1);
    }

    /**
     * Runs an asset script in the page. A javascript: URL loses its line breaks, so lines that
     * are only // comments are left out.
     */
    public static void webViewLoadLocalJs(WebView view, String path) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(view.getContext().getAssets().open(path), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Only whole-line // comments are dropped, so an asset script must not put //
                // comments after code on the same line.
                if (!line.trim().startsWith("//")) {
                    sb.append(line).append('\n');
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On a read error nothing is injected.
            return;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        view.loadUrl("javascript:" + sb.toString());
    }

    /**
     * Makes text fit between single quotes of a JavaScript string literal. '%' is written as
     * \u0025 so that no percent sign reaches the javascript: URL.
     */
    public static String escapeJsString(String text) {
        // The extra 16 only presizes the builder for a few escapes.
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Examples: it's becomes it\'s, and a line break becomes \n. Double quotes pass
            // through unchanged, since the literal uses single quotes.
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                // U+2028 and U+2029 can end a line in JavaScript, so they are escaped like \n and
                // \r.
                case '\u2028':
                    sb.append("\\u2028");
                    break;
                case '\u2029':
                    sb.append("\\u2029");
                    break;
                case '%':
                    sb.append("\\u0025");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }
}
