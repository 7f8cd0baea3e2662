package com.fenvalia.centroshealth.ui.status;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Stateless singleton Function that passes each list to AdherenceListFragment._lambda$updateUI$0.
 */
public final /* synthetic */ class _$$Lambda$AdherenceListFragment$wcY7PO4fKrokW87reAEilOKTxzg implements Function {
    public static final /* synthetic */ _$$Lambda$AdherenceListFragment$wcY7PO4fKrokW87reAEilOKTxzg INSTANCE = new _$$Lambda$AdherenceListFragment$wcY7PO4fKrokW87reAEilOKTxzg();

    private /* synthetic */ _$$Lambda$AdherenceListFragment$wcY7PO4fKrokW87reAEilOKTxzg() {
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        List list = (List) obj;
        AdherenceListFragment._lambda$updateUI$0(list);
        // The same list is returned unchanged, so the stream's element type is kept.
        return list;
    }
}
