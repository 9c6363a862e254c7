package app.internal;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.DynamicRangeProfiles;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.util.Range;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionMenuView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.internal.k0_2;

import g2.d1_2;

import j.f1_2;
import j.n2_2;
import j.s3_2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeoutException;

import l0.w0_2;

import n2.l1_2;

import p.e1_2;
import p.g2_2;
import p.h1_2;
import p.h2_2;
import p.i2_2;
import p.k2_2;

import u1.a2_2;
import u1.c2_2;
import u1.v0_2;

import app.util.s0_2;

import app.core.j1_2;
import app.core.n1_2;
import app.core.q1_2;

public class CompatHandler implements n2_2, i.b0_2, i.m_2, f1_2, j1_2, z0.j_2, t1.d_2, u1.t_2, androidx.lifecycle.e0_2, q1.c_2, l1_2, c0.c_2 {

    // Selects which behaviour the shared callbacks run; target holds the object they act on.
    public final int kind;
    public final Object target;

    public CompatHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kinds 10 and 11 look their target up, and 16 and 28 start with an empty LinkedHashSet or
     * ConcurrentHashMap. Every other kind gets an ArrayDeque. Kind 28 is what createFromFontFamily
     * needs for its cast.
     */
    public CompatHandler(int kind) {
        this.kind = kind;
        switch (kind) {
            case 10:
                this.target = (s.c0_2) s.k_2.a.b(s.c0_2.class);
                break;
            case 11:
                this.target = (s.o_2) s.k_2.a.b(s.o_2.class);
                break;
            case 16:
                this.target = new LinkedHashSet();
                break;
            case 28:
                this.target = new ConcurrentHashMap();
                break;
            default:
                this.target = new ArrayDeque();
                break;
        }
    }

    public CompatHandler(v.c_2 delays) {
        this.kind = 27;
        this.target = delays;
    }

    /**
     * Kind 12 keeps the registry's s.g_2 entry. Any other kind keeps field a of the s.a_2 entry,
     * or null when the registry has none.
     */
    public CompatHandler(o.c_2 registry, int kind) {
        this.kind = kind;
        if (kind != 12) {
            s.a_2 entry = (s.a_2) registry.b(s.a_2.class);
            if (entry == null) {
                this.target = null;
            } else {
                this.target = entry.a;
            }
            return;
        }
        this.target = (s.g_2) registry.b(s.g_2.class);
    }

    public static CompatHandler createCompat() {
        // API 30 and up use a0.c_2, lower levels use h4.e_2, and both are wrapped as kind 20.
        if (Build.VERSION.SDK_INT >= 30) {
            return new CompatHandler(20, new a0.c_2());
        }
        return new CompatHandler(20, new h4.e_2(20));
    }

    // Picks the entry closest to the requested weight (bit 0: bold) and italic flag (bit 1).
    public static Object selectBestEntry(Object[] entries, int flags, c2.a0_2 selector) {
        // Bit 0 set asks for weight 700, otherwise 400.
        int weight = (flags & 1) == 0 ? 400 : 700;
        boolean italic = (flags & 2) != 0;
        Object best = null;
        int bestScore = Integer.MAX_VALUE;
        for (Object entry : entries) {
            // The selector's G value decides how every entry is read: 0 casts to r1.g_2, anything
            // else to l1.g_2. Every entry must be of the matching type or the cast fails.
            int selectorType = selector.G;
            int entryWeight = 0;
            switch (selectorType) {
                case 0:
                    entryWeight = ((r1.g_2) entry).c;
                    break;
                default:
                    entryWeight = ((l1.g_2) entry).b;
                    break;
            }
            // Weight distance counts double and an italic mismatch adds only one, so any weight
            // gap outweighs italic. For a bold italic request (700, italic), a 400 upright entry
            // scores 300*2+1 = 601 and a 700 upright one scores 1.
            int score = Math.abs(entryWeight - weight) * 2;
            boolean entryItalic;
            switch (selectorType) {
                case 0:
                    entryItalic = ((r1.g_2) entry).d;
                    break;
                default:
                    entryItalic = ((l1.g_2) entry).c;
                    break;
            }
            score += (entryItalic == italic ? 0 : 1);
            // Only a strictly lower score replaces the current pick, so on a tie the earliest
            // entry wins. An empty array yields null.
            if (best == null || bestScore > score) {
                best = entry;
                bestScore = score;
            }
        }
        return best;
    }

