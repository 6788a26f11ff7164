package com.github.mikephil.charting.highlight;

/*
 * Stands in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.0, not served by Maven Central):
 * only the members the app calls, written from its callers.
 */
public interface IHighlighter {
    Highlight getHighlight(float x, float y);
}
