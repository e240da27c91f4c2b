/*
 * Builds and shows a Snackbar for a new achievement: getSnackbarText composes styled text from the
 * achievement's points, a points label, its title and tip, and show puts that text in a Snackbar
 * with a dismiss action, theme colours and the achievement's own display time. The Snackbar is
 * kept in a field so the dismiss action's listener can reach it after show returns.
 */
package com.pelnenix.bearing.game.widget;

import android.graphics.Typeface;
import android.support.design.widget.Snackbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.pelnenix.bearing.R;
import com.pelnenix.bearing.client.ApplicationDelegate;
import com.pelnenix.bearing.game.model.Achievement;

/**
 * Helper class that shows snackbar for new achievement in foreground.
 */
public class AchievementSnackbarBuilder {

    private Achievement achievement;
    /**
     * Set by show; read by the dismiss action's click listener.
     */
    private Snackbar snackbar;

    public AchievementSnackbarBuilder(Achievement achievement){
        this.achievement = achievement;
    }

    public Snackbar show(View view) {

        // sets the snackbar text
        SpannableStringBuilder snackbarText = getSnackbarText(view);

        // builds the snackbar
        snackbar = Snackbar.make(view,
                snackbarText, Snackbar.LENGTH_LONG);
        // The action button lets the user close the snackbar before its duration ends.
        snackbar.setAction(
                ApplicationDelegate.getContext().getString(R.string.universal_dismiss),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != snackbar) {
                            snackbar.dismiss();
                        }
                    }
                });

        // customizes the snackbar
        View snackbarView = snackbar.getView();
        TextView tv = snackbarView.findViewById(com.pelnenix.appcckGDJMfnu.R.id.snackbar_text);
        // Allows up to three lines so the title and tip can wrap.
        tv.setMaxLines(3);
        snackbarView.setBackgroundColor(view.getResources().getColor(com.pelnenix.appcckGDJMfnu.R.color.list_section_header_base));
        // Snackbar.setDuration takes a LENGTH_ constant or milliseconds, and this value replaces
        // the LENGTH_LONG passed to make.
        int snackbarDuration = (int) achievement.getDisplayTime();
        snackbar.setActionTextColor(view.getResources().getColor(com.pelnenix.appcckGDJMfnu.R.color.list_section_header_text));
        snackbar.setDuration(snackbarDuration);
        snackbar.show();

        return snackbar;
    }

    /**
     * Example: display points "10" and a label reading "points" give "10 points", coloured and
     * bold over its 9 characters; three spaces, the title, a space and the tip follow, coloured
     * from index 9 to the end but not bold.
     */
    public SpannableStringBuilder getSnackbarText(View view) {
        SpannableStringBuilder snackbarText = new SpannableStringBuilder();
        snackbarText.append(achievement.getDisplayPoints());
        snackbarText.append(" ");
        snackbarText.append(ApplicationDelegate.getContext().getString(R.string.points));
        snackbarText.setSpan(new ForegroundColorSpan(view.getResources().getColor(com.pelnenix.appcckGDJMfnu.R.color.list_section_header_text)), 0, snackbarText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        snackbarText.setSpan(new StyleSpan(Typeface.BOLD), 0, snackbarText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Start of the second part, so its colour span leaves out the bold prefix.
        int length = snackbarText.length();
        snackbarText.append("   ");
        snackbarText.append(achievement.getTitle());
        snackbarText.append(" ");
        snackbarText.append(achievement.getTip());
        snackbarText.setSpan(new ForegroundColorSpan(view.getResources().getColor(com.pelnenix.appcckGDJMfnu.R.color.list_section_header_text)), length, snackbarText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return snackbarText;
    }
}
