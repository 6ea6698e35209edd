/*
 * Backs an expandable list of text read-along units, with groups taken from the host activity's
 * unitGroupList and children from each group's getUnitXMLs(). Group rows follow the same free,
 * price, purchase, download and version badge rules as the point-read list, but both the row and
 * its badge report onGroupClick. Each child row computes its score when it is bound. It reads the
 * stored "textword" length for the unit and sums the scores of the unit's NewCourseModel sentences
 * that have a recording. A rounded, banded average is shown only when the count of recorded
 * sentences equals that stored length, and the activity calls refresh() after changing the shared
 * lists.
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
import com.nordaza.code.model.BookDB.NewCourseModel;
import com.nordaza.code.model.BookDB.UserMessageModel;
import com.nordaza.code.model.entity.ScoreEntity;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.util.RelayoutViewTool;
import com.nordaza.xinqidian.R;

import java.io.IOException;
import java.util.List;

/***
 * 课文跟读目录
 * 
 * 
 */
public class TextReadUnitAdapter extends BaseExpandableListAdapter {

	/**
	 * Source of unitGroupList and currentBook, read live on every adapter call.
	 */
	private StudyBaseActivity activity = null;
	private OnUnitClickListener listener = null;
	/**
	 * Last result fetched by loadWordLength; replaced on every child bind.
	 */
	private List<UserMessageModel> messages = null;
	public TextReadUnitAdapter(StudyBaseActivity activity,
			OnUnitClickListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return CheckUtil.isEmpty(activity.unitGroupList) ? 0 : activity.unitGroupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null or empty unit list gives zero children rather than an error.
		return CheckUtil.isEmpty(activity.unitGroupList.get(groupPosition).getUnitXMLs()) ? 0
				: activity.unitGroupList.get(groupPosition).getUnitXMLs().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return CheckUtil.isEmpty(activity.unitGroupList) ? 0 : activity.unitGroupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// No empty check here, so childPosition has to lie within the group's unit list.
		return activity.unitGroupList.get(groupPosition).getUnitXMLs().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups; this is tolerated because hasStableIds returns false.
		return childPosition;
	}