    public static CompatHandler fromCharacteristics(q.r_2 characteristics) {
        int sdk = Build.VERSION.SDK_INT;
        CompatHandler result = null;
        if (sdk >= 33) {
            // Below API 33, or when the characteristics report no profiles, the shared r.d_2.a is
            // returned instead of a new handler.
            DynamicRangeProfiles profiles = (DynamicRangeProfiles) characteristics.a(CameraCharacteristics.REQUEST_AVAILABLE_DYNAMIC_RANGE_PROFILES);
            if (profiles != null) {
                v.c_2.p("DynamicRangeProfiles can only be converted to DynamicRangesCompat on API 33 or higher.", sdk >= 33);
                result = new CompatHandler(8, new r.c_2(profiles));
            }
        }
        return result != null ? result : r.d_2.a;
    }

    @Override
    public void A(Object param1) {
        // Kinds 0, 1 and 3 share openCameraIfReady, which only acts for kind 0.
        switch (this.kind) {
            case 0: {
                Void unused = (Void) param1;
                openCameraIfReady();
                return;
            }
            case 1: {
                Void unused = (Void) param1;
                openCameraIfReady();
                return;
            }
            case 3: {
                Void unused = (Void) param1;
                openCameraIfReady();
                return;
            }
            case 4: {
                s0_2 closeable = (s0_2) param1;
                closeable.getClass();
                h0.h_2 holder = (h0.h_2) (h0.r_2) ((h.g_2) this.target).G;
                // If holder.e is already set, the closeable is closed at once. Otherwise its close
                // is handed to the holder as deferred work.
                if (holder.e.get()) {
                    ((h0.q_2) closeable).close();
                    return;
                } else {
                    holder.b(new k0_2(holder, 23, closeable), new a.d_2(15, closeable));
                    return;
                }
            }
            // The list of results is not read; completion only passes rec.P to rec.h.
            case 5: {
                List results = (List) param1;
                o2.h_2.t("Recorder", "Encodings end successfully.");
                l0.g0_2 rec = (l0.g0_2) this.target;
                rec.h(rec.P);
                return;
            }
            default: {
                s0.o_2 unused = (s0.o_2) param1;
                return;
            }
        }
    }

    @Override
    public void B(Object param1) {
        androidx.lifecycle.u_2 response = (androidx.lifecycle.u_2) param1;
        if (response != null) {
            g2.l_2 context = (g2.l_2) this.target;
            // Runs only when F0 is set and a non-null value arrives. A view that already has a
            // parent is rejected before it can become J0's content.
            if (context.F0) {
                View view = context.G();
                if (view.getParent() != null) {
                    throw new IllegalStateException("DialogFragment can not be attached to a container view");
                }
                if (context.J0 != null) {
                    if (Log.isLoggable("FragmentManager", 3)) {
                        StringBuilder logMsg = new StringBuilder("DialogFragment ");
                        logMsg.append(this);
                        logMsg.append(" setting the content view on ");
                        logMsg.append(context.J0);
                        Log.d("FragmentManager", logMsg.toString());
                    }
                    context.J0.setContentView(view);
                }
            }
        }
    }

    public Typeface createFromFontFamily(Context context, l1.f_2 family, Resources resources, int style) {
        c2.a0_2 selector = new c2.a0_2(1);
        l1.g_2 entry = (l1.g_2) selectBestEntry(family.a, style, selector);
        if (entry == null) {
            return null;
        }
        int resId = entry.f;
        String name = entry.a;
        CompatHandler provider = m1.g_2.a;
        Typeface result = provider.createFromResources(context, resources, resId, name, style);
        if (result != null) {
            // The cache key is built with 0 as its fourth argument, and only a non-null typeface
            // is stored.
            String key = m1.g_2.b(resources, resId, name, 0, style);
            m1.g_2.b.b(key, result);
        }
        long nativeHandle = 0;
        if (result != null) {
            // The native handle is read reflectively to map the typeface back to its family.
            try {
                Field nativeInstance = Typeface.class.getDeclaredField("native_instance");
                nativeInstance.setAccessible(true);
                nativeHandle = ((Number) nativeInstance.get(result)).longValue();
            } catch (NoSuchFieldException e) {
                Log.e("TypefaceCompatBaseImpl", "Could not retrieve font from family.", e);
            } catch (IllegalAccessException e) {
                Log.e("TypefaceCompatBaseImpl", "Could not retrieve font from family.", e);
            }
        }
        // Target must be the ConcurrentHashMap built for kind 28. A handle of 0 means no typeface
        // was made or the reflective read failed, so nothing is recorded and the typeface is still
        // returned.
        if (nativeHandle != 0) {
            ((ConcurrentHashMap) this.target).put(nativeHandle, family);
        }
        return result;
    }

