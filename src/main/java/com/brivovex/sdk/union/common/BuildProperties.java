/*
 * Loads the system build.prop file into a Properties map once per instance and answers lookups
 * with a default.
 */
package com.brivovex.sdk.union.common;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The system build properties file (/system/build.prop).
 */
public class BuildProperties {

    private final Properties properties = new Properties();

    /**
     * A file that cannot be opened or read throws IOException out of newInstance.
     */
    private BuildProperties() throws IOException {
        InputStream in = new FileInputStream("/system/build.prop");
        try {
            properties.load(in);
        } finally {
            // Closing in finally also happens when load throws.
            in.close();
        }
    }

    public static BuildProperties newInstance() throws IOException {
        return new BuildProperties();
    }

    public String getProperty(String name, String defaultValue) {
        return properties.getProperty(name, defaultValue);
    }
}
