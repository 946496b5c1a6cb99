// Stands in for XPopup's DrawerPopupView (com.lxj.xpopup, not served): content at the start side,
// full height unless getPopupHeight() says otherwise.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

/**
 * The content simply appears at the start edge, unlike XPopup's drawer, which slides in.
 */
public class DrawerPopupView extends BasePopupView {
    public DrawerPopupView(Context context) {
        super(context);
    }

    @Override
    int contentGravity() {
        return Gravity.START | Gravity.TOP;
    }

    @Override
    int defaultHeight() {
        return LayoutParams.MATCH_PARENT;
    }
}
