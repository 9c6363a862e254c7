// The screen, its host and its session, as app/core/PageController.java names them.
package app.screen

/** What a host shows. */
interface Screen

/** Holds one screen. */
interface ScreenHost {
    /**
     * Returns the screen this host currently holds.
     */
    fun getScreen(): Screen
}

/** A session a page is bound to, unbound from and released from. */
interface Session
