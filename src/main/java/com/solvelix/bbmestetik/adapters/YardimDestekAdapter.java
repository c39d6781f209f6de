/*
 * Feeds an ExpandableListView from two structures: the ordered list basliklar gives each group's
 * title, and sorular maps each title to the lines shown under it. Group and child lookups both go
 * through the title, so the title text at a position is the key into sorular. Each row is inflated
 * fresh from a platform layout and styled in code; convertView is not reused.
 */
package com.solvelix.bbmestetik.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * FAQ list: the group titles, and under each title its questions.
 */
public class YardimDestekAdapter extends BaseExpandableListAdapter {
    Context context;
    List<String> basliklar;
    /**
     * Keyed by title text, so two equal titles share one list. Every title in basliklar needs an
     * entry here, or the lookups below hit a null list.
     */
    HashMap<String, List<String>> sorular;

    public YardimDestekAdapter(Context context, List<String> basliklar, HashMap<String, List<String>> sorular) {
        this.context = context;
        this.basliklar = basliklar;
        this.sorular = sorular;
    }

    @Override
    public int getGroupCount() {
        return basliklar.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Example: with basliklar = [A, B] and B mapped to [q1, q2, q3], group 1 has 3 children.
        return sorular.get(basliklar.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return basliklar.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return sorular.get(basliklar.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are the positions themselves, so a child id is unique only within its group;
        // hasStableIds reports false to match.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflated against parent but not attached to it. The cast relies on the platform layout's
        // root being a TextView.
        TextView TVbaslik = (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        TVbaslik.setText((String) getGroup(groupPosition));
        TVbaslik.setTypeface(Typeface.DEFAULT_BOLD);
        TVbaslik.setTextColor(Color.parseColor("#1E5DAB"));
        return TVbaslik;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Same pattern as the group row, with the plain one-line platform layout and a different
        // text colour.
        TextView TVsoru = (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        TVsoru.setText((String) getChild(groupPosition, childPosition));
        TVsoru.setTextColor(Color.parseColor("#555555"));
        return TVsoru;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be selected and clicked.
        return true;
    }
}
