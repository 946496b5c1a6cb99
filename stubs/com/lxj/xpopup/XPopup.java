// Stands in for XPopup (com.lxj.xpopup, not served): the Builder members this SDK calls.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

public class XPopup {
    public static class Builder {
        private final Context context;
        private boolean hasStatusBar = true;
        private boolean hasNavigationBar = true;
        private Integer shadowBgColor;
        private SimpleCallback callback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder hasStatusBar(boolean has) {
            hasStatusBar = has;
            return this;
        }

        public Builder hasNavigationBar(boolean has) {
            hasNavigationBar = has;
            return this;
        }

        /** No blur here: the shadow colour alone dims the activity. */
        public Builder hasBlurBg(boolean has) {
            // The argument is ignored here, whereas in XPopup hasBlurBg(true) blurs the activity
            // behind the popup.
            return this;
        }

        public Builder shadowBgColor(int color) {
            shadowBgColor = color;
            return this;
        }

        public Builder setPopupCallback(SimpleCallback callback) {
            this.callback = callback;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.hasStatusBar = hasStatusBar;
            popupView.hasNavigationBar = hasNavigationBar;
            if (shadowBgColor != null) popupView.shadowBgColor = shadowBgColor;
            popupView.popupCallback = callback;
            return popupView;
        }
    }
}
