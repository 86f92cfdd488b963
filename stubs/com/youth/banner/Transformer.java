/*
 * Stand-in for the banner library's Transformer, which no registry serves: page transition
 * effects for Banner.setBannerAnimation. Default is the plain slide of a ViewPager.
 */
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public class Transformer {

    public static final ViewPager.PageTransformer Default = new ViewPager.PageTransformer() {
        @Override
        public void transformPage(View page, float position) {
            page.setTranslationX(0);
            page.setAlpha(1);
        }
    };
}
