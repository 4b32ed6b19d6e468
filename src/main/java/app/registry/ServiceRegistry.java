package app.registry;

import services.RegisteredService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds services keyed by name.
 */
public class ServiceRegistry {
    /**
     * ConcurrentHashMap allows concurrent access without outer locking, and it rejects null keys
     * and values.
     */
    private final Map<String, RegisteredService> services = new ConcurrentHashMap<>();
}
