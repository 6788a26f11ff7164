package app.info;

import android.os.Bundle;

import org.ixraro.jstock.engine.CountryUtils;

import meldalix.MeldaLix;

public final class SummaryLoaderCallbacks implements j1.a_2.a_3 {
    public final InfoFragment fragment;

    public SummaryLoaderCallbacks(InfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final k1.b_2<MeldaLix> y(int i, Bundle bundle) {
        String code = CountryUtils.normalizeCode(fragment.stockInfo.code.toString());
        return new com.google.android.gms.auth.api.signin.internal.f_2(fragment.M(), code);
    }

    @Override
    public final void h(k1.b_2 loader, Object data) {
        fragment.onSummaryLoaded((MeldaLix) data);
    }

    @Override
    public final void q() {}
}
