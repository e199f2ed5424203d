package jp.obnotia.vamp;

/**
 * A placement's frequency cap: at most impressionLimit impressions within timeLimit minutes,
 * counted from the first impression (startTime, in ms; 0 before it).
 */
class FrequencyCap {
    private int impressions = 0;
    private int impressionLimit = 0;
    private int timeLimit = 0;
    private long startTime = 0;

    int getImpressions() {
        return impressions;
    }

    void setImpressions(int impressions) {
        this.impressions = impressions;
    }

    int getImpressionLimit() {
        return impressionLimit;
    }

    void setImpressionLimit(int impressionLimit) {
        this.impressionLimit = impressionLimit;
    }

    int getTimeLimit() {
        return timeLimit;
    }

    void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }

    long getStartTime() {
        return startTime;
    }

    void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * A zero or negative limit means no cap.
     */
    boolean isSet() {
        return impressionLimit > 0 && timeLimit > 0;
    }

    /** Seconds left in the current window, 0 when no window is running. */
    int getRemainingTime() {
        if (startTime <= 0) {
            return 0;
        }
        // The 60000L keeps the product in long. Partial seconds round up: 30 minutes is 1,800,000
        // ms, and 1,500 ms left reports 2 s.
        long remaining = startTime + timeLimit * 60000L - System.currentTimeMillis();
        return remaining > 0 ? (int) ((remaining + 999) / 1000) : 0;
    }

    /**
     * Once the window has run out this is false even with impressions at the limit; impressions
     * are not reset here.
     */
    boolean isCapped() {
        return isSet() && impressions >= impressionLimit && getRemainingTime() > 0;
    }
}
