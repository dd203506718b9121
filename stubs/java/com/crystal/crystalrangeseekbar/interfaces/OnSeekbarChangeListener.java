// Replacement for crystalrangeseekbar (library not served): OnSeekbarChangeListener.
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnSeekbarChangeListener {

    void valueChanged(Number value);
}
