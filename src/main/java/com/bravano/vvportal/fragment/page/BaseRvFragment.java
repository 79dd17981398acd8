/*
 * Keeps one list scroll position across recreation. setRvPosition accepts only non-negative
 * values, and takeRvPosition returns the value and clears resetRvPosition. Saved state always
 * writes the flag as true, so a recreated fragment restores the position once.
 */
package com.bravano.vvportal.fragment.page;

import android.os.Bundle;

import com.bravano.vvportal.BaseFragment;

public abstract class BaseRvFragment extends BaseFragment {
    protected boolean resetRvPosition;

    private int rvPosition;

    protected int takeRvPosition() {
        resetRvPosition = false;
        return this.rvPosition;
    }

    protected void setRvPosition(int rvPosition) {
        if (rvPosition >= 0) {
            this.rvPosition = rvPosition;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            rvPosition = savedInstanceState.getInt("RV_POSITION", 0);
            resetRvPosition = savedInstanceState.getBoolean("RESET_RV_POSITION", false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("RV_POSITION", rvPosition);
        // Always true, so the next onCreate requests exactly one scroll restore.
        outState.putBoolean("RESET_RV_POSITION", true);
    }
}
