/*
 * Binds a list of CardInfo entries to list_item_p2p_cards rows. Each row shows the bank name and
 * logo looked up by bank id, the card id, and two labels chosen from the card's flags. getView
 * inflates a row only when no recycled view is passed and keeps its subviews in a ViewHolder
 * stored as the view's tag. Every field is rewritten on each call, so recycled rows carry no state
 * from the card they showed before.
 */
package app.telvetra.ifund.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.telvetra.ifund.Constants;
import app.telvetra.ifund.R;
import app.telvetra.ifund.model.P2PCardsInfoData.CardInfo;

import java.util.ArrayList;

public class P2PCardsListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<CardInfo> cardsList;

	public P2PCardsListAdapter(Context context, ArrayList<CardInfo> list) {
		mContext = context;
		cardsList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
		return cardsList == null? 0: cardsList.size();
	}

	@Override
	public Object getItem(int position) {
		return cardsList!= null && cardsList.size()>position? cardsList.get(position): 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_p2p_cards, null);
			viewHolder.img = (ImageView) convertView
					.findViewById(R.id.card_bank_logo);
			viewHolder.mBank = (TextView) convertView
					.findViewById(R.id.bank_name);
			viewHolder.mId = (TextView) convertView.findViewById(R.id.card_id);
			viewHolder.express = (TextView) convertView.findViewById(R.id.express);
			viewHolder.defaultCard = (TextView) convertView.findViewById(R.id.default_card);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The list is read directly, since the list view only asks for positions below getCount,
		// which is zero for a null list.
		CardInfo card = cardsList.get(position);
		viewHolder.mBank.setText(Constants.BANK_ID_NAME_MAP.get(card.getBankId()));
		viewHolder.mId.setText(card.getCardId());
		// Label cases: express flag "Y" shows both labels; otherwise isDefault "Y" shows only the
		// default label; anything else, including null, hides both. Each branch sets both views
		// because a recycled row may still have the previous card's visibility.
		if(TextUtils.equals(card.getExpressFlag(), "Y")) {
			viewHolder.express.setVisibility(View.VISIBLE);
			viewHolder.defaultCard.setVisibility(View.VISIBLE);
		} else {
			if(TextUtils.equals(card.getIsDefault(), "Y")){//是默认卡 但不一定为快捷卡
				viewHolder.express.setVisibility(View.GONE);
				viewHolder.defaultCard.setVisibility(View.VISIBLE);
			} else {
				viewHolder.express.setVisibility(View.GONE);
				viewHolder.defaultCard.setVisibility(View.GONE);
			}
		}
		// Bank ids missing from the picture map get the failed image, so a recycled row never
		// keeps the previous bank's logo.
		if(Constants.BANK_ID_PIC_MAP.containsKey(card.getBankId())){
			viewHolder.img.setImageResource(Constants.BANK_ID_PIC_MAP.get(card.getBankId()));
		} else {
			viewHolder.img.setImageResource(R.mipmap.failed);
		}
		return convertView;
	}

	/**
	 * Holds the row's subviews, found once when the row is inflated and reused on every later
	 * bind.
	 */
	class ViewHolder {
		public ImageView img;
		public TextView mBank;
		public TextView mId;
		public TextView express;
		public TextView defaultCard;
	}
}
