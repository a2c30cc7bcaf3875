/*
 * Shows each PageSuggestion as a list row containing its name and a round letter icon built from
 * the name's first character. Rows are recycled: a ViewHolder that keeps the two child views is
 * stored in each row's tag when the row is inflated and read back each time the row is bound.
 */
package com.taldatia.socialvideodownloader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;

import java.util.List;

public class PageSuggestionAdapter extends ArrayAdapter<PageSuggestion>{

	/**
	 * One shared builder with border width 4 and a round shape, reused to make every row's icon.
	 */
	TextDrawable.IBuilder builder = TextDrawable.builder()
	        .beginConfig()
	        .withBorder(4)
	        .endConfig()
	        .round();

	
	public PageSuggestionAdapter(Context context, List<PageSuggestion> objects) {
		// Passes 0 as the layout resource because getView inflates its own row layout.
		super(context, 0, objects);
		
	
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Get the data item for this position
		final PageSuggestion pageSuggestion = getItem(position);
		// Check if an existing view is being reused, otherwise inflate the view
	
			
		
		if (convertView == null) {
			// Inflates with attachToRoot false so the parent supplies layout params while the list
			// adds the row itself.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.page_suggestion_item, parent, false);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.ivPhoto      = convertView.findViewById(R.id.ivPhoto);
			viewHolder.tvUrlName      = convertView.findViewById(R.id.tvUrl);
			convertView.setTag(viewHolder);
		}
	
		
		// Both new and recycled rows reach this point, so the holder always comes from the tag.
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		viewHolder.tvUrlName.setText(pageSuggestion.getName());
		
		// A random MATERIAL color is chosen on every bind, so a row's icon color can change when
		// it is rebound while scrolling.
		ColorGenerator generator = ColorGenerator.MATERIAL;
		// generate random color
		
		TextDrawable icon = builder.build(""+pageSuggestion.getName().charAt(0), generator.getRandomColor());
		
		// update the item view
		viewHolder.ivPhoto.setImageDrawable(icon);

		return convertView;
	}
	
	private class ViewHolder {
        ImageView ivPhoto;
        TextView tvUrlName;
    }
}
