/*
 * Maps an option to a TimeInterpolator over 0 to 1; this stub's enum holds only seven of the
 * library's options, and Linear falls to the identity curve.
 */
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

/*
 * Stands in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.0, not served by Maven Central):
 * only the members the app calls, written from its callers.
 */
public class Easing {
    public enum EasingOption {
        Linear,
        EaseInQuad,
        EaseOutQuad,
        EaseInOutQuad,
        EaseInCubic,
        EaseOutCubic,
        EaseInOutCubic
    }

    public static TimeInterpolator getEasingFunctionFromOption(EasingOption easing) {
        switch (easing) {
            case EaseInQuad: return t -> t * t;
            case EaseOutQuad: return t -> -t * (t - 2f);
            case EaseInOutQuad: return t -> {
                float p = t * 2f;
                if (p < 1f) {
                    return 0.5f * p * p;
                }
                p = p - 1f;
                return -0.5f * (p * (p - 2f) - 1f);
            };
            case EaseInCubic: return t -> t * t * t;
            case EaseOutCubic: return t -> {
                final float p = t - 1f;
                return p * p * p + 1f;
            };
            case EaseInOutCubic: return t -> {
                float p = t * 2f;
                if (p < 1f) {
                    return 0.5f * p * p * p;
                }
                p -= 2f;
                return 0.5f * (p * p * p + 2f);
            };
            default: return t -> t;
        }
    }
}
