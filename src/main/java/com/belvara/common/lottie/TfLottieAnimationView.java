/*
 * Sends each Lottie load failure through one listener installed at construction, which passes the
 * throwable on to every added listener in the order they were added.
 */
package com.belvara.common.lottie;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieListener;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A LottieAnimationView whose load failures go to the listeners added with
 * addLottieOnFailureListener instead of throwing.
 */
public class TfLottieAnimationView extends LottieAnimationView {

    /**
     * LinkedHashSet keeps the order of adding and drops duplicates, so add returns false for a
     * listener that is already present.
     */
    private final Set<LottieListener<Throwable>> failureListeners = new LinkedHashSet<>();

    public TfLottieAnimationView(Context context) {
        super(context);
        init();
    }

    public TfLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TfLottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setFailureListener(throwable -> {
            // Iterates over a copy so that a listener can add listeners during dispatch without a
            // ConcurrentModificationException.
            for (LottieListener<Throwable> listener : new ArrayList<>(failureListeners)) {
                listener.onResult(throwable);
            }
        });
    }

    public boolean addLottieOnFailureListener(LottieListener<Throwable> listener) {
        return failureListeners.add(listener);
    }
}
