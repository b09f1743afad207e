/*
 * Caches one PropertiesConfiguration per name and loads name.properties only on the first request
 * for that name. getConfig is synchronized, so concurrent first calls load a name once. A load
 * that throws ConfigurationException caches nothing, so the next call tries again.
 */
package com.torravio.common.properties;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;

/**
 * Settings read from name.properties on the classpath, kept once read.
 */
public class PropertiesHandler {

    private static final Map<String, Configuration> CONFIGS = new HashMap<String, Configuration>();

    public static synchronized Configuration getConfig(String pName) throws ConfigurationException {
        Configuration config = CONFIGS.get(pName);
        if (config == null) {
            config = new PropertiesConfiguration(pName + ".properties");
            CONFIGS.put(pName, config);
        }
        return config;
    }
}