    public Typeface createFromUri(Context context, r1.g_2[] entries, int style) {
        // An empty array returns null before any selection is made.
        if (entries.length < 1) {
            return null;
        }
        r1.g_2 entry = findBestFont(style, entries);
        InputStream stream = null;
        try {
            Uri uri = entry.a;
            ContentResolver resolver = context.getContentResolver();
            stream = resolver.openInputStream(uri);
            return createFromInputStream(context, stream);
        } catch (IOException e) {
            return null;
        } finally {
            // Runs on every path, also when openInputStream threw and stream is still null.
            h3.a_2.g(stream);
        }
    }

    public Typeface createFromInputStream(Context context, InputStream stream) {
        File cacheFile = h3.a_2.q(context);
        // With no cache file nothing is read from the stream, and the stream is left for the
        // caller to close.
        if (cacheFile == null) {
            return null;
        }
        try {
            if (h3.a_2.i(cacheFile, stream)) {
                return Typeface.createFromFile(cacheFile.getPath());
            }
            return null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            // The temporary file is deleted on every path, after a successful load as well as on
            // failure.
            cacheFile.delete();
        }
    }

    public Typeface createFromResources(Context context, Resources resources, int resId, String path, int style) {
        File cacheFile = h3.a_2.q(context);
        if (cacheFile == null) {
            return null;
        }
        try {
            if (h3.a_2.h(cacheFile, resources, resId)) {
                return Typeface.createFromFile(cacheFile.getPath());
            }
            return null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            cacheFile.delete();
        }
    }

    public r1.g_2 findBestFont(int weight, r1.g_2[] entries) {
        c2.a0_2 selector = new c2.a0_2(0);
        return (r1.g_2) selectBestEntry(entries, weight, selector);
    }

    public int getDecoratedEnd(View view) {
        switch (this.kind) {
            case 0: {
                n2.n0_2 baseParams = (n2.n0_2) view.getLayoutParams();
                n2.m0_2 layoutManager = (n2.m0_2) this.target;
                layoutManager.getClass();
                n2.n0_2 fullParams = (n2.n0_2) view.getLayoutParams();
                // Kind 0 measures horizontally and any other kind vertically. The end adds the b
                // rect's right and the right margin: right 100, b.right 8 and margin 4 give 112.
                return view.getRight() + fullParams.b.right + baseParams.rightMargin;
            }
            default: {
                n2.n0_2 baseParams = (n2.n0_2) view.getLayoutParams();
                n2.m0_2 layoutManager = (n2.m0_2) this.target;
                layoutManager.getClass();
                n2.n0_2 fullParams = (n2.n0_2) view.getLayoutParams();
                return view.getBottom() + fullParams.b.bottom + baseParams.bottomMargin;
            }
        }
    }

    public int getDecoratedStart(View view) {
        switch (this.kind) {
            case 0: {
                n2.n0_2 baseParams = (n2.n0_2) view.getLayoutParams();
                n2.m0_2 layoutManager = (n2.m0_2) this.target;
                layoutManager.getClass();
                n2.n0_2 fullParams = (n2.n0_2) view.getLayoutParams();
                // The start subtracts in the same way: left 20, b.left 8 and margin 4 give 8.
                return view.getLeft() - fullParams.b.left - baseParams.leftMargin;
            }
            default: {
                n2.n0_2 baseParams = (n2.n0_2) view.getLayoutParams();
                n2.m0_2 layoutManager = (n2.m0_2) this.target;
                layoutManager.getClass();
                n2.n0_2 fullParams = (n2.n0_2) view.getLayoutParams();
                return view.getTop() - fullParams.b.top - baseParams.topMargin;
            }
        }
    }

    public void runPendingActions() {
        ((g2.t_2) this.target).L.J();
    }

    public void applyTransition(g2_2 fragment, ArrayList inputs, ArrayList outputs, h2_2 holder) {
        i2_2.t(holder.a, fragment);
    }

