// Stands in for AndroidAutoSize's DefaultAutoAdaptStrategy (me.jessyan.autosize, not served).
package me.jessyan.autosize;

import android.app.Activity;

public class DefaultAutoAdaptStrategy implements AutoAdaptStrategy {
    @Override
    public void applyAdapt(Object target, Activity activity) {
        onAdaptListener listener = AutoSizeConfig.getInstance().getOnAdaptListener();
        if (listener != null) listener.onAdaptBefore(target, activity);
        // Always uses the global design size; unlike AndroidAutoSize, CancelAdapt and CustomAdapt
        // targets get no special handling.
        AutoSize.autoConvertDensityOfGlobal(activity);
        if (listener != null) listener.onAdaptAfter(target, activity);
    }
}
