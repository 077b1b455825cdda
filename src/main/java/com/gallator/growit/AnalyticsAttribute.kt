package com.gallator.growit

/**
 * Attribute names for analytics events about a chosen search result.
 */
enum class AnalyticsAttribute {
    PLANT_NAME,
    PROJECT_NAME,
    USER_NAME,
    QUESTION_ID
}