    public void openCameraIfReady() {
        switch (this.kind) {
            case 0: {
                p.a0_2 cam = (p.a0_2) this.target;
                // Only kind 0 acts, and only when q.H is 2 and C is 4. The other kinds routed here
                // from A do nothing.
                if (cam.q.H == 2 && cam.C == 4) {
                    ((p.a0_2) this.target).D(5);
                }
                return;
            }
            default:
                return;
        }
    }

    @Override
    public void a(i.o_2 menu, boolean allMenusAreClosing) {
        boolean isSubMenu = menu instanceof i.i0_2;
        if (isSubMenu) {
            // For a submenu, c(false) is called on the menu from k() before the callback is told.
            menu.k().c(false);
        }
        j.m_2 presenter = (j.m_2) this.target;
        i.b0_2 callback = presenter.K;
        if (callback != null) {
            callback.a(menu, allMenusAreClosing);
        }
    }

    @Override
    public Object get() {
        l0.a_2 spec = (l0.a_2) this.target;
        int encoding = h3.a_2.A(spec);
        int bitDepth = h3.a_2.B(spec);
        int channels = spec.e;
        // A channel count of -1 means none was given and falls back to 1.
        if (channels == -1) {
            o2.h_2.t("DefAudioResolver", "Using fallback AUDIO channel count: 1");
            channels = 1;
        } else {
            o2.h_2.t("DefAudioResolver", "Using supplied AUDIO channel count: " + channels);
        }
        Range sampleRateRange = spec.d;
        int sampleRate;
        // The range l0.a_2.g selects 44100 Hz. Any other range is resolved with its upper bound
        // passed as the last argument.
        if (l0.a_2.g.equals(sampleRateRange)) {
            o2.h_2.t("DefAudioResolver", "Using fallback AUDIO sample rate: 44100Hz");
            sampleRate = 44100;
        } else {
            sampleRate = h3.a_2.D(sampleRateRange, channels, bitDepth, (Integer) sampleRateRange.getUpper());
            StringBuilder logBuilder = new StringBuilder("Using AUDIO sample rate resolved from AudioSpec: ");
            logBuilder.append(sampleRate);
            logBuilder.append("Hz");
            String logMsg = logBuilder.toString();
            o2.h_2.t("DefAudioResolver", logMsg);
        }
        List emptyCodecInfos = o0.j_2.e;
        h.g_2 builder = new h.g_2(5);
        builder.G = -1;
        builder.H = -1;
        builder.I = -1;
        builder.J = -1;
        // All four fields are overwritten, so the -1 defaults never reach j().
        builder.G = encoding;
        builder.J = bitDepth;
        builder.I = channels;
        builder.H = sampleRate;
        return builder.j();
    }

