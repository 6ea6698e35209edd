/*
 * Backs an expandable list of point-reading study units. Each group is an entry of the host
 * activity's unitGroupList, and each child is one of that group's getUnitXMLs() entries. The
 * adapter keeps no copy of the data: every call reads activity.unitGroupList and
 * activity.currentBook live, so the activity updates them and then calls refresh() to redraw.
 * Group rows show an expand arrow, a title and a status badge chosen from free, price, purchase,
 * download and version state. Child rows show a score badge looked up from stored point-read
 * messages, and taps go to the OnUnitClickListener as group, group-icon or child clicks.
 */
package com.nordaza.code.activity.study.adapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordaza.code.activity.report.score.ScoreStore;
import com.nordaza.code.activity.study.StudyBaseActivity;
import com.nordaza.code.base.KutingshuoLibrary;
import com.nordaza.code.model.BookDB.UserMessageModel;
import com.nordaza.code.model.entity.ScoreEntity;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.util.RelayoutViewTool;
import com.nordaza.ktslib.R;

import java.io.IOException;
import java.util.List;

/***
 * 点读评测目录
 * 
 * 
 */
public class PointReadUnitAdapter extends BaseExpandableListAdapter {

	/**
	 * Host activity whose unitGroupList and currentBook supply every row; both are read on each
	 * adapter call rather than cached here.
	 */
	private StudyBaseActivity activity = null;
	/**
	 * Receives row taps; when null the click handlers below do nothing.
	 */
	private OnUnitClickListener listener = null;
	/**
	 * Filled by loadScore with the point-read messages for the child being bound, so it is
	 * overwritten on every child bind.
	 */
	private List<UserMessageModel> pointReadMessages = null;
	private List<UserMessageModel> allMessages = null;
	/**
	 * Filled by loadUnitScore from the list deserialized out of preferences.
	 */
	private List<ScoreEntity> scoreList=null;

	public PointReadUnitAdapter(StudyBaseActivity activity,
			OnUnitClickListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	/**
	 * Call after the activity changes unitGroupList, a group's isOpen flag, or purchase and
	 * download state, so every visible row is rebound.
	 */
	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		// A null or empty group list gives zero groups, so the list shows nothing instead of
		// failing.
		return CheckUtil.isEmpty(activity.unitGroupList) ? 0 : activity.unitGroupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Reads the group's unit list directly, so each group needs a non-null unit list here.
		return activity.unitGroupList.get(groupPosition).getUnitXMLs().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns the Integer 0 instead of a group when the list is empty, so callers cannot
		// assume the result is a group.
		return CheckUtil.isEmpty(activity.unitGroupList) ? 0 : activity.unitGroupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Same fallback as getGroup: the Integer 0 when the group's unit list is empty.
		return CheckUtil.isEmpty(activity.unitGroupList.get(groupPosition).getUnitXMLs()) ? 0:
				activity.unitGroupList.get(groupPosition).getUnitXMLs().get(childPosition);
	}


