package com.pelrovia.tukhaidang.sdk.core.tender;

import android.app.Activity;
import android.content.Context;

import com.pelrovia.tukhaidang.sdk.core.universal_model.play_model.PlayingModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * What a pay helper does, from the channel list to the payment. Java, so that
 * isImmediacyToPay reads as a property from Kotlin.
 *
 * @param <T> the channel list as the server sends it
 */
public interface TenderHelperCycle<T> {
    void init(Activity activity);

    void setPlayResultListener(OnTenderResultListener playResultListener);

    OnTenderResultListener getPlayResListener();

    void queryHistoryOrder(Activity activity, boolean ignoredConsumed);

    void onPayIngVersion(int mVersion);

    /** true: pay at once with the given parameters, without showing the channel list. */
    boolean isImmediacyToPay();

    void getPayListChanel(PlayingModel mParam, Function1<T, Unit> onSuccess, Function2<Integer, String, Unit> onError);

    void onDestroy();

    void toPay(Context mContext, PlayingModel mParam);
}
