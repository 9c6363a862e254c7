package app.internal;

import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.widget.ContentFrameLayout;

import app.internal.e0_2;

import h.e_2;

public final class DecorFrameLayout extends ContentFrameLayout {
    public final e0_2 delegate;

    public DecorFrameLayout(e0_2 delegate, e_2 context) {
        super(context, null);
        this.delegate = delegate;
    }

    @Override // android.view.ViewGroup, android.view.View
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // The delegate sees key events first; super runs only when the delegate does not handle
        // the event.
        return this.delegate.t(event) || super.dispatchKeyEvent(event);
    }

    @Override // android.view.ViewGroup
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // Action 0 is ACTION_DOWN. A down more than 5 px outside the bounds is consumed after
        // calling delegate.r(delegate.z(0), true), so children never see it.
        if (event.getAction() == 0) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            if (x < -5 || y < -5 || x > getWidth() + 5 || y > getHeight() + 5) {
                e0_2 owner = this.delegate;
                owner.r(owner.z(0), true);
                return true;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override // android.view.View
    public final void setBackgroundResource(int resId) {
        // Loads the drawable through a0.h_2.i with this view's context instead of the platform
        // resource lookup.
        setBackgroundDrawable(a0.h_2.i(getContext(), resId));
    }
}
