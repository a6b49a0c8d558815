/*
 * Builds property animators for views without starting them. The helpers at the top delegate to
 * the low-level animate, which wraps ObjectAnimator.ofPropertyValuesHolder, and the holder helpers
 * name the view property to change. For example, fadeIn goes through alphaAnimator and alphaHolder
 * to animate alpha from 0 to 1. Callers set the duration and call start themselves, and
 * playTogether only groups animators into a set.
 */
package com.zenderel.speedboost.controller.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.Interpolator;

public class AnimatorHelper {

    ///////////////////////////////////////////////////////////////////////////
    // "USERFRIENDLY" API  for Animations
    ///////////////////////////////////////////////////////////////////////////

    public static Animator animate(View target, Interpolator interpolator, PropertyValuesHolder... values) {
        // This is the same animator the two-argument animate builds. The interpolator is set
        // before it is returned, so it takes effect when the caller starts it.
        final Animator animator = animate(target, values);
        animator.setInterpolator(interpolator);
        return animator;
    }

    public static Animator alphaAnimator(View target, float... values) {
        return animate(target, alphaHolder(values));
    }

    public static Animator fadeIn(View target) {
        return alphaAnimator(target, 0, 1f);
    }

    ///////////////////////////////////////////////////////////////////////////
    // LOW LEVEL API for Animations
    ///////////////////////////////////////////////////////////////////////////
    public static Animator animate(View target, PropertyValuesHolder... values) {
        return ObjectAnimator.ofPropertyValuesHolder(target, values);
    }

    public static Animator playTogether(Animator... animators) {
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        return animatorSet;
    }

    ///////////////////////////////////////////////////////////////////////////
    // PropertyHolders for Property-Animations
    ///////////////////////////////////////////////////////////////////////////
    public static PropertyValuesHolder alphaHolder(float... values){
        // The name "alpha" makes ObjectAnimator call the view's setAlpha on each frame. The values
        // are keyframes, so (0, 1f) fades in and (1f, 0f) fades out.
        return PropertyValuesHolder.ofFloat("alpha", values);
    }

    public static PropertyValuesHolder rotationHolder(float... values) {
        // Rotation values are in degrees, so (0, 1440) gives four full turns.
        return PropertyValuesHolder.ofFloat("rotation", values);
    }
}
