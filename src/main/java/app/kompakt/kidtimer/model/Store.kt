package app.kompakt.kidtimer.model

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.kompakt.kidtimer.KidTimerApp
import app.kompakt.kidtimer.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONArray
import org.json.JSONObject

/** Holds the settings and the live list of running timers, both persisted in SharedPreferences. */
class Store(private val context: KidTimerApp) {
    val prefs: SharedPreferences = context.getSharedPreferences("kidtimer", Context.MODE_PRIVATE)
    /**
     * Declared after prefs, because property initializers run in order and load() reads prefs.
     */
    private val _values = MutableStateFlow(load())
    val values: StateFlow<Prefs> = _values
    private val _timers = MutableStateFlow(loadTimers())
    val timers: StateFlow<List<Timer>> = _timers

    companion object {
        /** Quick-pick durations. */
        @JvmField
        val QUICK = listOf(1, 2, 5, 10, 15, 20, 30, 60)

        /** Typed digits as a length: the last two are seconds and the rest minutes, so "130" is 90. */
        fun seconds(typed: String): Int {
            val digits = typed.ifEmpty { "0" }
            return digits.dropLast(2).ifEmpty { "0" }.toInt() * 60 + digits.takeLast(2).toInt()
        }
    }

    private fun load(): Prefs {
        // Older prefs may hold "minutes" instead of "seconds".
        val obj = prefs.getString("prefs", null)?.let { runCatching { JSONObject(it) }.getOrNull() }
            ?: return Prefs(600, "jungle", "smiley", true, 4)
        // A stored "seconds" wins; otherwise minutes are converted, so {"minutes":15} gives 900.
        // The result is clamped to 1..10800 seconds (three hours).
        val seconds = (if (obj.has("seconds")) obj.optInt("seconds") else (obj.optInt("minutes", 10) * 60))
            .coerceIn(1, 3 * 3600)
        return Prefs(
            seconds = seconds,
            sound = obj.optString("sound", "jungle"),
            picture = obj.optString("picture", "smiley"),
            voices = obj.optBoolean("voices", true),
            // Clamp to the valid range.
            volume = obj.optInt("volume", 4).coerceIn(1, 10),
        )
    }

    fun update(transform: (Prefs) -> Prefs) {
        val next = transform(_values.value)
        // Observers see the new value at once, while apply() writes to disk asynchronously.
        _values.value = next
        prefs.edit().putString("prefs", JSONObject().apply {
            put("seconds", next.seconds); put("sound", next.sound)
            put("picture", next.picture)
            put("voices", next.voices); put("volume", next.volume)
        }.toString()).apply()
    }

    // ----- Active timers -----

    private fun loadTimers(): List<Timer> {
        val arr = prefs.getString("timers", null)?.let { runCatching { JSONArray(it) }.getOrNull() }
        // Once "timers" exists, even as an empty array, the legacy "run" entry is ignored.
        if (arr != null) {
            return (0 until arr.length()).mapNotNull { i ->
                val o = arr.optJSONObject(i) ?: return@mapNotNull null
                val id = o.optInt("id"); val name = o.optString("name"); val total = o.optLong("total"); val end = o.optLong("endsAt")
                val sound = o.optString("sound")
                val picture = o.optString("picture", "smiley"); val voice = o.optBoolean("voice", true)
                // Entries with a missing or non-positive total are dropped.
                Timer(id, name, total, end, sound, picture, voice).takeIf { total > 0 }
            }
        }
        // migrate a single timer from the old "run" entry
        val legacy = prefs.getString("run", null)?.let { runCatching { JSONObject(it) }.getOrNull() ?: return@let null }
            ?: return emptyList()
        return listOf(Timer(0, context.getString(R.string.timer_n, 1), legacy.optLong("total"), legacy.optLong("endsAt"), legacy.optString("sound"), "smiley", true))
            .takeIf { it[0].totalMs > 0 } ?: emptyList()
    }

    private fun commit(list: List<Timer>) {
        // Soonest endsAt comes first, and id breaks ties so the order is stable.
        val sorted = list.sortedWith(compareBy({ it.endsAt }, { it.id }))
        _timers.value = sorted
        prefs.edit {
            putString("timers", JSONArray().apply {
                for (t in sorted) put(JSONObject().apply {
                    put("id", t.id); put("name", t.name); put("total", t.totalMs); put("endsAt", t.endsAt); put("sound", t.sound)
                    put("picture", t.picture); put("voice", t.voice)
                })
            }.toString())
            // Dropping "run" keeps the legacy migration from running again.
            remove("run")  // consolidated into "timers"
        }
    }

    /** First default name not used by a running timer. */
    fun nextName(): String {
        val taken = _timers.value.map { it.name }.toSet()
        // Ends because the taken set is finite; if numbers 1 and 2 are taken, the name for 3 is
        // returned.
        return generateSequence(1) { it + 1 }.map { context.getString(R.string.timer_n, it) }.first { it !in taken }
    }

    /** Replaces the whole active timer list. */
    fun setTimers(list: List<Timer>) = commit(list)

    /** Ids of ringing timers, persisted across process death. */
    var ringingIds: Set<Int>
        get() =
            prefs.getString("ringing", "").orEmpty().split(',').mapNotNull { it.toIntOrNull() }.toSet()
        set(ids) {
            // Written synchronously so the set is on disk before the process can die.
            prefs.edit(commit = true) { putString("ringing", ids.sorted().joinToString(",")) }
        }

    /** Removes the timers with the given ids. */
    fun remove(ids: Collection<Int>) {
        // Skips a needless rewrite and re-emission.
        if (ids.isEmpty()) return
        commit(_timers.value.filterNot { it.id in ids })
    }
}

/** The app's store, as every screen and the alarm reach it. */
val store: Store get() = KidTimerApp.store
