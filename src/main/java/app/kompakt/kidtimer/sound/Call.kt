package app.kompakt.kidtimer.sound

/** A sound choice: its id and the function that builds its loop. */
class Call(val id: String, val make: () -> Mix)
