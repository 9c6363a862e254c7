package app.internal;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class DialogHandler extends Handler {
    public final Object target;
    public final int kind;

    public DialogHandler(k2.b_2 manager, Looper looper) {
        super(looper);
        this.kind = 1;
        this.target = manager;
    }

    /**
     * A weak reference keeps queued messages from holding the dialog. get() can return null, and
     * that null is passed on to onClick.
     */
    public DialogHandler(DialogInterface dialogInterface) {
        super();
        this.kind = 0;
        this.target = new WeakReference(dialogInterface); // WeakReference<DialogInterface>
    }

    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        switch (this.kind) {
            case 1:
                // Drains the pending list until it is empty, so broadcasts queued during delivery
                // are handled in the next pass of the loop.
                if (message.what == 1) {
                    k2.b_2 manager = (k2.b_2) this.target;
                    while (true) {
                        int size;
                        j.a0_2[] records;
                        synchronized (manager.b) {
                            size = manager.d.size();
                            if (size <= 0) {
                                return;
                            }
                            records = new j.a0_2[size];
                            manager.d.toArray(records);
                            // Copying and clearing under the lock lets onReceive run without
                            // holding manager.b.
                            manager.d.clear();
                        }
                        // Deliver the pending broadcasts outside the lock
                        for (int i2 = 0; i2 < size; i2++) {
                            j.a0_2 record = records[i2];
                            int size2 = ((ArrayList) record.I).size();
                            for (int i3 = 0; i3 < size2; i3++) {
                                k2.a_2 receiverRecord = (k2.a_2) ((ArrayList) record.I).get(i3);
                                // Receiver records flagged d are skipped.
                                if (!receiverRecord.d) {
                                    receiverRecord.b.onReceive(manager.a, (Intent) record.H);
                                }
                            }
                        }
                    }
                } else {
                    super.handleMessage(message);
                }
                break;
            default:
                int i6 = message.what;
                // -1, -2 and -3 are the DialogInterface button ids, and obj must be an
                // OnClickListener. For what 1, obj must be the dialog to dismiss. Other codes are
                // ignored.
                if (i6 == -3 || i6 == -2 || i6 == -1) {
                    ((DialogInterface.OnClickListener) message.obj).onClick((DialogInterface) ((WeakReference) this.target).get(), message.what);
                } else if (i6 == 1) {
                    ((DialogInterface) message.obj).dismiss();
                }
                break;
        }
    }
}
