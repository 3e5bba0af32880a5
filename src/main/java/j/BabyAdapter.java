/*
 * Feeds a RecyclerView with one row per baby from the held list plus a trailing add row, choosing
 * the row type by position. Baby rows show the name and a sex-and-birthday line; every row, the
 * add row too, reports taps to the single listener with its position at click time. A null list
 * becomes an empty one, so the add row always shows.
 */
package j;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.norlatia.bean.v5.BabyQueryVO;
import cn.solmevia.R;
import w.OnItemClickListener;

/**
 * 我的宝宝: one row per baby (name; boy / girl and birthday), then an "add a baby" row. A tap
 * reports the row's position (the add row's type is getAddItemType()).
 */
public class BabyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final int TYPE_BABY = 0;
	private static final int TYPE_ADD = 1;

	private final Context context;
	private List<BabyQueryVO> babies;
	private OnItemClickListener listener;

	public BabyAdapter(Context context, List<BabyQueryVO> babies) {
		this.context = context;
		this.babies = babies == null ? new ArrayList<BabyQueryVO>() : babies;
	}

	public void setData(List<BabyQueryVO> babies) {
		this.babies = babies == null ? new ArrayList<BabyQueryVO>() : babies;
		// The whole list is redrawn, since rows may be added, removed or changed.
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public int getAddItemType() {
		return TYPE_ADD;
	}

	@Override
	public int getItemCount() {
		// One extra for the add row: with two babies the count is 3 and position 2 is the add row.
		return babies.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		return position < babies.size() ? TYPE_BABY : TYPE_ADD;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		if (viewType == TYPE_ADD) {
			// The add row binds no data, so a plain holder is enough.
			return new RecyclerView.ViewHolder(inflater.inflate(R.layout.profile_item_baby_add, parent, false)) {
			};
		}
		return new BabyHolder(inflater.inflate(R.layout.profile_item_baby, parent, false));
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof BabyHolder) {
			BabyQueryVO baby = babies.get(position);
			BabyHolder h = (BabyHolder) holder;
			h.name.setText(baby.getName());
			// Sex 0 shows girl; any other value shows boy.
			String sex = context.getString(baby.getSex() == 0 ? R.string.profile_baby_girl : R.string.profile_baby_boy);
			String birthday = baby.getBirthday();
			// Without a birthday only the sex shows.
			h.info.setText(birthday == null || birthday.isEmpty() ? sex : sex + "  " + birthday);
		}
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read at click time, so a row moved since binding reports where it is now;
				// NO_POSITION while the row is being removed.
				int pos = holder.getAdapterPosition();
				if (listener != null && pos != RecyclerView.NO_POSITION) {
					// No item is passed; the caller tells rows apart by comparing the position
					// with the number of babies.
					listener.onItemClick(v, null, pos);
				}
			}
		});
	}

	static final class BabyHolder extends RecyclerView.ViewHolder {
		final TextView name;
		final TextView info;

		BabyHolder(View v) {
			super(v);
			name = (TextView) v.findViewById(R.id.tv_baby_name);
			info = (TextView) v.findViewById(R.id.tv_baby_info);
		}
	}
}
