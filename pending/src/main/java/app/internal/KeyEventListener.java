package app.internal;

import android.view.KeyEvent;

import app.internal.j_2;

import u1.m_2;

public final class KeyEventListener implements m_2 {

    public final j_2 owner;

    public KeyEventListener(j_2 dialog) {
        this.owner = dialog;
    }

    @Override // u1.m_2
    public final boolean d(KeyEvent keyEvent) {
        return this.owner.w(keyEvent);
    }
}
