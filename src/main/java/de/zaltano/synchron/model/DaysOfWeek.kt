package de.zaltano.synchron.model

/**
 * The day_of_week values of PrebookingDaysAndTimes.
 */
enum class DaysOfWeek(val value: Int) {
    Monday(0), Tuesday(1), Wednesday(2), Thursday(3), Friday(4), Saturday(5), Sunday(6)
}
