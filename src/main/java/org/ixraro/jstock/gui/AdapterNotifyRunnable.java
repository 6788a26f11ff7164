/*
 * Posts a task to the owner's recycler view that calls notifyItemChanged for the stored position,
 * so the row refresh runs on a later pass of the view's message queue rather than during run
 * itself.
 */
package org.ixraro.jstock.gui;

final class AdapterNotifyRunnable implements Runnable {
    private final IndexFragment owner;
    private final int position;

    AdapterNotifyRunnable(IndexFragment owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        owner.recyclerView.post(new Runnable() {
            @Override
            public void run() {
                owner.adapter.notifyItemChanged(position);
            }
        });
    }
}
