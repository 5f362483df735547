package com.jalvelor.myencryptor;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        /**
         * Custom permission string made of the push service's name and this package name.
         */
        public static final String myencryptor = "getui.permission.GetuiService.com.lixq.myencryptor";
    }
}
