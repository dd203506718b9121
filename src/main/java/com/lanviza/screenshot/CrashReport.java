package com.lanviza.screenshot;

import android.graphics.Bitmap;

import com.lanviza.util.ViewTreeNode;

/**
 * The screen at one moment (a crash, or the feedback screen's last screenshot) and its view tree.
 */
public class CrashReport {

    private final Bitmap content;
    private final ViewTreeNode viewTree;

    public CrashReport(Bitmap content, ViewTreeNode viewTree) {
        this.content = content;
        this.viewTree = viewTree;
    }

    public Bitmap getContent() {
        return content;
    }
}
