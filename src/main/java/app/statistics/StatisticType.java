/*
 * Statistic kinds, passed between screens as a Serializable intent extra.
 */
package app.statistics;

public enum StatisticType {
    VALUE_TAX, SOCIAL_TAX
}
