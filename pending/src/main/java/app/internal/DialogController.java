package app.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertController$RecycleListView;
import androidx.core.widget.NestedScrollView;

import com.norvomex.app.R;

import app.internal.j_2;

/**
 * Holds the alert dialog's layout ids, views and content. The layout ids come from the
 * alertDialogStyle theme attributes.
 */
public final class DialogController {
    public final Context context;
    public final j_2 dialog;
    public final Window window;
    public final int dialogLayout;
    public final int listLayout;
    public final int listItemLayout;
    public final int buttonLayout;
    public final boolean centerButtons;

    public final DialogHandler handler;

    public CharSequence title;
    public View customView;
    public TextView messageView;
    public Button positiveButton;
    public Button negativeButton;
    public Button neutralButton;

    public Drawable icon;
    public ImageView iconView;
    public TextView titleView;

    public ListAdapter listAdapter;
    public AlertController$RecycleListView listView;
    public int checkedItem = -1;
    public int selectedIndex = 0;

    public NestedScrollView scrollView;

    /**
     * Created by the field initializer, before the constructor body assigns handler. A click only
     * reaches handler later, when it runs.
     */
    public final ClickHandler buttonClickListener = new ClickHandler(0, this);

    public DialogController(Context context, j_2 dialog, Window window) {
        this.context = context;
        this.dialog = dialog;
        this.window = window;
        this.handler = new DialogHandler(dialog);
        // Attributes at indices 2, 5 and 1 are read and discarded. Every read has to happen before
        // recycle, because the TypedArray must not be used after it.
        TypedArray typedArrayObtainStyledAttributes = context.obtainStyledAttributes(null, e.a_2.e, R.attr.alertDialogStyle, 0);
        this.dialogLayout = typedArrayObtainStyledAttributes.getResourceId(0, 0);
        typedArrayObtainStyledAttributes.getResourceId(2, 0);
        this.listLayout = typedArrayObtainStyledAttributes.getResourceId(4, 0);
        typedArrayObtainStyledAttributes.getResourceId(5, 0);
        this.listItemLayout = typedArrayObtainStyledAttributes.getResourceId(7, 0);
        this.buttonLayout = typedArrayObtainStyledAttributes.getResourceId(3, 0);
        // Missing layout ids default to 0, and centerButtons defaults to true.
        this.centerButtons = typedArrayObtainStyledAttributes.getBoolean(6, true);
        typedArrayObtainStyledAttributes.getDimensionPixelSize(1, 0);
        typedArrayObtainStyledAttributes.recycle();
        dialog.l().g(1);
    }

    /**
     * Each indicator is VISIBLE (0) when the view can scroll that way, and otherwise INVISIBLE
     * (4), so it keeps its space. A null indicator is skipped.
     */
    public static void updateScrollIndicators(View view, View view2, View view3) {
        int i2 = 4;
        if (view2 != null) {
            view2.setVisibility(view.canScrollVertically(-1) ? 0 : 4);
        }
        if (view3 != null) {
            if (view.canScrollVertically(1)) {
                i2 = 0;
            }
            view3.setVisibility(i2);
        }
    }

    /**
     * When view is null, view2 is used and inflated if it is a ViewStub. Otherwise view2 is
     * detached from its parent and view is used. If both are null, the result is null.
     */
    public static ViewGroup resolveContainer(View view, View view2) {
        if (view == null) {
            if (view2 instanceof ViewStub) {
                view2 = ((ViewStub) view2).inflate();
            }
            return (ViewGroup) view2;
        }
        if (view2 != null) {
            ViewParent parent = view2.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view2);
            }
        }
        if (view instanceof ViewStub) {
            view = ((ViewStub) view).inflate();
        }
        return (ViewGroup) view;
    }
}
