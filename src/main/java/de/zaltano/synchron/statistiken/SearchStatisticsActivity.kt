/*
 * Runs the screen where a statistic search is filtered by year and timespan before results are
 * requested. onCreate binds the views, takes the statistic type from the intent to choose the
 * title, and sets a default period covering the whole current year. It then hands this activity to
 * the year, timespan and results click listeners. Each onResume shows the progress overlay and
 * sends a REST request whose callback also receives this activity. The date fields and views are
 * public so that those helper classes can read and change them.
 */
package de.zaltano.synchron.statistiken

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.statistics.*
import de.zaltano.synchron.R
import de.zaltano.synchron.webservice.Utility
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

class SearchStatisticsActivity : AppCompatActivity() {

  companion object {
    const val DEFAULT_INDEX = 0
  }

  lateinit var yearFilterLayout: RelativeLayout
  lateinit var timespanFilterLayout: RelativeLayout
  lateinit var yearText: TextView
  lateinit var timespanText: TextView
  lateinit var resultsButton: Button

  @JvmField var selectedFrom: Date = Date()
  @JvmField var selectedTo: Date = Date()
  @JvmField var selectedYear: Int? = null
  @JvmField var periodStart: Date = Date()
  @JvmField var periodEnd: Date = Date()

  /**
   * Shared calendar that firstDayOfMonth changes in place, so after onCreate it rests on the first
   * of December of the current year.
   */
  @JvmField var calendar = GregorianCalendar(Locale.GERMANY)

  // Statistic type passed in via intent extra
  @JvmField var statisticType: StatisticType? = null

  lateinit var progressLayout: RelativeLayout
  lateinit var errorLayout: RelativeLayout
  lateinit var errorText: TextView

  override fun onResume() {
    super.onResume()

    progressLayout.visibility = View.VISIBLE

    // The progress overlay shown just above is left to the callback; nothing in this class hides
    // it again.
    val call = Utility.createRestAPIObject(true, false).searchEventsTimespan
    call.enqueue(StatisticsStartDateCallback(this))
  }

  /**
   * Builds a new calendar each time, so callers can change it without touching the shared calendar
   * field.
   */
  fun toCalendar(date: Date): Calendar {
    val calendar = Calendar.getInstance(Locale.GERMANY)
    calendar.time = date
    return calendar
  }

  fun lastDayOfMonth(date: Date): Date {
    val calendar = toCalendar(date)
    // getActualMaximum gives the real length of that month, for example 29 for February in a leap
    // year and 28 otherwise.
    val lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
    calendar.set(Calendar.DAY_OF_MONTH, lastDay)
    return calendar.time
  }

  /**
   * Changes the calendar passed in, keeping its year and time of day. If it holds the 15th of
   * March, month DECEMBER gives the 1st of December of that year.
   */
  fun firstDayOfMonth(month: Int, calendar: GregorianCalendar): Date {
    calendar.set(Calendar.MONTH, month)
    calendar.set(Calendar.DAY_OF_MONTH, 1)
    return calendar.time
  }

  fun withYear(year: Int, date: Date): Date {
    val calendar = toCalendar(date)
    val month = calendar.get(Calendar.MONTH)
    val day = calendar.get(Calendar.DAY_OF_MONTH)

    // Calendar is lenient by default, so moving the 29th of February into a non-leap year gives
    // the 1st of March.
    calendar.set(Calendar.YEAR, year)

    // Restore important fields
    calendar.set(Calendar.MONTH, month)
    calendar.set(Calendar.DAY_OF_MONTH, day)

    return calendar.time
  }


  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_search_statistics)

    // Progress bar
    progressLayout = findViewById(R.id.progress_layout)
    errorLayout = findViewById(R.id.overlay_error_layout)
    errorText = findViewById(R.id.overlay_error_text_view)

    yearText = findViewById(R.id.statistics_year_text_view)
    timespanText = findViewById(R.id.statistics_timespan_text_view)
    resultsButton = findViewById(R.id.statistics_filter_button)

    // The year label starts at the current year, written as four digits.
    yearText.text = SimpleDateFormat("yyyy", Locale.GERMANY).format(Date())

    // Get statistic type from intent
    if (intent.hasExtra("de.zaltano.synchron.STATISTIC_TYPE")) {
      // The extra is cast without a check, so a value of any other type throws ClassCastException
      // here.
      val type: StatisticType = intent.extras!!.get("de.zaltano.synchron.STATISTIC_TYPE") as StatisticType
      statisticType = type

      // Set title based on type
      val titleRes: Int = when (type) {
        StatisticType.VALUE_TAX -> R.string.statistics_value_tax_title
        StatisticType.SOCIAL_TAX -> R.string.statistics_social_tax_title
      }

      title = getString(titleRes)
    }

    // Set default timespan
    periodStart = firstDayOfMonth(Calendar.JANUARY, calendar)
    periodEnd = lastDayOfMonth(firstDayOfMonth(Calendar.DECEMBER, calendar))


    // Set onClickListeners

    yearFilterLayout = findViewById(R.id.statistics_filter_year_layout)
    yearFilterLayout.setOnClickListener(YearClickListener(this))

    timespanFilterLayout = findViewById(R.id.statistics_filter_timespan_layout)
    timespanFilterLayout.setOnClickListener(TimespanClickListener(this))


    resultsButton.setOnClickListener(ResultsClickListener(this))


  }

}
