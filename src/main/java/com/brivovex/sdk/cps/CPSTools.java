/*
 * Hands out one shared CPSSDKInterface, a dynamic proxy that forwards every call by reflection to
 * a single BaiDuCpsSDK created when the enum initializes, so callers only ever see the interface
 * type.
 */
package com.brivovex.sdk.cps;

import android.support.annotation.Keep;

import com.norteria.baidu.sdk.BaiDuCpsSDK;
import com.norteria.sdkpubliclib.cps.CPSSDKInterface;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * cps的管理类
 */
@Keep
public final class CPSTools {
    public static CPSSDKInterface getInstance() {
        return SDK.instance.getInstance();
    }

    /**
     * Enum singleton: the JVM creates the single constant and its wrapped SDK object once, on
     * first use of getInstance.
     */
    private enum SDK {
        instance(new BaiDuCpsSDK());
        private final Object instanceSDK;

        SDK(final BaiDuCpsSDK sdkInterface) {
            instanceSDK = Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class[]{CPSSDKInterface.class},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            // The proxy passes null args for no-argument methods, so that case
                            // calls the no-argument form of invoke; both branches end in a
                            // reflective call on the wrapped object.
                            if (args == null || args.length == 0) {
                                return method.invoke(sdkInterface);
                            } else {
                                return method.invoke(sdkInterface, args);
                            }
                        }
                    });
        }

        public CPSSDKInterface getInstance() {
            return (CPSSDKInterface) instanceSDK;
        }
    }


}
