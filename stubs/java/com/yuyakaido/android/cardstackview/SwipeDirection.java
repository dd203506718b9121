// Replacement for card-stack-view 1.x (library not served): SwipeDirection.
package com.yuyakaido.android.cardstackview;

public enum SwipeDirection {
    Left,
    Right,
    Top,
    Bottom
}
