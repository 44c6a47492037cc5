/*
 * Writes reminder events into the device calendar through the CalendarContract provider, kept in
 * one local calendar that the helper creates on first use. schedule looks up or creates that
 * calendar, inserts a one-hour event, and then inserts a reminder row that points at the new
 * event's id. It stops without a result on a null context, a missing calendar id or a null insert
 * result.
 */
package app.notify

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.CalendarContract
import java.util.TimeZone

/**
 * Reminders in the system calendar, in a local calendar account of the app's own. schedule adds an
 * event with an alarm minutes before it; addReminder clears the events already holding a title, so
 * the schedules that follow it don't add that reminder twice.
 */
object NotifyHelper {
    @JvmField
    val instance = this

    private const val ACCOUNT = "task_reminder"

    fun schedule(context: Context?, title: String, description: String, startMs: Long, minutesBefore: Int) {
        val resolver = context?.contentResolver ?: return
        val event = ContentValues().apply {
            // Because apply is inline, this return exits schedule itself, so nothing is written
            // when there is no calendar id.
            put(CalendarContract.Events.CALENDAR_ID, calendarId(context) ?: return)
            put(CalendarContract.Events.TITLE, title)
            put(CalendarContract.Events.DESCRIPTION, description)
            put(CalendarContract.Events.DTSTART, startMs)
            // The event lasts one hour: a start of 1,000,000 ms ends at 4,600,000 ms.
            put(CalendarContract.Events.DTEND, startMs + 60 * 60 * 1000L)
            put(CalendarContract.Events.HAS_ALARM, 1)
            put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
        }
        val eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event) ?: return
        resolver.insert(CalendarContract.Reminders.CONTENT_URI, ContentValues().apply {
            // The event URI returned by the provider ends in the new row's id, which ties the
            // reminder to the event.
            put(CalendarContract.Reminders.EVENT_ID, eventUri.lastPathSegment?.toLong())
            put(CalendarContract.Reminders.MINUTES, minutesBefore)
            put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
        })
    }

    fun addReminder(context: Context?, title: String) {
        // Titles must match exactly, and the selection removes every matching event in any
        // calendar the provider lets the app write, not only the app's own calendar.
        context?.contentResolver?.delete(CalendarContract.Events.CONTENT_URI, "${CalendarContract.Events.TITLE}=?", arrayOf(title))
    }

    /** The app's calendar, added on first use. */
    private fun calendarId(context: Context): Long? {
        val resolver = context.contentResolver
        // Returns the first calendar under the app's account name, so an existing calendar is
        // reused rather than added again.
        resolver.query(CalendarContract.Calendars.CONTENT_URI, arrayOf(CalendarContract.Calendars._ID),
            "${CalendarContract.Calendars.ACCOUNT_NAME}=?", arrayOf(ACCOUNT), null)?.use { if (it.moveToFirst()) return it.getLong(0) }
        // CalendarContract accepts a new calendar only from a caller marked as sync adapter with
        // the account name and type given, which is why the insert uses this URI.
        val uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT)
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL).build()
        val values = ContentValues().apply {
            put(CalendarContract.Calendars.NAME, ACCOUNT)
            put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT)
            put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, ACCOUNT)
            put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER)
            put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT)
            put(CalendarContract.Calendars.VISIBLE, 1)
            put(CalendarContract.Calendars.SYNC_EVENTS, 1)
        }
        // A null insert result, or a last segment that is not a number, gives null, and schedule
        // then skips the event.
        return resolver.insert(uri, values)?.let { Uri.parse(it.toString()).lastPathSegment?.toLongOrNull() }
    }
}
