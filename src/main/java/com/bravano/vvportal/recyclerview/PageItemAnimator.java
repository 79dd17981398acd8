package com.bravano.vvportal.recyclerview;

import androidx.recyclerview.widget.DefaultItemAnimator;

/** The page list's item animation: the default one, without the change cross-fade. */
public class PageItemAnimator extends DefaultItemAnimator {
    public PageItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
