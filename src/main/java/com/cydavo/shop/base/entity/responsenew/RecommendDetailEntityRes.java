/*
 * A read-only holder for a brand header: private fields with getters and no setters.
 */
package com.cydavo.shop.base.entity.responsenew;

/**
 * Brand header of a brand's goods list.
 */
public class RecommendDetailEntityRes {
    private String name;
    private String description;
    private String logoUrl;
    /**
     * Kept apart from totalReviews; no average is recomputed from reviews here.
     */
    private double averageScore;
    private int totalReviews;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public double getAverageScore() {
        return averageScore;
    }

    public int getTotalReviews() {
        return totalReviews;
    }
}
