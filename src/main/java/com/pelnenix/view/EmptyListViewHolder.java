/*
 * Looks up an empty-list layout's icon, title and description views once, then lets callers
 * replace their image and text.
 */
package com.pelnenix.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnenix.bearing.R;

/**
 * Holds the empty-state views of a list layout: an icon, a title and a description.
 */
public class EmptyListViewHolder {

    private ImageView icon;
    private TextView title;
    private TextView description;

    /**
     * Root must contain all three ids, since findViewById returns null for a missing one and the
     * matching setter would then throw.
     */
    public EmptyListViewHolder(View root) {
        icon = root.findViewById(R.id.empty_list_icon);
        title = root.findViewById(R.id.empty_list_title);
        description = root.findViewById(R.id.empty_list_description);
    }

    public void setIconDrawable(Drawable drawable) {
        icon.setImageDrawable(drawable);
    }

    public void setTitleText(String text) {
        title.setText(text);
    }

    /**
     * The text is applied as given, with no null or empty check.
     */
    public void setDescriptionText(String text) {
        description.setText(text);
    }
}
