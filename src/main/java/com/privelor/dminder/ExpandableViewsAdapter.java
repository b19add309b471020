/*
 * Backs a list of expandable cards made from ExpandableView items. It passes the card layout and
 * its title and content panel ids to the listviewanimations base adapter, and it supplies a styled
 * text title and an inflated content view for each position.
 */
package com.privelor.dminder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nhaarman.listviewanimations.itemmanipulation.ExpandableListItemAdapter;

import java.util.List;

public class ExpandableViewsAdapter extends ExpandableListItemAdapter<ExpandableView> {

	private final Context context;

	public ExpandableViewsAdapter(Context context, List<ExpandableView> items) {
		super(context, R.layout.expandable_view_card, R.id.panel_title, R.id.panel_content, items);
		this.context = context;
	}

	@Override
	public View getTitleView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as a TextView, and a new one is created only when none is
		// given. The text and style are applied on every call, so a reused view never keeps the
		// previous item's title.
		TextView textView = (TextView) convertView;
		if (textView == null){
			textView = new TextView(context);
		}
		textView.setText(getItem(position).getTitle());
		textView.setTextAppearance(context, R.style.ExpandableViewHeader);
		return textView;
	}

	@Override
	public View getContentView(int position, View convertView, ViewGroup parent) {
		ExpandableView item = getItem(position);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The content is inflated fresh from the item's own layout on every call. Passing false
		// means the parent is used only for layout parameters and the view is not attached to it.
		View view = inflater.inflate(item.getContentResource(), parent, false);
		return view;
	}
}
