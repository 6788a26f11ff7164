package com.like;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Stand-in for LikeButton (com.github.jd-alexander:LikeButton, not served by a registry): a
 * toggle that a click turns liked or unliked, telling its listener; setLiked only shows a state.
 * The icon is the platform's star, without the original's animation.
 */
public class LikeButton extends ImageView implements View.OnClickListener {
    private boolean liked;
    private OnLikeListener onLikeListener;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        updateIcon();
    }

    public void setOnLikeListener(OnLikeListener onLikeListener) {
        this.onLikeListener = onLikeListener;
    }

    public void setLiked(Boolean liked) {
        this.liked = liked;
        updateIcon();
    }

    public boolean isLiked() {
        return liked;
    }

    @Override
    public void onClick(View view) {
        liked = !liked;
        updateIcon();
        if (onLikeListener != null) {
            if (liked) {
                onLikeListener.liked(this);
            } else {
                onLikeListener.unLiked(this);
            }
        }
    }

    private void updateIcon() {
        setImageResource(liked ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
    }
}
