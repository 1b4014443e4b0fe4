package app.kompakt.kidtimer.ui

/** One reward drawing: animation frames of 16 rows, each row a
 *  16-character string of '#', ':' and '.'.  A malformed picture is
 *  rejected at construction, with its id as the message. */
data class Picture(val id: String, val name: String, val frames: List<List<String>>) {
  init {
    // There must be at least one frame. Any other character, row length or row count fails.
    require(frames.isNotEmpty() && frames.all {
      it.size == 16 && it.all { r -> r.length == 16 && r.all { c -> c in "#.:" } }
    }) { id }
  }

  /** Ink bounds over all frames as (left, top, right, bottom), right
   *  and bottom exclusive; '.' is blank. */
  val bounds: IntArray by lazy {
    val lit = frames.flatten()
    // Columns and rows are merged over all frames, so one box fits every frame.
    val cols = (0 until 16).filter { x -> lit.any { it[x] != '.' } }
    val rows = (0 until 16).filter { y -> frames.any { f -> f[y].any { it != '.' } } }
    // A picture with no ink throws here, because first() is called on an empty list. Example: ink
    // in columns 3..5 gives left 3 and right 6.
    intArrayOf(cols.first(), rows.first(), cols.last() + 1, rows.last() + 1)
  }
}
