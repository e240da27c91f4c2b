package com.pelnenix.bearing.client.global.controller;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base fragment for lists. It inflates the content layout; a null list URI leaves nothing to list,
 * so the layout's empty state shows.
 */
public abstract class RecyclerFragment extends Fragment {

    protected abstract int getContentId();

    protected abstract Uri getListUri();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getContentId(), container, false);
    }
}
