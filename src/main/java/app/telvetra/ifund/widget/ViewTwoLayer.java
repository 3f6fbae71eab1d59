/*
 * Two TextAdapters back the two lists: one is built over groups and the other over childItems.
 * Both lists belong to this view and are refilled in place, then their adapter is notified.
 * children is replaced as a whole by setData and indexed by group position on each group click.
 * The child column stays empty until setChildrenForDefaultGroup or a group click calls
 * changeChildrenItem.
 */
package app.telvetra.ifund.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.telvetra.ifund.R;
import app.telvetra.ifund.adapter.TextAdapter;

import java.util.ArrayList;

/**
 * Two columns: groups on the left, the shown children on the right. A group click reports its
 * position and shows its children; a child click reports the child's text.
 */
public class ViewTwoLayer extends LinearLayout {
	private final ArrayList<String> groups = new ArrayList<String>();
	private final ArrayList<String> childItems = new ArrayList<String>();
	private ArrayList<ArrayList<String>> children = new ArrayList<ArrayList<String>>();
	private final TextAdapter groupAdapter;
	private final TextAdapter childAdapter;
	private OnSelectListener mOnSelectListener;
	private OnFirstLayouerSelectListener mOnFirstLayerSelectListener;

	public ViewTwoLayer(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		// attachToRoot is true, so the layout's views become children of this LinearLayout, where
		// group_list and child_list are then looked up.
		LayoutInflater.from(context).inflate(R.layout.view_two_layer, this, true);
		groupAdapter = new TextAdapter(context, groups, R.drawable.choose_item_right,
				R.drawable.choose_eara_item_selector);
		groupAdapter.setTextSize(17);
		((ListView) findViewById(R.id.group_list)).setAdapter(groupAdapter);
		childAdapter = new TextAdapter(context, childItems, R.drawable.choose_item_right,
				R.drawable.choose_eara_item_selector);
		childAdapter.setTextSize(17);
		((ListView) findViewById(R.id.child_list)).setAdapter(childAdapter);
		groupAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// The group position indexes children directly, so children needs an entry for
				// every group passed to setData.
				changeChildrenItem(children.get(position));
				if (mOnFirstLayerSelectListener != null) {
					mOnFirstLayerSelectListener.onFirstLayerSelect(position);
				}
			}
		});
		childAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				if (mOnSelectListener != null) {
					// Reports the text of the child currently shown at that position, not the
					// position itself.
					mOnSelectListener.getValue(childItems.get(position));
				}
			}
		});
	}

	/**
	 * children.get(i) holds the children of groupData.get(i).
	 */
	public void setData(ArrayList<String> groupData, ArrayList<ArrayList<String>> children) {
		groups.clear();
		groups.addAll(groupData);
		// Stored by reference, not copied, so later changes the caller makes to this outer list
		// are seen on the next group click.
		this.children = children;
		// Only the group column is refreshed; the child column keeps the previous children until a
		// group click or setChildrenForDefaultGroup.
		groupAdapter.notifyDataSetChanged();
	}

	/**
	 * Shows the children of the first group.
	 */
	public void setChildrenForDefaultGroup() {
		changeChildrenItem(children.get(0));
	}

	public void changeChildrenItem(ArrayList<String> items) {
		childItems.clear();
		childItems.addAll(items);
		// Sets the child adapter's selected position to -1, then notifies once, so the new
		// children redraw with no row selected.
		childAdapter.setSelectedPositionNoNotify(-1);
		childAdapter.notifyDataSetChanged();
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.mOnSelectListener = onSelectListener;
	}

	public void setOnFirstLayerSelectListener(OnFirstLayouerSelectListener listener) {
		this.mOnFirstLayerSelectListener = listener;
	}

	public interface OnSelectListener {
		void getValue(String showText);
	}

	public interface OnFirstLayouerSelectListener {
		void onFirstLayerSelect(int position);
	}
}
