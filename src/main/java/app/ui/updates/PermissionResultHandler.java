/*
 * Receives the result of a permission request as a map from permission name to granted flag, and
 * the kind field decides how to react. Kind 0 starts the activity's services when every request
 * was granted or the map is empty. When one request is refused, it shows a toast and still starts
 * the services if fine location was granted. Any other kind checks only the camera grant and shows
 * a toast saying whether DVR recording can start.
 */
package app.ui.updates;

import android.widget.Toast;

import com.norvomex.app.ui.MainActivity;
import androidx.activity.result.ActivityResultCallback;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.Map;

public final class PermissionResultHandler implements ActivityResultCallback {
    /**
     * 0 selects the general startup permission flow; any other value selects the camera branch.
     */
    public final int kind;
    public final MainActivity activity;

    public PermissionResultHandler(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object result) {
        switch (this.kind) {
            case 0:
                Map<String, Boolean> permissions = (Map) result;
                MainActivity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                MainActivity ctx = this.activity;
                Intrinsics.checkNotNull(permissions);
                if (!permissions.isEmpty()) {
                    Iterator iterator = permissions.entrySet().iterator();

                    // The loop stops at the first refused entry or after the last granted one; for
                    // example, {fine location: true, bluetooth: false} shows the toast and then
                    // starts the services, because fine location is true.
                    while (true) {
                        if (!iterator.hasNext()) {
                            ctx.startServices();
                            return;
                        }

                        Map.Entry entry = (Map.Entry) iterator.next();
                        if (!((Boolean) entry.getValue()).booleanValue()) {
                            Toast.makeText(ctx, "Permissões necessárias para funcionar", Toast.LENGTH_LONG).show();
                            // Comparing with true through areEqual treats a missing entry as not
                            // granted.
                            if (Intrinsics.areEqual(permissions.get("android.permission.ACCESS_FINE_LOCATION"), true)) {
                                ctx.startServices();
                            }

                            return;
                        }
                    }
                } else {
                    ctx.startServices();
                    return;
                }

            // Kind 0 returns on every path above, so it never falls through into this branch.
            default:
                Map<String, Boolean> grants = (Map) result;
                MainActivity host = this.activity;
                Intrinsics.checkNotNullParameter(host, "this$0");
                // A missing CAMERA key counts as refused and shows the longer toast.
                if (Intrinsics.areEqual(grants.get("android.permission.CAMERA"), true)) {
                    Toast.makeText(host, "Permissão concedida — toque no DVR para iniciar", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(host, "Sem permissão de câmera o DVR não grava", Toast.LENGTH_LONG).show();
                }
        }
    }
}
