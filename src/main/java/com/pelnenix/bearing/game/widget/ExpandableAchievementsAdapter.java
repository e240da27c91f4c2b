/*
 * Feeds an expandable list of achievements grouped by category: each category read from the
 * categories cursor is a group, and its children are the achievement rules built from the
 * achievements and player progress cursors for that category's uid. The three setters can be
 * called in any order; categories rebuild as soon as their cursor arrives, rules only once both
 * the achievements and progress cursors are set, and each rebuild calls notifyDataSetChanged.
 * Group rows show a checkmark when every rule in the category is completed, child rows show
 * progress and either points with a star or a checkmark, and Stats summarises completed counts at
 * the moment it is built.
 */
package com.pelnenix.bearing.game.widget;

import android.content.Context;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnenix.appcckGDJMfnu.R;
import com.pelnenix.bearing.game.model.AchievementRule;
import com.pelnenix.bearing.game.model.Category;

import java.util.List;
import java.util.Map;

public class ExpandableAchievementsAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<Category> categories;
    /**
     * Rules keyed by category uid, built from both cursors; null until both have been set.
     */
    private Map<String, List<AchievementRule>> achievementRules;

    /**
     * Kept so that either rules setter can rebuild using the other cursor's current value.
     */
    private Cursor categoriesCursor;
    private Cursor achievementsCursor;
    private Cursor playerProgressCursor;

    /**
     * Constructor.
     *
     * @param context The context
     */
    public ExpandableAchievementsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Sets the cursor for all the categories.
     *
     * @param categoriesCursor The categories cursor
     */
    public void setCategoriesCursor(Cursor categoriesCursor) {
        this.categoriesCursor = categoriesCursor;
        initCategories();
    }

    /**
     * Sets the cursor for all the achievements.
     *
     * @param achievementsCursor The achievements cursor
     */
    public void setAchievementsCursor(Cursor achievementsCursor) {
        this.achievementsCursor = achievementsCursor;
        initAchievementRules();
    }

    /**
     * Sets the cursor for all the achievements progress.
     *
     * @param playerProgressCursor The achievements progress cursor
     */
    public void setPlayerProgressCursor(Cursor playerProgressCursor) {
        this.playerProgressCursor = playerProgressCursor;
        initAchievementRules();
    }


    /**
     * Takes categories cursor and populates all the sections we found in the game details.
     */
    private void initCategories() {
        // A null cursor leaves the previous category list in place and sends no change
        // notification.
        if (categoriesCursor != null) {
            categories = Category.loadForAchievementsList(categoriesCursor);
            notifyDataSetChanged();
        }
    }

    /**
     * Takes achievements and progress to load achievements rules into the collection.
     */
    private void initAchievementRules() {
        // Waits for both cursors; setting either to null keeps the last built rules.
        if ((achievementsCursor != null) && (playerProgressCursor != null)) {
            achievementRules = AchievementRule.loadForAchievementsList(achievementsCursor, playerProgressCursor);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getGroupCount() {
        return (categories != null) ? categories.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<AchievementRule> childAchievementRules = getChildrenForGroup(groupPosition);
        return (childAchievementRules != null ) ? childAchievementRules.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns null only while no categories are loaded, and getGroupCount reports 0 then.
        return (categories != null) ? categories.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        List<AchievementRule> childAchievementRules = getChildrenForGroup(groupPosition);
        return (childAchievementRules != null ) ? childAchievementRules.get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Example: group 1, child 2 gives 0.5*3*4+2 = 8, while group 2, child 1 gives 0.5*3*4+1 = 7,
     * so distinct pairs give distinct ids.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Cantor pairing of the group and child positions
        return (long)(0.5 * (groupPosition + childPosition) * (groupPosition + childPosition + 1) + childPosition);
    }

    /**
     * Ids come from positions, which shift when cursors reload, so they are not declared stable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        CategoryViewHolder categoryViewHolder;

        // Inflates the row and caches its views in a holder only for a new row; a recycled row
        // reuses the holder stored in its tag.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.game_my_progress_list_category, parent, false);
            categoryViewHolder = new CategoryViewHolder();
            categoryViewHolder.title = convertView.findViewById(R.id.my_progress_category_name);
            categoryViewHolder.checkmark = convertView.findViewById(R.id.my_progress_category_checkmark);
            categoryViewHolder.indicator = convertView.findViewById(R.id.my_progress_category_indicator);
            convertView.setTag(categoryViewHolder);
        } else {
            categoryViewHolder = (CategoryViewHolder) convertView.getTag();
        }

        Category category = (Category) getGroup(groupPosition);

        // sets the title
        categoryViewHolder.title.setText(category.getName());

        // sets the checkmark if completed and title color
        if (isCategoryCompleted(groupPosition)) {
            categoryViewHolder.title.setTextColor(context.getResources().getColor(R.color.cc_medium_grey));
            categoryViewHolder.checkmark.setVisibility(View.VISIBLE);
        } else {
            categoryViewHolder.title.setTextColor(context.getResources().getColor(R.color.cc_dark_grey));
            categoryViewHolder.checkmark.setVisibility(View.INVISIBLE);
        }

        // sets the indicator
        Drawable indicator;
        if (isExpanded) {
            indicator = context.getResources().getDrawable(com.pelnenix.bearing.R.drawable.arrow_expanded);
        } else {
            indicator = context.getResources().getDrawable(com.pelnenix.bearing.R.drawable.arrow_collapsed);
        }
        // SRC_ATOP tints the arrow grey only where the drawable has pixels.
        indicator.setColorFilter(context.getResources().getColor(R.color.cc_medium_grey), PorterDuff.Mode.SRC_ATOP );
        categoryViewHolder.indicator.setImageDrawable(indicator);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        AchievementViewHolder achievementViewHolder;

        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.game_my_progress_list_achievement, parent, false);
            achievementViewHolder = new AchievementViewHolder();
            achievementViewHolder.progress = convertView.findViewById(R.id.my_progress_achievement_completion_status);
            achievementViewHolder.title = convertView.findViewById(R.id.my_progress_achievement_name);
            achievementViewHolder.points = convertView.findViewById(R.id.my_progress_achievement_points);
            achievementViewHolder.star = convertView.findViewById(R.id.my_progress_achievement_star);
            achievementViewHolder.checkmark = convertView.findViewById(R.id.my_progress_achievement_checkmark);
            convertView.setTag(achievementViewHolder);
        } else {
            achievementViewHolder = (AchievementViewHolder) convertView.getTag();
        }

        // Can be null only when rules are not loaded, and getChildrenCount reports 0 for such a
        // group.
        AchievementRule achievementRule = (AchievementRule) getChild(groupPosition, childPosition);

        // sets the progress
        achievementViewHolder.progress.setText(achievementRule.getDisplayableProgress());

        // sets the title
        achievementViewHolder.title.setText(achievementRule.getName());

        // if not completed show... - else just show the checkmark
        if (!achievementRule.isCompleted()) {
            achievementViewHolder.title.setTextColor(context.getResources().getColor(R.color.cc_dark_grey));
            achievementViewHolder.points.setVisibility(View.VISIBLE);
            achievementViewHolder.points.setText(achievementRule.getDisplayablePoints());
            achievementViewHolder.star.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the space of the hidden views in the row layout.
            achievementViewHolder.checkmark.setVisibility(View.INVISIBLE);
        } else {
            achievementViewHolder.title.setTextColor(context.getResources().getColor(R.color.cc_medium_grey));
            achievementViewHolder.points.setVisibility(View.INVISIBLE);
            achievementViewHolder.star.setVisibility(View.INVISIBLE);
            achievementViewHolder.checkmark.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Each call builds a new Stats from the data loaded at that moment; it does not change
     * afterwards.
     */
    public Stats getStats() {
        return new Stats();
    }

    /**
     * Returns null when rules are not loaded yet, the position holds no Category, or the map has
     * no entry for the category's uid; callers treat null as no children.
     */
    private List<AchievementRule> getChildrenForGroup(int groupPosition) {

        if (achievementRules != null) {
            Object group = getGroup(groupPosition);
            if (group instanceof Category) {
                Category category = (Category)group;
                return achievementRules.get(category.getUid());
            }
        }

        // default
        return null;
    }

    /**
     * A category with no entry in the map counts as not completed, but one whose list is empty
     * counts as completed, because the loop finds nothing unfinished.
     */
    private boolean isCategoryCompleted(int groupPosition) {

        // if all the children of that category are checked mark it as completed.
        List<AchievementRule> childAchievementRules = getChildrenForGroup(groupPosition);

        if (childAchievementRules != null) {
            for (AchievementRule achievementRule : childAchievementRules) {
                if (!achievementRule.isCompleted()) {
                    return false;
                }
            }
        } else {
            return false;
        }

        // all children completed
        return true;
    }

    static class CategoryViewHolder {
        TextView title;
        ImageView checkmark;
        ImageView indicator;
    }

    static class AchievementViewHolder {
        TextView title;
        TextView progress;
        TextView points;
        ImageView star;
        ImageView checkmark;
    }

    /**
     * Counts are computed once in the constructor from the adapter's current categories and rules.
     */
    public class Stats{
        private String categoriesStats;
        private String achievementsStats;

        public Stats() {
            buildStats();
        }

        private void buildStats() {
            // If rules are not loaded the strings stay null and both getters return "-".
            if (achievementRules != null) {
                int totalCategories = getGroupCount();
                int totalAchievements = 0;
                int completedCategories = 0;
                int completedAchievements = 0;
                // Example: two categories whose rules are 2 of 2 and 1 of 3 completed give
                // categoriesStats "1/2" and achievementsStats "3/5". A category without rules
                // still counts in the category total but not as completed.
                for (int i = 0; i < totalCategories; i++) {
                    completedCategories += isCategoryCompleted(i) ? 1 : 0;
                    List<AchievementRule> childAchievementRules = getChildrenForGroup(i);
                    if (childAchievementRules!=null) {
                        totalAchievements += childAchievementRules.size();
                        for (int x = 0; x < childAchievementRules.size(); x++) {
                            AchievementRule ar = childAchievementRules.get(x);
                            completedAchievements += (ar.isCompleted()) ? 1 : 0;
                        }
                    }
                }
                categoriesStats = completedCategories + "/" + totalCategories;
                achievementsStats = completedAchievements + "/" + totalAchievements;
            }
        }

        public String getAchievementsStats() {
            return (TextUtils.isEmpty(achievementsStats)) ? "-": achievementsStats;
        }

        public String getCategoriesStats() {
            return (TextUtils.isEmpty(categoriesStats)) ? "-": categoriesStats;
        }

    }
}
