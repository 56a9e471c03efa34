package com.torlevik.biomepalette;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Rate-limited trace logging: at most {@code MAX_PER_KEY} messages are logged per key, the last
 * one noting that further messages are suppressed.
 */
public final class BPDebug {
    private BPDebug() {
    }

    private static final int MAX_PER_KEY = 10;
    private static final Map<String, AtomicInteger> COUNTS = new ConcurrentHashMap<>();

    public static void trace(String key, String format, Object... args) {
        AtomicInteger count = COUNTS.computeIfAbsent(key, k -> new AtomicInteger());
        int seen = count.incrementAndGet();
        if (seen > MAX_PER_KEY) return;
        BiomePalette.LOGGER.info("[trace/{}] {}{}", key,
                String.format(format, args),
                seen == MAX_PER_KEY ? " (further messages suppressed)" : "");
    }
}