	@Override
	public View getGroupView(final int position, boolean isExpanded, View contentView,
			ViewGroup parent) {
		// Only a new row is inflated and scaled; a recycled row keeps its existing layout and
		// scaling.
		if (CheckUtil.isEmpty(contentView)) {
			contentView = View.inflate(activity, R.layout.study_practice_adapter, null);
			RelayoutViewTool.relayoutViewWithScale(contentView,
					KutingshuoLibrary.screenScale);
		}
		TextReadGroupHolder holder = (TextReadGroupHolder) contentView
				.getTag(com.nordaza.ktslib.R.id.unit_text_item);
		if (CheckUtil.isEmpty(holder)) {
			holder = new TextReadGroupHolder();
			holder.itemLayout = (LinearLayout) contentView
					.findViewById(com.nordaza.ktslib.R.id.unit_text_item);
			holder.icon = (ImageView) contentView.findViewById(com.nordaza.ktslib.R.id.practice_item_img);
			holder.titleView = (TextView) contentView
					.findViewById(R.id.practice_item_title);
			holder.numView = (TextView) contentView
					.findViewById(R.id.practice_item_num);
			// This tag and holder.position hold the position the row was created for and are not
			// refreshed when it is recycled.
			holder.numView.setTag(position);
			holder.payLayImage = (ImageView) contentView.findViewById(com.nordaza.ktslib.R.id.unit_item_pay_lay);
			holder.relLayout = (RelativeLayout) contentView
					.findViewById(com.nordaza.ktslib.R.id.practice_item_rel);
			holder.position = position;
			holder.itemLayout.setTag(position);
			contentView.setTag(com.nordaza.ktslib.R.id.unit_text_item, holder);
		}
		if (!CheckUtil.isEmpty(activity.unitGroupList.get(position).name)) {
			holder.titleView.setText(activity.unitGroupList.get(position).name);
		}

		holder.icon.setImageResource(activity.unitGroupList.get(position).isOpen ?
				R.mipmap.icon_listview_open : R.mipmap.icon_listview_close);

		// The badge text is cleared on each bind; its drawable and visibility carry the status.
		holder.numView.setText("");
		// Free unit, zero-price book or bought book: download/update badge. Paid, unbought book:
		// locked icon. Any other string value leaves the recycled badge unchanged.
		if(activity.unitGroupList.get(position).getIs_free().compareTo("1")==0){
			updateGroupIcon(holder,position);
		}else if(activity.unitGroupList.get(position).getIs_free().compareTo("0")==0){
			if(activity.currentBook.price.compareTo("0.00")==0){
				updateGroupIcon(holder,position);
			}else if(activity.currentBook.getHas_buy().compareTo("0")==0){
				holder.numView.setVisibility(View.VISIBLE);
				Drawable drawable= activity.getResources().getDrawable(com.nordaza.ktslib.R.mipmap.icon_no_has_buy);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				holder.numView.setCompoundDrawables(null, null, drawable, null);
			}else if(activity.currentBook.getHas_buy().compareTo("1")==0){
				updateGroupIcon(holder,position);
			}
		}

		holder.itemLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!CheckUtil.isEmpty(listener)) {
					listener.onGroupClick(position);
				}
			}
		});

		// The badge tap reports onGroupClick, the same callback as the row tap, so the listener
		// cannot tell the two apart.
		holder.numView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!CheckUtil.isEmpty(listener)) {
					listener.onGroupClick(position);
				}
			}
		});

		return contentView;
	}

	@SuppressLint("ResourceAsColor")
	private void updateGroupIcon(TextReadGroupHolder holder,final  int position){
		if(activity.unitGroupList.get(position).getIsDownload() == 0){
			// 未下载
			holder.numView.setVisibility(View.VISIBLE);

			Drawable drawable= activity.getResources().getDrawable(R.mipmap.icon_downfile);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.numView.setCompoundDrawables(null, null, drawable, null);
		}else if (activity.unitGroupList.get(position).getVersion().compareTo(activity.unitGroupList.get(position).getOldversion()) == 0){
			Drawable drawable= activity.getResources().getDrawable(R.mipmap.study_practice_unit_re);
			holder.numView.setVisibility(View.GONE);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.numView.setCompoundDrawables(null, null, drawable, null);
		}else {
			holder.numView.setVisibility(View.VISIBLE);
			Drawable drawable= activity.getResources().getDrawable(R.mipmap.study_practice_unit_re);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.numView.setCompoundDrawables(null, null, drawable, null);
		}
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View contentView, ViewGroup parent) {
		if (CheckUtil.isEmpty(contentView)) {
			contentView = View.inflate(activity, com.nordaza.ktslib.R.layout.study_practice_sub_adapter,
					null);
			RelayoutViewTool.relayoutViewWithScale(contentView,
					KutingshuoLibrary.screenScale);
		}
		TextReadChildHolder holder = (TextReadChildHolder) contentView
				.getTag(com.nordaza.ktslib.R.id.unit_sub_textitem);
		if (CheckUtil.isEmpty(holder)) {
			holder = new TextReadChildHolder();
			holder.itemLayout = (LinearLayout) contentView
					.findViewById(com.nordaza.ktslib.R.id.unit_sub_textitem);
			holder.titleView = (TextView) contentView
					.findViewById(R.id.unit_item_title);
			holder.numView = (TextView) contentView
					.findViewById(R.id.unit_item_num);
			holder.groupPosition = groupPosition;
			holder.childPosition = childPosition;
			// The tag is a "group child" string such as "2 5", set only when the holder is first
			// created.
			holder.itemLayout.setTag(groupPosition + " " + childPosition);
			contentView.setTag(com.nordaza.ktslib.R.id.unit_sub_textitem, holder);
		}

		if (!CheckUtil.isEmpty(activity.unitGroupList.get(groupPosition)
				.getUnitXMLs().get(childPosition).name)) {
			holder.titleView.setText(activity.unitGroupList.get(groupPosition)
					.getUnitXMLs().get(childPosition).name);
			// getId() keys the course list and is the second argument to loadWordLength, while the
			// unitId field is passed as the first.
			int unitId = activity.unitGroupList.get(groupPosition).getUnitXMLs()
					.get(childPosition).getId();
			int oldUnitId = activity.unitGroupList.get(groupPosition).getUnitXMLs()
					.get(childPosition).unitId;

			// The unit's sentences; the loop below tolerates a null or empty list.
			List<NewCourseModel> list = NewCourseModel.getCouseList(unitId);

			int wordLength = loadWordLength(oldUnitId,unitId);

			int totalScore = 0;
			int record = 0;
			// -1 means no "textword" record exists for this user and unit, so no score badge is
			// shown.
			if(wordLength != -1){
				for (int i = 0; !CheckUtil.isEmpty(list) && i < list.size(); i++) {
					// Only sentences with a non-negative score and a record count above zero add
					// to totalScore and to record.
					if(list.get(i).getScore()>=0 && list.get(i).record>0){
						totalScore += list.get(i).getScore();
						record++;
					}
				}

				double totalAvescore = 0;
				// The average appears only when the recorded count matches the stored length. For
				// example, a length of 3 with 2 recorded sentences hides the badge, and so does a
				// length of 0.
				if(wordLength == record && wordLength > 0){
					if(totalScore >= 0){
						holder.numView.setVisibility(View.VISIBLE);
						// Integer division truncates first and the next step rounds half up. For
						// example, a total of 245 over 3 gives 81, then 81.67 − 81 = 0.67 ≥ 0.5,
						// so 82 is shown.
						totalAvescore  = totalScore/wordLength;
						// 四舍五入
						if(totalScore*1.0/wordLength - totalAvescore >= 0.5){
							totalAvescore++;
						}
						// Bands: exactly 100 shows only the full-score background; 80–99 blue,
						// 60–79 yellow, and 0–59 very red, each with the number.
						if((int)totalAvescore == 100){
							holder.numView.setText("");
							holder.numView.setBackgroundResource(R.mipmap.icon_score);
						}else if((int)totalAvescore >= 80 && (int)totalAvescore < 100){
							holder.numView.setBackgroundResource(R.mipmap.icon_score_youxiu);
							holder.numView.setText(""+(int)totalAvescore);
							holder.numView.setTextColor(activity.getResources().getColor(R.color.score_blue));
						}else if((int)totalAvescore >= 60 && (int)totalAvescore < 80){
							holder.numView.setBackgroundResource(R.mipmap.icon_score_hege);
							holder.numView.setText(""+(int)totalAvescore);
							holder.numView.setTextColor(activity.getResources().getColor(R.color.score_yellow));
						}else if((int)totalAvescore < 60 && (int)totalAvescore >= 0){
							holder.numView.setText(""+(int)totalAvescore);
							holder.numView.setBackgroundResource(R.mipmap.icon_score_buhege);
							holder.numView.setTextColor(activity.getResources().getColor(R.color.score_very_red));
						}

					}else{
						holder.numView.setVisibility(View.GONE);
					}
				}else{
					holder.numView.setText("");
					holder.numView.setVisibility(View.GONE);
				}
			}else {
				holder.numView.setText("Video");
				holder.numView.setVisibility(View.GONE);
			}
		}else {
			// A unit with no name is labelled "Video" and gets no score badge.
			holder.titleView.setText("Video");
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
	 * 课文同步 holder
	 * 
	 * 
	 */
	public static class TextReadGroupHolder {
		/**
		 * Cached views of one group row; payLayImage and relLayout are looked up but not changed
		 * by this adapter.
		 */
		public ImageView icon = null;
		public ImageView payLayImage = null;
		/***** 标题 **/
		public TextView titleView = null;
		public TextView numView = null;
		public LinearLayout itemLayout = null;
		public RelativeLayout relLayout = null;
		public int position = 0;
	}

	/****
	 * 课文同步 孩子holder
	 * 
	 * 
	 */
	public static class TextReadChildHolder {
		/***** 标题 **/
		public TextView titleView = null;
		/**
		 * Score badge showing the rounded average and its band background, or hidden when no
		 * average applies.
		 */
		public TextView numView = null;
		public LinearLayout itemLayout = null;
		public int groupPosition = 0;
		public int childPosition = 0;

	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable, so child taps arrive only through the itemLayout click
		// listener.
		return false;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Looks up "textword" messages for the logged-in user, passing bookId then unitId, and returns
	 * the length of the first match, or -1 when there is none. getChildView passes the child's
	 * unitId field as bookId and its id as unitId.
	 */
	private int loadWordLength(int bookId,int unitId){
		int value = -1;
		String userId = PreferencesUtil.getPreferences(
				"USER_ID_LOGIN", "");
		messages = UserMessageModel.getAllList(userId, bookId, unitId, "textword");
		if(!CheckUtil.isEmpty(messages) && messages.size() > 0){
			value = messages.get(0).length;
		}
		return value;
	}

	/**
	 * Searches the ScoreEntity list serialized under TEXT_READ_COUNT for entries of the logged-in
	 * user (default "NOID") whose id equals unitId and whose unitid equals bookId. The loop does
	 * not stop early, so the count of the last match wins, and -1 is returned when none match. An
	 * empty preference skips deserialization, and deserialization errors are printed and leave -1.
	 */
	private int loadReadCount(int unitId, int bookId){
		int value = -1;

		String textReadCount = PreferencesUtil.getPreferences(
				"TEXT_READ_COUNT", "");

		String userId = PreferencesUtil.getPreferences(
				"USER_ID_LOGIN", "NOID");

		if (!CheckUtil.isEmpty(textReadCount)) {
			try {
				List<ScoreEntity> scoreList = ScoreStore
						.deserializeList(textReadCount);

				if (!CheckUtil.isEmpty(scoreList)) {
					for (int i = 0; i < scoreList.size(); i++) {
						if(scoreList.get(i).userid.compareTo(userId)==0 && scoreList.get(i).id==unitId && scoreList.get(i).unitid==bookId){
							value = scoreList.get(i).count;
						}
					}
				}

			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return value;
	}

}
