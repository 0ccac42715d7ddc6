/*
 * Supplies configuration as a Properties object that is read again on every call, so callers must
 * handle a null result.
 */
package com.norlaro.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class ConfigProperties {
    private static final String FILE = "config.properties";

    /**
     * 读取类路径下的config.properties，文件不存在时返回null
     */
    public static Properties newInstance() throws IOException {
        InputStream in = ConfigProperties.class.getClassLoader().getResourceAsStream(FILE);
        if (in == null) {
            return null;
        }
        Properties properties = new Properties();
        // A UTF-8 reader is used instead of Properties.load(InputStream), which assumes
        // ISO-8859-1, so non-Latin text survives. Closing the reader also closes the stream.
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            properties.load(reader);
        }
        return properties;
    }
}
