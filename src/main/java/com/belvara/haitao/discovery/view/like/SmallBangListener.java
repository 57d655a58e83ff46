/*
 * Callbacks that report the start and the end of an animation.
 */
package com.belvara.haitao.discovery.view.like;

public interface SmallBangListener{
    void onAnimationEnd();
    void onAnimationStart();
}
