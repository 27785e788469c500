/*
 * Adapts the shared list of comment maps to ListView rows. Each row shows the author name, the
 * comment text with its HTML tags removed, and, when an icon URL is present, an avatar loaded
 * through Picasso. The constructor keeps the caller's list itself, so rows appended by
 * CommentListAct appear after notifyDataSetChanged.
 */
package com.meldetor.blog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class CommentsListViewAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Static and replaced by each new adapter, so it comes from the activity passed in most
	 * recently.
	 */
	private static LayoutInflater inflater = null;

	CommentsListViewAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		// Returns the position itself, not the row map; read rows through data instead.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// Recycled rows are reused, so every view is set again below, including avatar visibility,
		// so nothing carries over from a previous row.
		if (convertView == null)
			vi = inflater.inflate(R.layout.comments_listview_item, null);
		final TextView name = vi.findViewById(R.id.textViewName);
		final TextView name1 = vi.findViewById(R.id.textViewName1);
		final Button reply = vi.findViewById(R.id.buttonReplay);
		// The reply button is always hidden in these rows.
		reply.setVisibility(View.GONE);
		final TextView content = vi.findViewById(R.id.textViewContent);
		final ImageView iview = vi.findViewById(R.id.imageViewProfile);
		iview.setScaleType(ImageView.ScaleType.FIT_XY);
		Typeface tf = Typeface.createFromAsset(activity.getAssets(),
				"fonts/BarlowSemiCondensed-Medium.ttf");
		name.setTypeface(tf);
		name1.setTypeface(tf);
		content.setTypeface(tf);
		HashMap<String, String> song = data.get(position);
		name.setText(song.get(Constants.getTagCommentsName()));
		// Html.fromHtml parses the rendered comment and toString keeps only its text, so
		// "<p>Hi</p>" shows Hi.
		content.setText(Html.fromHtml(song.get(Constants.getTagCommentsContent())).toString());
		// The avatar is loaded only when a map has more than three keys (CommentListAct adds the
		// icon as a fourth) and the icon value is not empty.
		if (song.size() > 3 && !(song.get(Constants
				.getTagCommentsIcon()).equalsIgnoreCase(""))) {
			iview.setVisibility(View.VISIBLE);
			Picasso.with(activity).load(song.get(Constants.getTagCommentsIcon())).fit()
					.centerCrop().into(iview);
		} else {
			iview.setVisibility(View.GONE);
		}
		reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(activity, CommentReplayActivity.class);
				activity.startActivity(i);
			}
		});
		return vi;
	}
}
