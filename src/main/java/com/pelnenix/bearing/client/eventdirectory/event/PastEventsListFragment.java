package com.pelnenix.bearing.client.eventdirectory.event;

import android.view.View;

import com.pelnenix.bearing.R;
import com.pelnenix.view.EmptyListViewHolder;

/**
 * This is the Past Events subtab Fragment used to display Past Event items from the event directory.
 *
 */
public class PastEventsListFragment extends BaseEventListFragment {

    @Override
    public void setupEmptyView(final View fragmentView) {
        // The empty state shows the schedule icon and the past-events empty title.
        EmptyListViewHolder emptyVH = new EmptyListViewHolder(fragmentView);
        emptyVH.setIconDrawable(getResources().getDrawable(R.drawable.icon_myschedule_empty));
        emptyVH.setTitleText(getResources().getString(R.string.directory_past_events_empty_set_title));
        emptyVH.setDescriptionText("Don't test empty state until CCD-49197 is done");
    }
}
