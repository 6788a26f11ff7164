package com.like;

/**
 * Stand-in for LikeButton's OnLikeListener (com.github.jd-alexander:LikeButton, not served by a
 * registry).
 */
public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
