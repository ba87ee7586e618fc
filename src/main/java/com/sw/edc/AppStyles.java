package com.sw.edc;

/**
 * Attribute arrays read by the app's own views.
 */
public final class AppStyles {

    public static final class Styleable {

        /**
         * Indices read by TitleIndicator: 2 text color, 3 text size, 4 selected text size,
         * 5 stroke width, 6 indicator color, 7 indicator height.
         */
        public static final int[] TitleIndicator = R.styleable.TitleIndicator;
    }
}
