/*
 * Receives the fragment whenever a BaseFragment that holds this hook pauses or resumes.
 */
package com.fenvalia.centroshealth.ui;

import androidx.fragment.app.Fragment;

public interface PauseResumeHook {
    void onPause(Fragment refFragment);

    void onResume(Fragment refFragment);
}
