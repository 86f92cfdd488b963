/*
 * Lets each animation style supply the animators to run on a view.
 */
package com.zenvono.animation;

import android.animation.Animator;
import android.view.View;

public interface BaseAnimation {
  Animator[] getAnimators(View view);
}
