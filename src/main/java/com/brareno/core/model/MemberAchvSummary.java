/*
 * Read-only, serializable holder of four achievement counters, with no setters, so values come
 * only from parsing or deserialization; toString prints all four.
 */
package com.brareno.core.model;

import java.io.Serializable;

/**
 * Achievement totals of a member. JSON: total_point, earned_point, total_count, achieved_count.
 */
public class MemberAchvSummary implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * All four are long primitives, so any key absent from the JSON reads as 0.
     */
    private long totalPoint;
    private long earnedPoint;
    private long totalCount;
    private long achievedCount;

    public long getTotalPoint() {
        return totalPoint;
    }

    public long getEarnedPoint() {
        return earnedPoint;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public long getAchievedCount() {
        return achievedCount;
    }

    @Override
    public String toString() {
        return "MemberAchvSummary [totalPoint=" + totalPoint + ", earnedPoint=" + earnedPoint
                + ", totalCount=" + totalCount + ", achievedCount=" + achievedCount + "]";
    }
}
