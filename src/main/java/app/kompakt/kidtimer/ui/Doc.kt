/*
 * Block is nested in Doc and has four data-class kinds, each carrying text, so a when over Block
 * can be exhaustive.
 */
package app.kompakt.kidtimer.ui

sealed class Doc {

    sealed class Block {

        abstract val text: String

        data class Heading(override val text: String) : Block()

        data class Para(override val text: String) : Block()

        data class Note(override val text: String) : Block()

        data class Bullet(override val text: String) : Block()
    }
}
