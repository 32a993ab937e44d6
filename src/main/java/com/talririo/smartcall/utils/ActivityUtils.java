/*
 * Adds a fragment on top of the given container with slide-from-right animations for enter, exit
 * and back-stack pop. The fragment is put on the back stack so that Back removes it.
 */
package com.talririo.smartcall.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.talririo.jiafeigou.R;

public class ActivityUtils {
    public static void addFragmentSlideInFromRight(FragmentManager manager, Fragment fragment, int containerId) {
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state, but then the change may be missing after a restore.
        manager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_right)
                .add(containerId, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }
}
