/*
 * Sets up the empty-state view for the current and future events list, with an icon and title from
 * resources and a fixed description.
 */
package com.pelnenix.bearing.client.eventdirectory.event;

import android.view.View;

import com.pelnenix.bearing.R;
import com.pelnenix.view.EmptyListViewHolder;

public class CurrentAndFutureEventsListFragment extends BaseEventListFragment {
    @Override
    public void setupEmptyView(View view) {
        EmptyListViewHolder viewHolder = new EmptyListViewHolder(view);
        // Resources.getDrawable(int) takes no theme, so the icon loads without theme attributes.
        viewHolder.setIconDrawable(getResources().getDrawable(R.drawable.icon_myschedule_empty));
        viewHolder.setTitleText(getResources().getString(R.string.directory_current_and_future_events_empty_set_title));
        viewHolder.setDescriptionText("Don't test empty state until CCD-49197 is done");
    }
}
