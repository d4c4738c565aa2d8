package com.brivovex.sdk.union.jsbrdige;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * X5 WebView speaking the yy:// bridge with the page. Messages sent before the page has finished
 * loading wait in the startup list; the WebViewClient dispatches them in onPageFinished and then
 * sets the list to null.
 */
public class BridgeWebView extends WebView {
    /**
     * Callbacks waiting for page answers, keyed by callback id; each one is removed when its
     * answer arrives.
     */
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<String, CallBackFunction>();
    private final Map<String, BridgeHandler> messageHandlers = new HashMap<String, BridgeHandler>();
    /**
     * Non-null until the WebViewClient sets it to null after the page has finished; from then on
     * messages are dispatched directly.
     */
    private List<Message> startupMessage = new ArrayList<Message>();
    /**
     * Counter that makes the callback ids unique together with the time.
     */
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<Message> getStartupMessage() {
        return startupMessage;
    }

    public void setStartupMessage(List<Message> startupMessage) {
        this.startupMessage = startupMessage;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            // A second registration under the same name replaces the first; a null handler leaves
            // any earlier one in place.
            messageHandlers.put(handlerName, handler);
        }
    }

    /**
     * Calls the page handler handlerName; its answer comes back to responseCallback.
     */
    public void callHandler(String handlerName, String data, CallBackFunction responseCallback) {
        Message m = new Message();
        if (!TextUtils.isEmpty(data)) {
            m.setData(data);
        }
        if (responseCallback != null) {
            // Example: the third call at time 1234 gets "JAVA_CB_3_1234".
            String callbackId = "JAVA_CB_" + (++uniqueId) + "_" + System.currentTimeMillis();
            responseCallbacks.put(callbackId, responseCallback);
            m.setCallbackId(callbackId);
        }
        m.setHandlerName(handlerName);
        queueMessage(m);
    }

    private void queueMessage(Message m) {
        // Handler replies take this same path, so before the page finishes they wait in the
        // startup list too.
        if (startupMessage != null) {
            startupMessage.add(m);
        } else {
            dispatchMessage(m);
        }
    }

    public void dispatchMessage(Message m) {
        // Escaping keeps quotes, backslashes, line breaks and % in the data from breaking the
        // javascript: call.
        String messageJson = BridgeUtil.escapeJsString(m.toJson());
        runJs(String.format(BridgeUtil.JS_HANDLE_MESSAGE_FROM_JAVA, messageJson));
    }

    /**
     * The page has queued messages: ask it for them. It answers with yy://return/_fetchQueue/.
     */
    public void flushMessageQueue() {
        runJs(BridgeUtil.JS_FETCH_QUEUE_FROM_JAVA);
    }

    /**
     * A yy://return/ URL (already URL-decoded). The _fetchQueue answer carries the page's
     * messages: answers to Java calls, and calls to the registered handlers.
     */
    public void handlerReturnData(String url) {
        if (!BridgeUtil.FETCH_QUEUE_FUNCTION.equals(BridgeUtil.getFunctionFromReturnUrl(url))) {
            return;
        }
        String data = BridgeUtil.getDataFromReturnUrl(url);
        // A null or "" payload (no slash, or nothing after it) ends here.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        List<Message> list = Message.toArrayList(data);
        for (int i = 0; i < list.size(); i++) {
            Message m = list.get(i);
            String responseId = m.getResponseId();
            if (!TextUtils.isEmpty(responseId)) {
                // remove makes each callback fire at most once; an unknown id is dropped.
                CallBackFunction function = responseCallbacks.remove(responseId);
                if (function != null) {
                    function.onCallBack(m.getResponseData());
                }
                // A response never goes on to a handler.
                continue;
            }
            CallBackFunction responseFunction = null;
            final String callbackId = m.getCallbackId();
            if (!TextUtils.isEmpty(callbackId)) {
                responseFunction = new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                        Message responseMsg = new Message();
                        responseMsg.setResponseId(callbackId);
                        responseMsg.setResponseData(data);
                        // The reply goes back as a message with responseId set to the page's
                        // callback id, through the same queue.
                        queueMessage(responseMsg);
                    }
                };
            }
            // A message with no handler name, or with an unregistered one, is dropped, and the
            // page gets no answer.
            BridgeHandler handler = m.getHandlerName() == null ? null : messageHandlers.get(m.getHandlerName());
            if (handler != null) {
                handler.handler(m.getData(), responseFunction);
            }
        }
    }

    private void runJs(final String js) {
        // loadUrl has to run on the UI thread, so calls from other threads are posted there, in
        // the order they were made.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadUrl(js);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    loadUrl(js);
                }
            });
        }
    }
}
