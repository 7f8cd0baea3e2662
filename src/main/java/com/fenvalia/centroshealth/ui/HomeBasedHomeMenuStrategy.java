/*
 * Injected menu strategy that shows the history action only while the current fragment is a
 * TasksFragment. The studyDataAvailable flag is ignored.
 */
package com.fenvalia.centroshealth.ui;

import android.view.Menu;
import android.view.MenuItem;

import com.fenvalia.centroshealth.ui.task.TasksFragment;
import com.fenvalia.earlylook.R;

import javax.inject.Inject;

public class HomeBasedHomeMenuStrategy implements HomeMenuStrategy {
    @Inject
    HomeBasedHomeMenuStrategy() {

    }

    @Override
    public <T> void handleMenuOptions(Menu menu, boolean studyDataAvailable, T currentFrag) {
        MenuItem menuHistory = menu.findItem(R.id.action_history);
        // A menu without a history item is left unchanged.
        if(menuHistory != null) {
            menuHistory.setVisible(currentFrag instanceof TasksFragment);
        }
    }
}
