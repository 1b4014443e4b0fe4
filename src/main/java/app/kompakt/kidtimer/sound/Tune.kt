package app.kompakt.kidtimer.sound

/** A built-in tune: its [id] and the function that synthesizes it. */
class Tune(val id: String, title: String, val make: () -> Mix)
