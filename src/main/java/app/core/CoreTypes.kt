// The types app/core/*.java and app/util/CoroutineDelays.kt name in this package.
package app.core

import android.util.Size

/** A page's presenter; it is the screen its controller shows. */
interface Presenter : app.screen.Screen

/** A page's layout. */
interface Layout

/** A page's navigator. */
interface Navigator

/** A state or event of a page. */
open class PageState

/** The states every page knows. */
object States {
    /**
     * JvmField makes INITIAL a plain static field, so Java reads States.INITIAL with no INSTANCE
     * or getter.
     */
    @JvmField
    val INITIAL = PageState()
}

/** The store a task keeps its data in. */
interface Store

/** A value a task carries and answers. */
interface Payload

/** A surface the viewport is cropped for, with its size (CoroutineDelays.calculateViewPortRects). */
class ViewportSource(val size: Size)
