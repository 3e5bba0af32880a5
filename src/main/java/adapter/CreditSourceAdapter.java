/*
 * Shows a credits list in which the first data row is the total and the others are single changes.
 * The row kind is chosen from the item's class. The adapter reads the caller's list directly, so
 * new pages appear once the caller adds them and notifies. Only data rows are handled here,
 * through LoadMoreAdapter's data methods.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import cn.norlatia.bean.v5.CreditSouceListBaseBean;
import cn.norlatia.bean.v5.CreditSouceListHeaderBean;
import cn.norlatia.bean.v5.CreditsRecordVO;
import cn.solmevia.R;
import recycler.LoadMoreAdapter;

/**
 * 我的积分: the header with the total credits (a CreditSouceListHeaderBean) and one row per change
 * (CreditsRecordVO: source, time, +/- credits), then the load-more footer. The list is the
 * caller's own: it adds pages to it and calls setLoadState.
 */
public class CreditSourceAdapter extends LoadMoreAdapter {

	private static final int TYPE_HEADER = 0;
	private static final int TYPE_RECORD = 1;

	private final Context context;
	/**
	 * Not copied: the caller appends pages to this same list.
	 */
	private final List<CreditSouceListBaseBean> items;

	public CreditSourceAdapter(Context context, List<CreditSouceListBaseBean> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	protected int getDataCount() {
		return items.size();
	}

	@Override
	protected int getDataViewType(int position) {
		// Any item that is not a CreditSouceListHeaderBean is treated as a record row.
		return items.get(position) instanceof CreditSouceListHeaderBean ? TYPE_HEADER : TYPE_RECORD;
	}

	@Override
	protected RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		if (viewType == TYPE_HEADER) {
			return new HeaderHolder(inflater.inflate(R.layout.profile_item_credit_header, parent, false));
		}
		return new RecordHolder(inflater.inflate(R.layout.profile_item_credit_record, parent, false));
	}

	@Override
	protected void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
		CreditSouceListBaseBean item = items.get(position);
		// The holder class follows the view type, so a header holder always sits at a header item.
		if (holder instanceof HeaderHolder) {
			((HeaderHolder) holder).total.setText(String.valueOf(((CreditSouceListHeaderBean) item).totalCredit));
		} else if (holder instanceof RecordHolder && item instanceof CreditsRecordVO) {
			CreditsRecordVO record = (CreditsRecordVO) item;
			RecordHolder h = (RecordHolder) holder;
			h.source.setText(record.getSource());
			h.time.setText(record.getCreateTime());
			int credits = record.getCredits();
			// Positive values get a "+": 5 shows "+5", -3 shows "-3" and 0 shows "0".
			h.credits.setText(credits > 0 ? "+" + credits : String.valueOf(credits));
			// Zero counts as a gain for the colour, since the test is >= 0 while the sign test is
			// > 0.
			h.credits.setTextColor(context.getResources().getColor(
					credits >= 0 ? R.color.profile_credit_gain : R.color.profile_credit_spend));
		}
	}

	static final class HeaderHolder extends RecyclerView.ViewHolder {
		final TextView total;

		HeaderHolder(View v) {
			super(v);
			total = (TextView) v.findViewById(R.id.tv_credit_total);
		}
	}

	static final class RecordHolder extends RecyclerView.ViewHolder {
		final TextView source;
		final TextView time;
		final TextView credits;

		RecordHolder(View v) {
			super(v);
			source = (TextView) v.findViewById(R.id.tv_credit_source);
			time = (TextView) v.findViewById(R.id.tv_credit_time);
			credits = (TextView) v.findViewById(R.id.tv_credit_num);
		}
	}
}
