package com.torravio.common;

import java.util.HashMap;

/**
 * Map used by the application's caches.
 */
public class FitMap<K, V> extends HashMap<K, V> {

    private static final long serialVersionUID = 1L;
}
