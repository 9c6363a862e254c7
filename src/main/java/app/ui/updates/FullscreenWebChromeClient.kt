/*
 * Shows a WebView's fullscreen content by adding it full size to the window's decor view and
 * hiding the dashboard container meanwhile, then undoes both when fullscreen ends. customView and
 * customViewCallback hold the one active view between the show and hide calls.
 */
package app.ui.updates

import android.view.View
import android.webkit.WebChromeClient
import android.widget.FrameLayout
import com.norvomex.app.R
import com.norvomex.app.ui.MainActivity

class FullscreenWebChromeClient(private val activity: MainActivity) : WebChromeClient() {
    private var customView: View? = null
    private var customViewCallback: CustomViewCallback? = null
    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        // A second show request while one is active is refused by telling its callback the view is
        // hidden at once.
        if (customView != null) { callback?.onCustomViewHidden(); return }
        customView = view; customViewCallback = callback
        val decor = activity.window.decorView as FrameLayout
        // -1 is MATCH_PARENT for both width and height.
        decor.addView(customView, FrameLayout.LayoutParams(-1, -1))
        activity.findViewById<View>(R.id.mainDashboardContainer)?.visibility = View.GONE
    }
    override fun onHideCustomView() {
        if (customView == null) return
        (activity.window.decorView as FrameLayout).removeView(customView)
        // The callback is notified only after the view is removed, then dropped.
        customView = null; customViewCallback?.onCustomViewHidden(); customViewCallback = null
        activity.findViewById<View>(R.id.mainDashboardContainer)?.visibility = View.VISIBLE
    }
}
