// Stands in for XPopup's BasePopupView (com.lxj.xpopup, not served): a view laid over the host
// activity's window, its getImplLayoutId() content placed by the subclass and sized by
// getPopupWidth/getPopupHeight (0 = wrap) within getMaxWidth/getMaxHeight (0 = no limit).
// Tapping the shadow or pressing back dismisses it.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.lxj.xpopup.interfaces.SimpleCallback;

public abstract class BasePopupView extends FrameLayout {
    public boolean hasStatusBar = true;
    public boolean hasNavigationBar = true;
    public int shadowBgColor = 0x7F000000;
    public SimpleCallback popupCallback;

    private Window hostWindow;
    private boolean created;
    private boolean showing;
    private final FrameLayout box;

    public BasePopupView(Context context) {
        super(context);
        box = new FrameLayout(context) {
            @Override
            protected void onMeasure(int widthSpec, int heightSpec) {
                super.onMeasure(limit(widthSpec, getMaxWidth()), limit(heightSpec, getMaxHeight()));
            }
        };
        box.setClickable(true);
        setOnClickListener(v -> dismiss());
        setFocusableInTouchMode(true);
    }

    private static int limit(int spec, int max) {
        if (max <= 0) return spec;
        int mode = MeasureSpec.getMode(spec);
        int size = mode == MeasureSpec.UNSPECIFIED ? max : Math.min(MeasureSpec.getSize(spec), max);
        return MeasureSpec.makeMeasureSpec(size, mode == MeasureSpec.UNSPECIFIED ? MeasureSpec.AT_MOST : mode);
    }

    /** Where the content sits in the window. */
    int contentGravity() {
        return Gravity.CENTER;
    }

    /** Content height when getPopupHeight() gives 0. */
    int defaultHeight() {
        return LayoutParams.WRAP_CONTENT;
    }

    /**
     * Adds the popup and calls onCreate and onShow straight away, with no animation, unlike
     * XPopup, which animates the popup and its shadow in before calling onShow.
     */
    public BasePopupView show() {
        if (showing) return this;
        Context c = getContext();
        while (!(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        hostWindow = ((Activity) c).getWindow();
        if (!created) {
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), box, true);
            addView(box);
        }
        int w = getPopupWidth(), h = getPopupHeight();
        box.setLayoutParams(new LayoutParams(w > 0 ? w : LayoutParams.WRAP_CONTENT,
                h > 0 ? h : defaultHeight(), contentGravity()));
        setBackgroundColor(shadowBgColor);
        int ui = (hasStatusBar ? 0 : View.SYSTEM_UI_FLAG_FULLSCREEN)
                | (hasNavigationBar ? 0 : View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        setSystemUiVisibility(ui);
        ((ViewGroup) hostWindow.getDecorView()).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        requestFocus();
        showing = true;
        if (!created) {
            created = true;
            onCreate();
        }
        onShow();
        if (popupCallback != null) popupCallback.onShow(this);
        return this;
    }

    /**
     * Removes the view and calls onDismiss at once, unlike XPopup, which first animates the popup
     * out.
     */
    public void dismiss() {
        if (!showing) return;
        showing = false;
        ((ViewGroup) getParent()).removeView(this);
        onDismiss();
        if (popupCallback != null) popupCallback.onDismiss(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public Window getHostWindow() {
        return hostWindow;
    }

    protected int getImplLayoutId() {
        return 0;
    }

    protected int getMaxWidth() {
        return 0;
    }

    protected int getMaxHeight() {
        return 0;
    }

    protected int getPopupWidth() {
        return 0;
    }

    protected int getPopupHeight() {
        return 0;
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }
}
