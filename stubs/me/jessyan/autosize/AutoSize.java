// Stands in for AndroidAutoSize (me.jessyan.autosize, not served): sets up AutoSizeConfig once and
// converts an activity's density so the screen spans the design size in dp.
package me.jessyan.autosize;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

public final class AutoSize {
    private AutoSize() {
    }

    public static void initCompatMultiProcess(Context context) {
        checkAndInit(context);
    }

    public static void checkAndInit(Context context) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        if (config.getApplication() == null) config.init((Application) context.getApplicationContext());
    }

    public static void autoConvertDensityOfGlobal(Activity activity) {
        AutoSizeConfig c = AutoSizeConfig.getInstance();
        float density = c.isBaseOnWidth()
                ? c.getScreenWidth() * 1f / c.getDesignWidthInDp()
                : c.getScreenHeight() * 1f / c.getDesignHeightInDp();
        DisplayMetrics system = c.getApplication().getResources().getDisplayMetrics();
        float fontScale = c.isExcludeFontScale() ? 1f : system.scaledDensity / system.density;
        // Only these DisplayMetrics change. AndroidAutoSize also rewrites the resources'
        // Configuration (densityDpi and the screen width and height in dp), which stays untouched
        // here.
        for (DisplayMetrics m : new DisplayMetrics[]{activity.getResources().getDisplayMetrics(), system}) {
            if (c.getUnitsManager().isSupportDP()) {
                m.density = density;
                m.densityDpi = (int) (density * 160);
            }
            if (c.getUnitsManager().isSupportSP()) m.scaledDensity = density * fontScale;
        }
    }
}
