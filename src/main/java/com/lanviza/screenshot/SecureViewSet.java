package com.lanviza.screenshot;

import android.util.Log;
import android.view.View;
import android.view.ViewParent;

import com.lanviza.LogTags;
import com.lanviza.util.ViewFinder;

import java.util.HashSet;
import java.util.Set;

/**
 * Ids of views to keep out of screenshots. hideView gives a view without an id a generated one
 * before storing it.
 */
public class SecureViewSet {

    private Set hiddenIds = new HashSet();

    public void addId(Integer id) {
        this.hiddenIds.add(id);
    }

    public boolean isEmpty() {
        return this.hiddenIds.isEmpty();
    }

    public boolean containsView(View view) {
        // Boxes the int id to match the Integer entries added through addId.
        return this.hiddenIds.contains(view.getId());
    }

    /**
     * Returns the live set, not a copy.
     */
    public Set getIds() {
        return this.hiddenIds;
    }

    public boolean isInsideHidden(View sourceView) {
        if (hiddenIds.contains(sourceView.getId()))
            return true;

        // crawl up the tree: a view is hidden too if any of its parents is hidden

        Set parents = new HashSet(16);

        ViewParent parent = sourceView.getParent();

        // The set of visited parents ends the walk if the chain leads back to one of them.
        while(parent != null) {
        	parents.add(parent);

        	if(parent instanceof View) {
        		int id = ((View) parent).getId();
        		if(hiddenIds.contains(id)) {
        			return true;
        		}
        	}
        	parent = parent.getParent();

        	if(parents.contains(parent))
        		break; // loop caused due to circular reference
        }


        return false;
    }

    public void hideView(View view) {
        if (null != view) {
            // A generated id makes the view findable by id later.
            if (view.getId() == View.NO_ID) {
                view.setId(ViewFinder.generateViewId());
            }

            this.addId(view.getId());
        } else {
            Log.d(LogTags.TAG,"View is null. Cannot hide null views.");
        }
    }
}
