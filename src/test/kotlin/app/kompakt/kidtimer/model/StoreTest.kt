/*
 * Exercises Store, which keeps settings, timers and ringing ids in shared prefs as JSON under keys
 * such as "prefs", "timers" and "run". Each test either writes through the shared store and reads
 * it back, or plants raw JSON with put and builds a fresh Store to see how that JSON is parsed,
 * clamped or migrated.
 */
package app.kompakt.kidtimer.model

import androidx.test.core.app.ApplicationProvider
import app.kompakt.kidtimer.KidTimerApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's store (KidTimerApp.store, made in onCreate); a new Store over the same prefs is a restart. */
@RunWith(RobolectricTestRunner::class)
class StoreTest {
    private val app: KidTimerApp = ApplicationProvider.getApplicationContext()
    private fun restart() = Store(app)
    /**
     * commit writes synchronously, so a Store built right after sees the value.
     */
    private fun put(key: String, json: String) = store.prefs.edit().putString(key, json).commit()
    private fun timer(id: Int, name: String, endsAt: Long) = Timer(id, name, 60_000, endsAt, "farm", "bear", false)

    @Test
    fun settingsSavedAndReadBack() {
        // The defaults with nothing saved are 600 seconds, jungle, smiley, voices on and volume 4.
        assertEquals(Prefs(600, "jungle", "smiley", true, 4), store.values.value)
        store.update { it.copy(seconds = 90, sound = "farm") }
        store.update { it.copy(picture = "bear", voices = false, volume = 7) }
        val saved = Prefs(90, "farm", "bear", false, 7)
        assertEquals(saved, store.values.value)
        assertEquals(saved, restart().values.value)
    }

    @Test
    fun oldOrOutOfRangeSettingsAreReadClamped() {
        fun read(json: String) = put("prefs", json).let { restart().values.value }
        // An old "minutes" key is read as seconds, so 15 gives 900, but a "seconds" key wins over
        // it.
        assertEquals(Prefs(900, "jungle", "smiley", true, 4), read("""{"minutes":15}"""))
        assertEquals(30, read("""{"minutes":15,"seconds":30}""").seconds)
        // 500 minutes would be 30_000 seconds, so it is clamped to 10_800; zero seconds and zero
        // volume rise to 1, and volume 99 falls to 10.
        assertEquals(10_800, read("""{"minutes":500}""").seconds)
        read("""{"seconds":0,"volume":0}""").let { assertEquals(1, it.seconds); assertEquals(1, it.volume) }
        assertEquals(10, read("""{"volume":99}""").volume)
        assertEquals(Prefs(600, "jungle", "smiley", true, 4), read("not json"))
    }

    @Test
    fun timersSavedSortedAndReadBack() {
        val a = timer(1, "Timer 1", 9_000); val b = timer(2, "Timer 2", 5_000); val c = timer(3, "Timer 3", 5_000)
        store.setTimers(listOf(a, c, b))
        // Timers are sorted by endsAt. b and c tie at 5_000 and come out by id, although they were
        // given as c before b.
        assertEquals(listOf(b, c, a), store.timers.value)
        assertEquals(listOf(b, c, a), restart().timers.value)
        store.remove(listOf(2))
        assertEquals(listOf(c, a), restart().timers.value)
    }

    @Test
    fun badTimerEntriesAreDropped() {
        put("timers", """[{"id":1,"name":"zero","total":0,"endsAt":5}, 7, {"id":2,"name":"none","endsAt":5},
            {"id":3,"name":"ok","total":60000,"endsAt":9,"sound":"farm"}]""")
        // Entries with zero total, with no total, or that are not objects are dropped; a missing
        // picture becomes "smiley" and missing voices become true.
        assertEquals(listOf(Timer(3, "ok", 60_000, 9, "farm", "smiley", true)), restart().timers.value)
    }

    @Test
    fun legacyRunIsMigratedOnce() {
        put("run", """{"total":60000,"endsAt":9,"sound":"farm"}""")
        val first = restart()
        // The legacy run becomes id 0 named "Timer 1"; saving through remove then writes "timers"
        // and deletes "run".
        assertEquals(listOf(Timer(0, "Timer 1", 60_000, 9, "farm", "smiley", true)), first.timers.value)
        first.remove(listOf(0))
        assertFalse(store.prefs.contains("run"))
        assertEquals(emptyList<Timer>(), restart().timers.value)
        // Once "timers" exists, even empty, a "run" entry is not read.
        put("run", """{"total":60000,"endsAt":9,"sound":"farm"}""")
        assertEquals(emptyList<Timer>(), restart().timers.value)
    }

    @Test
    fun defaultNameSkipsNamesInUse() {
        assertEquals("Timer 1", store.nextName())
        store.setTimers(listOf(timer(1, "Timer 1", 1), timer(2, "Timer 3", 2)))
        // nextName takes the lowest "Timer n" not in use, so a gap at 2 is filled before 3.
        assertEquals("Timer 2", store.nextName())
        store.setTimers(listOf(timer(1, "Timer 1", 1), timer(2, "Timer 2", 2)))
        assertEquals("Timer 3", store.nextName())
    }

    @Test
    fun ringingIdsSurviveANewStore() {
        store.ringingIds = setOf(3, 1)
        // The ids persist as a set, so the order they were given in does not matter.
        assertEquals(setOf(1, 3), restart().ringingIds)
        store.ringingIds = emptySet()
        assertEquals(emptySet<Int>(), restart().ringingIds)
    }

    /**
     * Worked: "130" is 1 minute 30, which is 90; "12345" is 123 minutes 45, which is 7425; "99"
     * stays 99 seconds; and empty input is 0.
     */
    @Test
    fun typedDigitsToSeconds() {
        // The last two digits are seconds, the rest minutes.
        assertEquals(listOf(0, 5, 90, 99, 600, 7425), listOf("", "5", "130", "99", "1000", "12345").map(Store::seconds))
    }
}
