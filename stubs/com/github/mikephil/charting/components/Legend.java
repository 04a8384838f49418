package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart 3.0's Legend: only its switch (the stand-in chart draws no legend;
 * the app turns it off).
 */
public class Legend extends ComponentBase {
}
