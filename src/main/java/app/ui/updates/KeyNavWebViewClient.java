/*
 * Reacts to a WebView finishing a page load by setting a load flag on the main activity, so the
 * activity can tell whether the map or video view is ready. For the video variant the flag is set
 * before the script runs and stays set even when no WebView is passed. The injected script turns
 * touch drags into arrow-key keyboard events, throttled so one swipe normally gives one key press.
 */
package app.ui.updates;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvomex.app.ui.MainActivity;

/**
 * WebView client whose variant picks the page-finished action: variant 0 sets mapLoaded, and
 * any other variant marks the video page loaded and injects swipe-to-arrow-key handling.
 */
public final class KeyNavWebViewClient extends WebViewClient {

    public final int variant;
    public final MainActivity activity;

    public KeyNavWebViewClient(MainActivity mainActivity, int i) {
        this.variant = i;
        this.activity = mainActivity;
    }

    @Override
    public final void onPageFinished(WebView webView, String str) {
        int i = this.variant;
        MainActivity mainActivity = this.activity;
        switch (i) {
            case 0:
                // Only this flag changes; the map page gets no script.
                mainActivity.mapLoaded = true;
                return;
            default:
                mainActivity.youtubeLoaded = true;
                if (webView != null) {
                    // The script remembers where a touch starts, and on each move that exceeds 160
                    // pixels on either axis, at least 400 ms after the last key, sends keydown and
                    // keyup on the document for the dominant axis; a drag of 200 right and 50 down
                    // gives ArrowRight. After each key the reference point moves to the current
                    // touch, and touchend zeroes it, so a touch starting exactly at coordinate 0
                    // is not tracked.
                    webView.evaluateJavascript("javascript:(function(){\n    let lx, ly;\n    let lastEventTime = 0;\n    document.addEventListener('touchstart', e => {\n        lx = e.touches[0].clientX;\n        ly = e.touches[0].clientY;\n    }, {passive:true});\n    document.addEventListener('touchmove', e => {\n        if(!lx || !ly) return;\n        let now = Date.now();\n        if(now - lastEventTime < 400) return; // Cooldown de 400ms\n\n        let cx = e.touches[0].clientX;\n        let cy = e.touches[0].clientY;\n        let dx = cx - lx;\n        let dy = cy - ly;\n        let step = 160; // Ainda menos sensível para não disparar 2x\n        \n        if(Math.abs(dx) > step || Math.abs(dy) > step) {\n            if(Math.abs(dx) > Math.abs(dy)) {\n                let key = dx > 0 ? 'ArrowRight' : 'ArrowLeft';\n                let code = dx > 0 ? 39 : 37;\n                document.dispatchEvent(new KeyboardEvent('keydown', {key:key, keyCode:code, bubbles:true}));\n                document.dispatchEvent(new KeyboardEvent('keyup', {key:key, keyCode:code, bubbles:true}));\n                lx = cx; ly = cy;\n                lastEventTime = now;\n            } else {\n                let key = dy > 0 ? 'ArrowDown' : 'ArrowUp';\n                let code = dy > 0 ? 40 : 38;\n                document.dispatchEvent(new KeyboardEvent('keydown', {key:key, keyCode:code, bubbles:true}));\n                document.dispatchEvent(new KeyboardEvent('keyup', {key:key, keyCode:code, bubbles:true}));\n                lx = cx; ly = cy;\n                lastEventTime = now;\n            }\n        }\n    }, {passive:true});\n    document.addEventListener('touchend', e => {\n        lx = 0; ly = 0;\n        // REMOVIDO click 'Enter' forçado: agora você pode tocar e clicar livremente!\n    });\n})();", null);
                }
                return;
        }
    }
}
