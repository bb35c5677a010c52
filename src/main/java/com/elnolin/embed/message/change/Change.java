package com.elnolin.embed.message.change;

/**
 * Refresh times of one message key.
 */
public class Change<T> {

    private Long lastRefreshTime;

    private Long dataRefreshTime;

    /**
     * Marks the key as refreshed now.
     */
    public void refreshLastTime() {
        lastRefreshTime = System.currentTimeMillis();
    }

    public Long getLastRefreshTime() {
        return lastRefreshTime;
    }

    /**
     * The time from which the kept data starts; null until deleteDataBeforeTime runs.
     */
    public Long getDataRefreshTime() {
        return dataRefreshTime;
    }

    public void deleteDataBeforeTime(long time) {
        dataRefreshTime = time;
    }
}
