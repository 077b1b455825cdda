package com.gallator.growit.repository;

import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the state of the paged list requests, one per {@link RequestType}, and tells listeners
 * about it through {@link StatusReport}s.
 */
public class PagingRequestHelper {

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Adds a listener for status reports. Returns true if it was not added before.
     */
    public boolean addListener(Listener listener) {
        return listeners.addIfAbsent(listener);
    }

    public enum RequestType {
        /**
         * The first page of a list.
         */
        INITIAL,
        /**
         * The page before the first one loaded.
         */
        BEFORE,
        /**
         * The page after the last one loaded.
         */
        AFTER
    }

    enum Status {
        RUNNING,
        SUCCESS,
        FAILED
    }

    public interface Listener {
        void onStatusChange(StatusReport report);
    }

    /**
     * The status of every request type at one moment, with the error of each failed one.
     */
    public static final class StatusReport {
        private final Status[] statuses;
        private final Throwable[] errors;

        StatusReport(Status[] statuses, Throwable[] errors) {
            this.statuses = statuses;
            this.errors = errors;
        }

        public boolean hasRunning() {
            return Arrays.asList(statuses).contains(Status.RUNNING);
        }

        public boolean hasError() {
            return Arrays.asList(statuses).contains(Status.FAILED);
        }

        /**
         * The error of the given request type, or null if it has not failed.
         */
        public Throwable getErrorFor(RequestType type) {
            return errors[type.ordinal()];
        }
    }
}
