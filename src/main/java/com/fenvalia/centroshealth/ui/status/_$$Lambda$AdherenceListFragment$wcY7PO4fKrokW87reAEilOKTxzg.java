/*
 * A stateless RxJava Function shared through one INSTANCE; apply hands back its argument
 * unchanged, as the same List object.
 */
package com.fenvalia.centroshealth.ui.status;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Stateless singleton Function: the list -> list lambda of AdherenceListFragment.updateUI.
 */
public final /* synthetic */ class _$$Lambda$AdherenceListFragment$wcY7PO4fKrokW87reAEilOKTxzg implements Function {
    public static final /* synthetic */ _$$Lambda$AdherenceListFragment$wcY7PO4fKrokW87reAEilOKTxzg INSTANCE = new _$$Lambda$AdherenceListFragment$wcY7PO4fKrokW87reAEilOKTxzg();

    private /* synthetic */ _$$Lambda$AdherenceListFragment$wcY7PO4fKrokW87reAEilOKTxzg() {
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        // A non-List argument throws ClassCastException here, which RxJava passes downstream as an
        // error.
        List list = (List) obj;
        return list;
    }
}
