package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart's Description (the stand-in chart draws none). */
public class Description extends ComponentBase {
}
