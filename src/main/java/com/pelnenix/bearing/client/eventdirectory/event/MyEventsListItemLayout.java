/*
 * Inflates three layouts into this ViewGroup and arranges them as one timeline row: a dot and
 * connecting lines on the left, a date label beside them, and an optional white card below the
 * date. The three constructors share init, which inflates the children and reads the padding
 * sizes. onFinishInflate then looks up the child views that onMeasure and onLayout rely on. Only
 * whiteCard is checked for null in those methods. The two public methods change the lower line's
 * visibility and the dot's opacity.
 */
package com.pelnenix.bearing.client.eventdirectory.event;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.pelnenix.appcckGDJMfnu.R;

public class MyEventsListItemLayout extends ViewGroup {

    /**
     * Twice this value is the timeline's left inset in onLayout.
     */
    private int spacing;
    private int largeBuffer;
    /**
     * Half of largeBuffer, rounded down; used below the card in onMeasure and below the date's
     * baseline in onLayout.
     */
    private int halfBuffer;

    View circle;
    View timeline;
    View lineAboveCircle;
    View lineBelowCircle;
    View whiteCard;
    View date;


    public MyEventsListItemLayout(Context context) {
        super(context);
        init(context);
    }

    public MyEventsListItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyEventsListItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Required method for each constructor.
     *
     * @param context The context that created this view
     */
    private void init(Context context) {
        //Add each of the inflate layout calls here
        inflate(context, R.layout._list_item_event_directory_card_backdrop, this);
        inflate(context, R.layout.list_item_separator, this);
        inflate(context, R.layout._ed_list_date, this);


        spacing = getResources().getDimensionPixelSize(R.dimen.padding_small);
        largeBuffer = getResources().getDimensionPixelSize(R.dimen.padding_xlarge);
        // For example, a largeBuffer of 33 px gives 16.5, floored to 16.
        halfBuffer = (int) Math.floor(largeBuffer/2.0f);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        circle = findViewById(R.id.cc_event_directory_timeline_dot);
        // The dot and both lines start at 30% opacity; circleEnabled switches the dot between this
        // and full opacity.
        circle.setAlpha(.3f);


        lineAboveCircle = findViewById(R.id.vertical_line_above_dot);
        lineAboveCircle.setAlpha(.3f);

        lineBelowCircle = findViewById(R.id.vertical_line_below_dot);
        lineBelowCircle.setAlpha(.3f);

        timeline = findViewById(R.id.cc_ed_card_timeline);

        whiteCard = findViewById(R.id.cc_event_directory_white_card);

        date = findViewById(R.id.list_item_date);

    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);

        int hUnlimited = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.UNSPECIFIED);
        int hAtMost = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
        int wAtMost = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST);

        // The timeline is measured first so its width can be taken from the space given to the
        // date and the card; this height is provisional.
        timeline.measure(wAtMost, hAtMost);

        int paddingLargePx = getResources().getDimensionPixelSize(R.dimen.padding_large);
        // For example, maxWidth 1080, a 60 px timeline and padding_large 24 leave at most 996 px
        // for the date and the card.
        int wSpecNoTimeline = View.MeasureSpec.makeMeasureSpec(maxWidth-timeline.getMeasuredWidth()-paddingLargePx, View.MeasureSpec.AT_MOST);

        // UNSPECIFIED height lets the date and the card take their natural height whatever the
        // parent's limit.
        date.measure(wSpecNoTimeline, hUnlimited);
        if (whiteCard != null) {
            whiteCard.measure(wSpecNoTimeline, hUnlimited);
        }
        int height = lineAboveCircle.getMeasuredHeight()+circle.getMeasuredHeight() + largeBuffer;
        if (whiteCard != null) {
            height += whiteCard.getMeasuredHeight() + halfBuffer;
        } else {
            height += lineAboveCircle.getMeasuredHeight();
        }

        // The timeline is measured again with the final row height as its bound.
        timeline.measure(wAtMost, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));

        // Width is always the full size from the width spec, whatever the children measured.
        setMeasuredDimension(maxWidth, height);
    }
    /*
    * The timeline is laid out at the top, spacing * 2 pixels in from the left.
    * The date view sits to the right of the timeline, starting at the bottom of
    * the line above the circle, and takes up the rest of the horizontal space.
    * The whiteCard (if it exists) starts at the date's left edge, halfBuffer
    * pixels below the date's baseline.
    *
    * Reference layouts in _list_item_event_directory_card_backdrop and _ed_list_date
    * */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = spacing*2;
        int top = 0;

        timeline.layout(left, top, left + timeline.getMeasuredWidth(), timeline.getMeasuredHeight());


        left = left+ timeline.getRight();
        top = lineAboveCircle.getBottom();

        // r - l is this row's own width, so the date stretches to the row's right edge.
        date.layout(left, top, r - l, top + date.getMeasuredHeight());

        // The card's top follows the date's text baseline, not its measured bottom; a view with no
        // baseline returns -1 here.
        top = top + date.getBaseline() + halfBuffer;
        if (whiteCard != null) {
            whiteCard.layout(left, top, left + whiteCard.getMeasuredWidth(), top + whiteCard.getMeasuredHeight());
        }
    }

    public void bottomLineEnabled(boolean state) {
        // INVISIBLE hides the line but keeps its space, so the row's height and layout stay the
        // same.
        lineBelowCircle.setVisibility(state ? View.VISIBLE : View.INVISIBLE);
    }

    public void circleEnabled(boolean state) {
        circle.setAlpha(state ? 1f : .3f);
    }

}