	@SuppressLint("ResourceAsColor")
	@Override
	public View getGroupView(final int position, boolean isExpanded, View contentView,
			ViewGroup parent) {
		// Only a freshly inflated row is inflated and scaled by screenScale; a recycled row keeps
		// the layout and scaling it already has.
		if (CheckUtil.isEmpty(contentView)) {
			contentView = View.inflate(activity, R.layout.study_pointread_adapter, null);
			RelayoutViewTool.relayoutViewWithScale(contentView,
					KutingshuoLibrary.screenScale);
		}
		// The holder is stored under a resource-id key, so it does not clash with other tags set
		// on the same row.
		PointReadGroupHolder holder = (PointReadGroupHolder) contentView
				.getTag(R.id.unit_readpoint_item);
		if (CheckUtil.isEmpty(holder)) {
			holder = new PointReadGroupHolder();
			holder.itemLayout = (LinearLayout) contentView
					.findViewById(R.id.unit_readpoint_item);
			holder.titleView = (TextView) contentView
					.findViewById(com.nordaza.xinqidian.R.id.unit_item_title);
			holder.nickView = (TextView) contentView
					.findViewById(com.nordaza.xinqidian.R.id.unit_item_title_nick);
			// This tag and holder.position record the position the row was first built for and are
			// not updated when the row is recycled; the click listeners below use the current
			// position instead.
			holder.nickView.setTag(position);
			holder.icon = (ImageView) contentView
					.findViewById(com.nordaza.xinqidian.R.id.practice_read_item_img);
			holder.payLayImage = (ImageView) contentView
					.findViewById(R.id.unit_item_pay_lay);
			// The pay image and the relative layout are hidden once when the holder is created and
			// are not touched again on later binds.
			holder.payLayImage.setVisibility(View.GONE);
			holder.relLayout = (RelativeLayout) contentView
					.findViewById(R.id.unit_item_rel);
			holder.relLayout.setVisibility(View.INVISIBLE);
			holder.position = position;
			holder.itemLayout.setTag(position);
			contentView.setTag(R.id.unit_readpoint_item, holder);
		}
		// 判断是否展开
		holder.icon.setImageResource(activity.unitGroupList.get(position).isOpen ?
				com.nordaza.xinqidian.R.mipmap.icon_listview_open : com.nordaza.xinqidian.R.mipmap.icon_listview_close);

		if (!CheckUtil.isEmpty(activity.unitGroupList.get(position).name)) {
			holder.titleView.setText(activity.unitGroupList.get(position).name);
		}
		// The badge text is cleared on every bind; only its right-hand drawable and its visibility
		// carry the state.
		holder.nickView.setText("");
		// A free unit ("1"), a unit of a book priced exactly "0.00", or a bought book (has_buy
		// "1") gets the download/update badge from updateGroupIcon; a paid, unbought book (has_buy
		// "0") gets the locked icon. Any other string matches no branch and leaves the recycled
		// badge as it was.
		if(activity.unitGroupList.get(position).getIs_free().compareTo("1")==0){
			updateGroupIcon(holder,position);
		}else if(activity.unitGroupList.get(position).getIs_free().compareTo("0")==0){
			if(activity.currentBook.price.compareTo("0.00")==0){
				updateGroupIcon(holder,position);
			}else if(activity.currentBook.getHas_buy().compareTo("0")==0){
				holder.nickView.setVisibility(View.VISIBLE);
				Drawable drawable= activity.getResources().getDrawable(R.mipmap.icon_no_has_buy);
				// setCompoundDrawables draws only drawables that have bounds, so the intrinsic
				// minimum size is set first.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				holder.nickView.setCompoundDrawables(null, null, drawable, null);
			}else if(activity.currentBook.getHas_buy().compareTo("1")==0){
				updateGroupIcon(holder,position);
			}
		}

		// Listeners are replaced on every bind so a recycled row reports the position it now
		// shows.
		holder.itemLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!CheckUtil.isEmpty(listener)) {
					listener.onGroupClick(position);
				}
			}
		});

		// A tap on the badge is reported through onGroupIconClick, separately from a tap on the
		// rest of the row.
		holder.nickView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!CheckUtil.isEmpty(listener)) {
					listener.onGroupIconClick(position);
				}
			}
		});

		return contentView;
	}

	@SuppressLint("ResourceAsColor")
	private void updateGroupIcon(PointReadGroupHolder holder,final  int position){
		if(activity.unitGroupList.get(position).getIsDownload() == 0){
			// 未下载
			holder.nickView.setVisibility(View.VISIBLE);

			Drawable drawable= activity.getResources().getDrawable(com.nordaza.xinqidian.R.mipmap.icon_downfile);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.nickView.setCompoundDrawables(null, null, drawable, null);
		}else if (activity.unitGroupList.get(position).getVersion().compareTo(activity.unitGroupList.get(position).getOldversion()) == 0){
			Drawable drawable= activity.getResources().getDrawable(com.nordaza.xinqidian.R.mipmap.study_practice_unit_re);
			holder.nickView.setVisibility(View.GONE);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.nickView.setCompoundDrawables(null, null, drawable, null);
		}else {
			holder.nickView.setVisibility(View.VISIBLE);
			Drawable drawable= activity.getResources().getDrawable(com.nordaza.xinqidian.R.mipmap.study_practice_unit_re);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.nickView.setCompoundDrawables(null, null, drawable, null);
		}
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View contentView, ViewGroup parent) {
		if (CheckUtil.isEmpty(contentView)) {
			contentView = View.inflate(activity, R.layout.study_pointread_sub_adapter,
					null);
			RelayoutViewTool.relayoutViewWithScale(contentView,
					KutingshuoLibrary.screenScale);
		}
		PointReadChildHolder holder = (PointReadChildHolder) contentView
				.getTag(R.id.unit_readpoint_subitem);
		if (CheckUtil.isEmpty(holder)) {
			holder = new PointReadChildHolder();
			holder.itemLayout = (LinearLayout) contentView
					.findViewById(R.id.unit_readpoint_subitem);
			holder.titleView = (TextView) contentView
					.findViewById(com.nordaza.xinqidian.R.id.unit_item_title);
			holder.numView = (TextView) contentView
					.findViewById(com.nordaza.xinqidian.R.id.unit_item_num);
			holder.numView.setText("");
			holder.groupPosition = groupPosition;
			holder.childPosition = childPosition;
			contentView.setTag(R.id.unit_readpoint_subitem, holder);
		}

		// An empty name leaves the title untouched, so a recycled row keeps whatever title it
		// showed before.
		if (!CheckUtil.isEmpty(activity.unitGroupList.get(groupPosition).getUnitXMLs().get(childPosition).name)) {
			holder.titleView.setText(activity.unitGroupList.get(groupPosition).getUnitXMLs().get(childPosition).name);
		}
		// Passes the child's unitId field and its id as loadScore's two keys; -1 means no stored
		// point-read result.
		int score = loadScore(activity.unitGroupList.get(groupPosition).getUnitXMLs().get(childPosition).unitId, activity.unitGroupList.get(groupPosition).getUnitXMLs().get(childPosition).id);

		// Bands: below 60 shows red on the fail background, 60–79 yellow, and 80–99 blue; exactly
		// 100 shows only the full-score background with no number. For example, 75 is shown as
		// yellow "75". A value above 100 matches no band and keeps the previous badge.
		if (score!= -1) {
			holder.numView.setVisibility(View.VISIBLE);
			if (score < 60) {
				holder.numView.setText(String.valueOf(score));
				holder.numView.setTextColor(activity.getResources()
						.getColor(com.nordaza.xinqidian.R.color.score_red));
				holder.numView.setBackgroundResource(com.nordaza.xinqidian.R.mipmap.icon_score_buhege);
			} else if (score >= 60 && score < 80) {
				holder.numView.setText(String.valueOf(score));
				holder.numView.setBackgroundResource(com.nordaza.xinqidian.R.mipmap.icon_score_hege);
				holder.numView.setTextColor(activity.getResources().getColor(com.nordaza.xinqidian.R.color.score_yellow));
			} else if (score >= 80 && score < 100) {
				holder.numView.setText(String.valueOf(score));
				holder.numView.setBackgroundResource(com.nordaza.xinqidian.R.mipmap.icon_score_youxiu);
				holder.numView.setTextColor(activity.getResources().getColor(com.nordaza.xinqidian.R.color.score_blue));
			} else if(score == 100){
				holder.numView.setText("");
				holder.numView.setBackgroundResource(com.nordaza.xinqidian.R.mipmap.icon_score);
			}
		} else {
			holder.numView.setText("");
			holder.numView.setVisibility(View.GONE);
		}

		holder.itemLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!CheckUtil.isEmpty(listener)) {
					listener.onChildClick(groupPosition,childPosition);
				}
			}
		});

		return contentView;
	}

	/****
	 * 点读 holder
	 * 
	 * 
	 */
	public static class PointReadGroupHolder {
		public ImageView icon = null;
		/***** 标题 **/
		public TextView titleView = null;
		/**
		 * Status badge whose right-hand compound drawable shows the locked, download or update
		 * state.
		 */
		public TextView nickView = null;
		public LinearLayout itemLayout = null;
		public RelativeLayout relLayout = null;
		public ImageView payLayImage = null;
		/**
		 * Position at creation time; later binds do not refresh it.
		 */
		public int position = 0;
	}

	/****
	 * 点读 孩子holder
	 * 
	 * 
	 */
	public static class PointReadChildHolder {

		/***** 标题 **/
		public TextView titleView = null;
		/**
		 * Score badge; hidden when no score is stored for the child.
		 */
		public TextView numView = null;
		public LinearLayout itemLayout = null;
		/**
		 * Positions recorded when the holder was made; getChildView uses its own parameters
		 * instead.
		 */
		public int groupPosition = 0;
		public int childPosition = 0;
		
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable, so taps reach the activity through the itemLayout click
		// listener rather than the list's child-click callback.
		return false;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups (the first child of each group is 0); this is tolerated
		// because hasStableIds returns false.
		return childPosition;
	}

	/**
	 * Reads the logged-in user id from preferences (an empty string when absent) and looks up
	 * "pointread" messages for that user and the two keys. It returns the avescore of the first
	 * match, or -1 when there is none, and also reloads allMessages with every message on each
	 * call.
	 */
	private int loadScore(int unitId, int bookId){
		int value = -1;
		String userId = PreferencesUtil.getPreferences(
				"USER_ID_LOGIN", "");
		allMessages = UserMessageModel.getAllList();
		pointReadMessages = UserMessageModel.getAllList(userId, unitId, bookId, "pointread");

		if(!CheckUtil.isEmpty(pointReadMessages) && pointReadMessages.size() > 0){
			value = pointReadMessages.get(0).avescore;
		}
		return value;
	}

	/**
	 * Scans the ScoreEntity list deserialized from the POINT_READ_USER_ID preference for the first
	 * entry matching the logged-in user and unitId, and returns its score. It returns -1 when
	 * nothing matches; deserialization errors are printed and also leave -1.
	 */
	private int loadUnitScore(int unitId){
		int value = -1;
		String userId = PreferencesUtil.getPreferences(
				"USER_ID_LOGIN", "");
		String pointReadScore = PreferencesUtil.getPreferences("POINT_READ_USER_ID", "");

		try {
			scoreList= ScoreStore.deserializeList(pointReadScore);
			if(scoreList.size()>0){
				for (int i = 0; i < scoreList.size(); i++) {
					if(scoreList.get(i).userid.compareTo(userId)==0&&scoreList.get(i).unitid==unitId){
						value = scoreList.get(i).score;
						return value;
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		return value;
	}

}
