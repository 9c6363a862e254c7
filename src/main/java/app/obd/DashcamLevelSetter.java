/*
 * Single-argument function that turns a fraction into an integer level and publishes it as the
 * dashcam service's progress. Mode 0 maps into 50..99 with clamping; any other mode maps into
 * 2..48 without a clamp.
 */
package app.obd;

import com.norvomex.app.service.DashcamService;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.RangesKt;

public final class DashcamLevelSetter extends Lambda implements Function1 {
    public final int mode;
    public final DashcamService service;

    public DashcamLevelSetter(DashcamService dashcamService, int i) {
        super(1);
        this.mode = i;
        this.service = dashcamService;
    }

    public final void applyValue(float raw) {
        int level;
        int i = this.mode;
        DashcamService dashcamService = this.service;
        switch (i) {
            // Example: raw 0.5 gives (int) 24.5 = 24, plus 50 is 74; raw 1.5 would give 123, which
            // is clamped to 99.
            case 0: {
                // maps 0..1 onto 50..99
                level = RangesKt.coerceIn(((int) (raw * 49)) + 50, 50, 99);
                dashcamService.publishProgress(level);
                return;
            }
            // Example: raw 0.5 gives 23 + 2 = 25; values outside 0..1 pass through unclamped, so
            // raw 2 gives 94.
            default: {
                level = ((int) (raw * 46)) + 2;
                dashcamService.publishProgress(level);
                return;
            }
        }
    }

    /**
     * Expects a Number argument, and a non-Number throws ClassCastException; the result is always
     * Unit.
     */
    @Override
    public final Object invoke(Object p0) {
        kotlin.Unit unit = Unit.INSTANCE;
        int i = this.mode;
        switch (i) {
            case 0:
                applyValue(((Number) p0).floatValue());
                return unit;
            default:
                applyValue(((Number) p0).floatValue());
                return unit;
        }
    }
}
