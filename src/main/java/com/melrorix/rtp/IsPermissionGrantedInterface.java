package com.melrorix.rtp;

/**
 * Answer to RunTimePermissionActivity.getPermission: true only when every asked permission is
 * granted.
 */
public interface IsPermissionGrantedInterface {
    void Done(boolean isGranted);
}
