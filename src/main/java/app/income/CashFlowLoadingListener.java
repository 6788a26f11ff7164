package app.income;

/**
 * Runs when the fragment's ad section has loaded its ad: the ad section is then shown in the list.
 */
public final class CashFlowLoadingListener implements Runnable {

    public final CashFlowFragment fragment;

    public CashFlowLoadingListener(CashFlowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        org.ixraro.jstock.gui.GuiUtils.showAd(fragment.adapter, fragment.loadingDialog);
    }
}
