/*
 * Contract for an object that can start its permission check on demand.
 */
package com.fenvalia.centroshealth.utils.permissions_handler;

public interface PermissionsListener {
    void checkPermissions();
}
