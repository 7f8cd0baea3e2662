/*
 * A stateless RxJava Function shared through one INSTANCE; apply hands back its argument
 * unchanged, as the same List object.
 */
package com.fenvalia.centroshealth.ui.status;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Stateless singleton Function: the list -> list lambda of AdherenceFragment.getAdherenceInfo.
 */
public final /* synthetic */ class _$$Lambda$AdherenceFragment$QBGIjMJUuBLjKZELeHudiaxkvyU implements Function {
    public static final /* synthetic */ _$$Lambda$AdherenceFragment$QBGIjMJUuBLjKZELeHudiaxkvyU INSTANCE = new _$$Lambda$AdherenceFragment$QBGIjMJUuBLjKZELeHudiaxkvyU();

    private /* synthetic */ _$$Lambda$AdherenceFragment$QBGIjMJUuBLjKZELeHudiaxkvyU() {
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        // A non-List argument throws ClassCastException here, which RxJava passes downstream as an
        // error.
        List list = (List) obj;
        return list;
    }
}