    @Override
    public c2_2 j(View view, c2_2 insets) {
        CoordinatorLayout parent = (CoordinatorLayout) this.target;
        c2_2 oldInsets = parent.T;
        boolean areEqual = t1.b_2.a(oldInsets, insets);
        // When the new insets equal the stored ones, nothing changes and no layout is requested.
        if (!areEqual) {
            parent.T = insets;
            int topInset = insets.d();
            boolean inset = topInset > 0;
            parent.U = inset;
            Drawable bg = parent.getBackground();
            // Drawing stays enabled while there is a positive top inset or a background.
            boolean shouldDraw = inset || bg != null;
            parent.setWillNotDraw(!shouldDraw);
            a2_2 inner = insets.a;
            if (!inner.m()) {
                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    WeakHashMap consumed = v0_2.a;
                    boolean alignedToWindow = u1.e0_2.b(child);
                    if (alignedToWindow) {
                        h1.d_2 params = (h1.d_2) child.getLayoutParams();
                        if (params.a != null && inner.m()) {
                            break;
                        }
                    }
                }
            }
            parent.requestLayout();
        }
        return insets;
    }

    @Override
    public void k(i.o_2 menu) {
        ActionMenuView bar = (ActionMenuView) this.target;
        // Menu changes are forwarded only when a previous listener e0 is set.
        i.m_2 previous = bar.e0;
        if (previous != null) {
            previous.k(menu);
        }
    }

    @Override
    public void m(i.o_2 menu, i.q_2 item) {
        i.h_2 next = null;
        i.i_2 navHost = (i.i_2) this.target;
        Handler handler = navHost.M;
        // A null token drops every pending callback and message on this handler, not only those of
        // this menu.
        handler.removeCallbacksAndMessages(null);
        int index = -1;
        int posIndex = 0;
        int i = 0;
        while (true) {
            int size = ((i.i_2) this.target).O.size();
            if (i >= size) {
                break;
            }
            i.h_2 cached = (i.h_2) ((i.i_2) this.target).O.get(i);
            i.o_2 visible = cached.b;
            boolean visibleIsPosition = menu == visible;
            if (!visibleIsPosition) {
                i++;
                continue;
            }
            posIndex = i;
            index = i;
            break;
        }
        // A menu not found in O schedules nothing. When it is the last entry, next stays null.
        if (index == -1) {
            return;
        }
        int posIndex2 = posIndex + 1;
        int resolvedIndex = posIndex2;
        int cachedSize = ((i.i_2) this.target).O.size();
        if (resolvedIndex < cachedSize) {
            next = (i.h_2) ((i.i_2) this.target).O.get(posIndex2);
        }
        i.g_2 task = new i.g_2(this, next, item, menu, 0);
        long uptime = SystemClock.uptimeMillis();
        long delay = 200L;
        // The task is posted 200 ms ahead with the menu as its token, which lets t remove it by
        // that same menu before it runs.
        long scheduleTime = uptime + delay;
        ((i.i_2) this.target).M.postAtTime(task, menu, scheduleTime);
    }

    @Override
    public boolean n(i.o_2 subMenu) {
        if (subMenu == ((j.m_2) this.target).I) {
            return false;
        }
        i.i0_2 provider = (i.i0_2) subMenu;
        provider.A.getClass();
        j.m_2 target = (j.m_2) this.target;
        target.getClass();
        i.b0_2 callback = target.K;
        if (callback != null) {
            return callback.n(subMenu);
        }
        return false;
    }

    @Override
    public String o(z0.i_2 result) {
        int i = this.kind;
        switch (i) {
            case 21: {
                c0.d_2 future = (c0.d_2) this.target;
                // A second result fails this check, so a result is set at most once per future.
                // The returned string is only a label.
                v.c_2.p("The result can only set once!", future.e == null);
                future.e = result;
                return "FutureChain[" + future + "]";
            }
            default: {
                c0.l_2 list = (c0.l_2) this.target;
                v.c_2.p("The result can only set once!", list.i == null);
                list.i = result;
                return "ListFuture[" + this + "]";
            }
        }
    }

    @Override
    public void q(int level) {
        return;
    }

    @Override
    public void r(int level) {
        return;
    }

    @Override
    public void t(i.o_2 menu, MenuItem item) {
        i.i_2 navHost = (i.i_2) this.target;
        navHost.M.removeCallbacksAndMessages(menu);
    }

    @Override
    public boolean u(i.o_2 menu, MenuItem item) {
        ActionMenuView bar = (ActionMenuView) this.target;
        j.p_2 listener = bar.j0;
        boolean handled = false;
        if (listener != null) {
            Iterator it = ((CopyOnWriteArrayList) ((s3_2) listener).G.p0.I).iterator();
            if (it.hasNext()) {
                androidx.lifecycle.x_2.n(it.next());
                throw null;
            }
        }
        return handled;
    }

    @Override
    public x.h0_2 v() {
        return (x.h0_2) this.target;
    }

    @Override
    public void w() {
        // Any kind other than 1 just calls a() on the d1_2 target.
        switch (this.kind) {
            case 1: {
                g2.q_2 fragment = (g2.q_2) this.target;
                g2.o_2 anim = fragment.n0;
                // g().a is cleared before the view's animation is cleared, and g().b is cleared on
                // every call.
                if ((anim == null ? null : anim.a) != null) {
                    View view = anim == null ? null : anim.a;
                    fragment.g().a = null;
                    view.clearAnimation();
                }
                fragment.g().b = null;
                return;
            }
            default:
                ((d1_2) this.target).a();
                return;
        }
    }

    @Override
    public void y(Throwable error) {
        switch (this.kind) {
            case 0: {
                // For an x.k0_2 error, the first group whose use cases contain the failed one is
                // looked up. With no match or no surfaces nothing is posted; otherwise only the
                // first surface is handed to the executor from g5.y_2.n().
                if (error instanceof x.k0_2) {
                    p.a0_2 cam = (p.a0_2) this.target;
                    x.l0_2 useCase = ((x.k0_2) error).d;
                    q1_2 found = null;
                    for (q1_2 group : (Collection<q1_2>) cam.d.Q()) {
                        boolean hasUseCase = group.b().contains(useCase);
                        if (!hasUseCase) {
                            continue;
                        }
                        found = group;
                        break;
                    }
                    if (found == null) {
                        return;
                    }
                    p.a0_2 owner = (p.a0_2) this.target;
                    owner.getClass();
                    b0.d_2 callbackExecutor = g5.y_2.n();
                    List surfaces = found.e;
                    if (surfaces.isEmpty()) {
                        return;
                    }
                    n1_2 surface = (n1_2) surfaces.get(0);
                    Throwable throwable = new Throwable();
                    owner.r("Posting surface closed", throwable);
                    k0_2 runnable = new k0_2(surface, 8, found);
                    callbackExecutor.execute(runnable);
                    return;
                }
                // A cancelled configuration is only logged and leaves the camera state untouched.
                if (error instanceof CancellationException) {
                    p.a0_2 cam = (p.a0_2) this.target;
                    cam.r("Unable to configure camera cancelled", null);
                    return;
                }
                p.a0_2 cam = (p.a0_2) this.target;
                // The camera state is updated through E while C is still 4, before the error type
                // is inspected, so access errors and timeouts below only add a log line.
                boolean isOpening = cam.C == 4;
                if (isOpening) {
                    v.e_2 err = new v.e_2(4, error);
                    cam.E(4, err, true);
                }
                if (error instanceof CameraAccessException) {
                    cam.r("Unable to configure camera due to " + error.getMessage(), null);
                    return;
                }
                if (error instanceof TimeoutException) {
                    o2.h_2.u("Camera2CameraImpl", "Unable to configure camera " + cam.k.a + ", timeout!");
                    return;
                }
                return;
            }
            case 1: {
                e1_2 cap = (e1_2) this.target;
                synchronized (cap.a) {
                    ((k2_2) cap.e.H).stop();
                    int status = p.w_2.f(cap.l);
                    boolean openCancelled = error instanceof CancellationException;
                    // Only statuses 3, 5 and 6 end the session through b(), and never when the
                    // failure is a CancellationException. The stop on cap.e.H runs first for every
                    // error, all under the cap.a lock.
                    if ((status == 3 || status == 5 || status == 6) && !openCancelled) {
                        String errorMsg = "Opening session with fail ".concat(p.w_2.h(cap.l));
                        o2.h_2.k0("CaptureSession", errorMsg, error);
                        cap.b();
                    }
                }
                return;
            }
            case 3: {
                g2_2 node = (g2_2) this.target;
                node.o();
                h1_2 reg = node.b;
                // Every entry that comes before node in reg.d() gets o() as well, and if node is
                // absent all entries get it. The removal from reg.e is done under the reg.b lock.
                for (g2_2 item : (ArrayList<g2_2>) reg.d()) {
                    if (item == node) {
                        break;
                    }
                    item.o();
                }
                synchronized (reg.b) {
                    ((Set) reg.e).remove(node);
                }
                return;
            }
            case 4: {
                Throwable throwable = error;
                String errorMsg = "Downstream node failed to provide Surface.";
                o2.h_2.k0("SurfaceProcessorNode", errorMsg, throwable);
                return;
            }
            case 5: {
                l0.g0_2 rec = (l0.g0_2) this.target;
                boolean recordingExists = rec.n != null;
                v.c_2.p("In-progress recording shouldn't be null", recordingExists);
                // rec.n must be non-null here. An error that arrives while n.n is set is ignored;
                // otherwise the error code is 8 without z and 6 with it.
                boolean stopping = rec.n.n;
                if (!stopping) {
                    Throwable throwable = error;
                    o2.h_2.t("Recorder", "Encodings end with error: " + throwable);
                    int errorCode = rec.z == null ? 8 : 6;
                    rec.h(errorCode);
                    return;
                }
                return;
            }
            default: {
                Throwable throwable = error;
                String errorMsg = "VideoEncoder configuration failed.";
                o2.h_2.k0("VideoEncoderSession", errorMsg, throwable);
                w0_2 session = (w0_2) this.target;
                session.b();
                return;
            }
        }
    }
}
