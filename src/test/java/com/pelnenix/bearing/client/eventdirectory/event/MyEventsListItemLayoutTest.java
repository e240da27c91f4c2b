/*
 * Checks an events row's geometry by building the layout in code: onFinishInflate is called by
 * hand because no inflater runs here, then the row is measured 480 px wide with unbounded height.
 * The asserts pin the vertical stack, the left edges of timeline, date and card, that a remeasure
 * keeps the first height while the children are placed anew, and the line and circle toggles.
 */
package com.pelnenix.bearing.client.eventdirectory.event;

import android.view.View;

import com.pelnenix.appcckGDJMfnu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyEventsListItemLayoutTest {

    @Test
    public void rowMeasuresAndPlacesTimelineDateAndCard() {
        MyEventsListItemLayout row = new MyEventsListItemLayout(RuntimeEnvironment.getApplication(), null);
        row.onFinishInflate();
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 480, row.getMeasuredHeight());

        int spacing = row.getResources().getDimensionPixelSize(R.dimen.padding_small);
        int largeBuffer = row.getResources().getDimensionPixelSize(R.dimen.padding_xlarge);
        // Height = line above circle + circle + large buffer + card + half a large buffer.
        assertEquals(row.lineAboveCircle.getMeasuredHeight() + row.circle.getMeasuredHeight() + largeBuffer
                + row.whiteCard.getMeasuredHeight() + largeBuffer / 2, row.getMeasuredHeight());
        assertEquals(2 * spacing, row.timeline.getLeft());
        assertEquals(row.timeline.getMeasuredWidth(), row.timeline.getWidth());
        // The date starts two small paddings right of the timeline, which itself starts two small
        // paddings in, and the card shares the date's left edge.
        assertEquals(2 * spacing + row.timeline.getRight(), row.date.getLeft());
        assertEquals(row.lineAboveCircle.getBottom(), row.date.getTop());
        assertEquals(row.date.getLeft(), row.whiteCard.getLeft());
        // The card top follows the date's baseline plus half a large buffer, not the date's
        // bottom.
        assertEquals(row.date.getTop() + row.date.getBaseline() + largeBuffer / 2, row.whiteCard.getTop());

        // A recycled row with a taller date keeps its bounds, and its children are placed again.
        int height = row.getMeasuredHeight();
        row.date.setPadding(0, 30, 0, 0);
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(height, row.getMeasuredHeight());
        row.layout(0, 0, 480, height);
        assertEquals(row.date.getMeasuredHeight(), row.date.getHeight());
        assertEquals(row.date.getTop() + row.date.getBaseline() + largeBuffer / 2, row.whiteCard.getTop());

        // Hidden with INVISIBLE, so the line keeps its space; a disabled circle is dimmed to alpha
        // 0.3 rather than hidden.
        row.bottomLineEnabled(false);
        assertEquals(View.INVISIBLE, row.lineBelowCircle.getVisibility());
        row.bottomLineEnabled(true);
        assertEquals(View.VISIBLE, row.lineBelowCircle.getVisibility());
        row.circleEnabled(true);
        assertEquals(1f, row.circle.getAlpha(), 0f);
        row.circleEnabled(false);
        assertEquals(.3f, row.circle.getAlpha(), 0f);
    }
}
