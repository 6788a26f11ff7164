/*
 * Drives drag-to-reorder and swipe-to-remove for a recycler list and reports moves and removals to
 * the host ListChangeListener. During a gesture it translates the row, fades it while it is swiped
 * and raises its elevation; clearView puts translation, alpha and elevation back to rest. Holders
 * that implement DialogActionListener get onNegative when a gesture picks them up and onPositive
 * when the row is released. Swipe and long-press drag can each be switched off at runtime through
 * the two public flags.
 */
package org.ixraro.jstock.gui;

import android.graphics.Canvas;
import android.view.View;

import androidx.core.view.ViewCompat;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public final class SwipeTouchCallback extends ItemTouchHelper.Callback {

    public final ListChangeListener host;
    /**
     * Read by ItemTouchHelper through isItemViewSwipeEnabled, so a change applies to the next
     * gesture.
     */
    public boolean swipeEnabled = true;
    public boolean longPressEnabled = true;

    public SwipeTouchCallback(ListChangeListener host) {
        this.host = host;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag works up and down, and swipe works either way horizontally, where START and END
        // follow the layout direction.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper that the move took effect, so the host is expected
        // to have reordered its data by then.
        host.onItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The position can be RecyclerView.NO_POSITION, which is -1, if the adapter changed since
        // the last layout.
        host.onItemRemoved(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Holders that implement DialogActionListener are told when a gesture picks them up.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof DialogActionListener) {
            ((DialogActionListener) viewHolder).onNegative();
        }
        // Called after the notice, so ItemTouchHelper's own handling of the selection still runs.
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder sh) {
        final View view = sh.itemView;
        // Restores the elevation that onChildDraw saved when the gesture began, then clears the
        // tag so the next gesture saves a fresh value.
        final Object prev = view.getTag(R.id.item_touch_helper_previous_elevation);
        if (prev instanceof Float) {
            ViewCompat.setElevation(view, (Float) prev);
        }
        view.setTag(R.id.item_touch_helper_previous_elevation, null);

        view.setTranslationX(0f);
        view.setTranslationY(0f);

        final View holderView = sh.itemView;
        // Alpha and elevation are set to their resting values, 1 and 0, undoing the swipe fade and
        // the drag lift.
        holderView.setAlpha(1f);
        ViewCompat.setElevation(holderView, 0f);
        if (sh instanceof DialogActionListener) {
            ((DialogActionListener)sh).onPositive();
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View view = viewHolder.itemView;
        if (isCurrentlyActive) {
            // The tag is null only on the first active frame of a gesture, so the original
            // elevation is saved just once.
            Object originalElevation = view.getTag(R.id.item_touch_helper_previous_elevation);
            if (originalElevation == null) {
                originalElevation = ViewCompat.getElevation(view);

                // Lift the active item above all other items.
                float newElevation = 1f + findMaxElevation(recyclerView, view);
                ViewCompat.setElevation(view, newElevation);
                view.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
            }
        }

        view.setTranslationX(dX);
        view.setTranslationY(dY);

        final View holderView = viewHolder.itemView;

        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Alpha falls in a straight line with distance: on a 400 px row, dX of -100 gives
            // 0.75, and a full-width swipe gives 0.
            float percent = 1.0f - Math.abs(dX) / (float) holderView.getWidth();
            holderView.setAlpha(percent);
        } else if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && isCurrentlyActive) {
            // While the row is dragged, this fixed 4 dp lift replaces the elevation set above.
            final float liftActive = GuiUtils.dpToPxExact(4f);
            ViewCompat.setElevation(holderView, liftActive);
        }
    }

    /**
     * Returns the highest elevation among the other attached children, or 0 when there are none.
     */
    private float findMaxElevation(RecyclerView recyclerView, View itemView) {
        final int count = recyclerView.getChildCount();
        float max = 0;
        for (int i = 0; i < count; i++) {
            final View child = recyclerView.getChildAt(i);
            if (child == itemView) {
                continue;
            }
            final float elevation = ViewCompat.getElevation(child);
            if (elevation > max) {
                max = elevation;
            }
        }
        return max;
    }
}
