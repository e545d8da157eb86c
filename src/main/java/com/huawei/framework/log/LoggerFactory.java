package com.huawei.framework.log;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.Locale;
import java.util.Map;

public class LoggerFactory {
    /**
     * Caches at most 10 loggers in access order; evicted names simply get a fresh LoggerImpl on
     * the next request.
     */
    private static final Map<String, Logger> LOGGERS = Maps.createLRUMap(10);

    /**
     * Returns a logger named according to the name parameter.
     *
     * @param name the name of the logger. The name parameter should usually be
     *     represented by <pre>class.getSimpleName()</pre>.
     *
     * @return a logger instance.
     */
    public static Logger getLogger(@NonNull String name) {
        // The access-ordered LinkedHashMap is not thread-safe and even get() reorders entries, so
        // every access must hold this lock.
        synchronized (LOGGERS) {
            Logger logger = LOGGERS.get(name);
            if (logger == null) {
                logger = new LoggerImpl(name);
                LOGGERS.put(name, logger);
            }
            return logger;
        }
    }

    /**
     * Returns a logger named corresponding to the class passed as parameter.
     *
     * @param clazz the returned logger will be named after clazz.
     *
     * @return Logger instance.
     */
    public static Logger getLogger(@NonNull Class<?> clazz) {
        // Simple names drop the package, so classes with the same simple name share one logger.
        return getLogger(clazz.getSimpleName());
    }

    /**
     * Writes to android.util.Log under a fixed, non-empty tag.
     */
    public static class LoggerImpl implements Logger {
        private final String tag;

        public LoggerImpl(@NonNull String tag) {
            // An empty tag is rejected up front so every logger has a usable tag.
            if (TextUtils.isEmpty(tag)) {
                throw new IllegalArgumentException("Missing required argument: tag is empty");
            }

            this.tag = tag;
        }

        private static String formatMessage(String message, Object[] args) {
            // With no args the message is logged verbatim, so a literal percent sign is fine; with
            // args it is formatted in English locale so numbers do not vary with the device
            // language.
            return args.length == 0 ? message : String.format(Locale.ENGLISH, message, args);
        }

        @Override
        public void d(@NonNull String message, Object... args) {
            Log.d(tag, formatMessage(message, args));
        }

        @Override
        public void i(@NonNull String message, Object... args) {
            Log.i(tag, formatMessage(message, args));
        }

        @Override
        public void w(@NonNull String message, Object... args) {
            Log.w(tag, formatMessage(message, args));
        }

        @Override
        public void e(@NonNull String message, Object... args) {
            Log.e(tag, formatMessage(message, args));
        }

        @Override
        public void w(@NonNull String message, @NonNull Throwable throwable) {
            Log.w(tag, message, throwable);
        }

        @Override
        public void e(@NonNull String message, @NonNull Throwable throwable) {
            Log.e(tag, message, throwable);
        }
    }
}
