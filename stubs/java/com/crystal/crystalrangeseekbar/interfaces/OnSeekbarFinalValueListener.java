// Replacement for crystalrangeseekbar (library not served): OnSeekbarFinalValueListener.
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnSeekbarFinalValueListener {

    void finalValue(Number value);
}
