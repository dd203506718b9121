/*
 * Two choices for where an image comes from: gallery or camera.
 */
package com.melrorix.raviewandroid.enums;

public enum ImageMode {
    GALLERY,
    CAMERA
}
