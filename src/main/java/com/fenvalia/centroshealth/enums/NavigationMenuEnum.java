/*
 * Names the four navigation menu entries, resolving each label from resources when the class loads
 * and again whenever refreshAll is called.
 */
package com.fenvalia.centroshealth.enums;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.earlylook.R;

public enum NavigationMenuEnum {
    DASHBOARD(0, CentrosHealth.getAppContext().getResources().getString(R.string.task), R.string.task),
    STATUS(1, CentrosHealth.getAppContext().getResources().getString(R.string.status), R.string.status),
    TOOLS(2, CentrosHealth.getAppContext().getResources().getString(R.string.tools), R.string.tools),
    MORE(3, CentrosHealth.getAppContext().getResources().getString(R.string.more), R.string.more);


    /**
     * Public and reassigned by refreshAll; toString returns it, so printing a constant shows the
     * most recently resolved label.
     */
    public String menuName;
    private int stringId;

    NavigationMenuEnum(int position, String menuName, int stringId) {
        this.menuName = menuName;
        this.stringId = stringId;
    }



    @Override
    public String toString() {
        return menuName;
    }

    public static void refreshAll() {
        for (NavigationMenuEnum nme : NavigationMenuEnum.values()) {
            nme.menuName = CentrosHealth.getStringById(nme.stringId);
        }
    }
}
