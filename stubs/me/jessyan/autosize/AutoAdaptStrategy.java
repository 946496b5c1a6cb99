// Stands in for AndroidAutoSize's AutoAdaptStrategy (me.jessyan.autosize, not served).
package me.jessyan.autosize;

import android.app.Activity;

public interface AutoAdaptStrategy {
    void applyAdapt(Object target, Activity activity);
}
