package app.kompakt.kidtimer.ui

import kotlinx.coroutines.withTimeoutOrNull

/** Upper bound for one paged turn, in milliseconds. */
private const val SNAP_SETTLE = 1500L

/** Run one paged turn under the deadline; a turn that takes longer
 *  is abandoned. */
suspend fun pagedColumnTurn(block: suspend () -> Unit) {
  // A timeout cancels the block silently; the caller sees no exception.
  withTimeoutOrNull(SNAP_SETTLE) { block() }
}
