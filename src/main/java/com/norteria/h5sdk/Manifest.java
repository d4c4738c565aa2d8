/*
 * Holds the name of a custom RECEIVE permission as a string constant.
 */
package com.norteria.h5sdk;

public final class Manifest {

    public static final class permission {
        public static final String RECEIVE = "com.yw_baidu.h1su2b.permission.xenv.RECEIVE";
    }
}
