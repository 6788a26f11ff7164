package com.github.mikephil.charting.components;

/*
 * Stands in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.0, not served by Maven Central):
 * only the members the app calls, written from its callers.
 */
public class Description extends ComponentBase {
    private String text = "Description Label";

    public void setText(String text) { this.text = text; }
    public String getText() { return text; }
}
