/*
 * Gives event list screens one shared layout and a hook for the empty-state view; subclasses
 * supply only that hook, which runs after the parent has set up the view.
 */
package com.pelnenix.bearing.client.eventdirectory.event;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.pelnenix.appcckGDJMfnu.R;
import com.pelnenix.bearing.client.global.controller.RecyclerFragment;

public abstract class BaseEventListFragment extends RecyclerFragment {
    @Override
    protected int getContentId() {
        return R.layout.events_list_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after super so the view passed to the hook is already fully set up.
        setupEmptyView(view);
    }

    @Override
    protected Uri getListUri() {
        return null;
    }

    public abstract void setupEmptyView(View view);
}
