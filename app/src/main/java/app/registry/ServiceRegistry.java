/*
 * Holds a ConcurrentHashMap from string names to API descriptors as its only state.
 */
package app.registry;

import com.google.android.gms.common.api.Api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds services keyed by name.
 */
public class ServiceRegistry {
    private final Map<String, Api<?>> services = new ConcurrentHashMap<>();
}
