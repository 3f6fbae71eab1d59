/*
 * Lists the investment options of one project. Each row shows an amount, a description, limit and
 * investor counts, and a button that opens PhysicalProjectDoInvestActivity. The project data and
 * the enabled flag are set on the adapter from outside and read at bind or click time, so they
 * apply to every row. Changes to them show only after the rows are rebound. A click passes the
 * project data and the clicked row's item to the new activity as the extras "prj_data" and
 * "invest_item_data".
 */
package app.telvetra.ifund.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import app.telvetra.ifund.R;
import app.telvetra.ifund.model.PhysicalProjectInvestItemData;
import app.telvetra.ifund.model.ProjectDetailResponseData;
import app.telvetra.ifund.ui.PhysicalProjectDoInvestActivity;

import java.util.List;

public class ProjectInvestItemListAdapter extends BaseAdapter {

	private Context mContext;
	private List<PhysicalProjectInvestItemData> mDataList;
	private ProjectDetailResponseData prjData;
	private ProgressDialog mProgressDialog;
	private boolean isPassTime = false;
	private boolean isInvestEnabled = true;
	
	public ProjectInvestItemListAdapter(Context context,List<PhysicalProjectInvestItemData> dataList) {
		mContext = context;
		mDataList = dataList;
	}
	
	/**
	 * Stored for the click handler; whatever value is held when a button is clicked goes into the
	 * "prj_data" extra, which is null if this was never called.
	 */
	public void setProjectData(ProjectDetailResponseData data) {
		prjData = data;
	}
	
	/**
	 * Read in getView, so changing it affects rows only when they are bound again.
	 */
	public void setInvestEnabled(boolean flag) {
		isInvestEnabled = flag;
	}
	
	public void setIsPassTime(boolean flag) {
		isPassTime = flag;
	}
	
	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList == null || position >= mDataList.size() ? null : mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if(convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_project_invest, null);
			viewHolder.mDesc = (TextView) convertView.findViewById(R.id.invest_item_desc_txt);
			viewHolder.mInvestBtn = (Button) convertView.findViewById(R.id.invest_item_invest_btn);
			viewHolder.mLimit = (TextView) convertView.findViewById(R.id.invest_item_limit_num_txt);
			viewHolder.mInvested = (TextView) convertView.findViewById(R.id.invest_item_invested_num_txt);
			viewHolder.mMoney = (TextView) convertView.findViewById(R.id.invest_item_money_txt);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		PhysicalProjectInvestItemData data = mDataList.get(position);

		// The amount is shown after a yen sign added by string concatenation.
		viewHolder.mMoney.setText("￥"+data.getQitoue());
		viewHolder.mDesc.setText(data.getJieshao());
		viewHolder.mInvested.getPaint().setFakeBoldText(true);

		// The tag is rewritten on every bind, so a recycled button always points to the item now
		// in its row; the click handler reads the item from this tag rather than from the
		// position.
		viewHolder.mInvestBtn.setTag(data);
		// The counts are passed as format arguments into string resources, so the wording and
		// placement come from the resource.
		viewHolder.mLimit.setText(mContext.getString(R.string.physical_invest_limit_string, data.getXiantoubishu()));
		viewHolder.mInvested.setText(mContext.getString(R.string.physical_invested_num_string, data.getTouzirenshu()));
		
		if(isInvestEnabled) {
			viewHolder.mInvestBtn.setEnabled(true);
		} else {
			viewHolder.mInvestBtn.setEnabled(false);
		}
		
		// A new listener replaces the one set during the row's previous bind, and it looks up the
		// item through the clicked view's tag.
		viewHolder.mInvestBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				PhysicalProjectInvestItemData itemData = (PhysicalProjectInvestItemData)v.getTag();
				Intent intent = new Intent(mContext, PhysicalProjectDoInvestActivity.class);
				intent.putExtra("prj_data", prjData);
				intent.putExtra("invest_item_data", itemData);
				mContext.startActivity(intent);
			}
		});
		
		return convertView;
	}

	class ViewHolder {
		TextView mMoney;
		TextView mDesc;
		TextView mLimit;
		TextView mInvested;
		Button mInvestBtn;
	}
	
}
