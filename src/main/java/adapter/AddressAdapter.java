/*
 * Shows address records in a RecyclerView from the adapter's own copy of the list, which the
 * constructor or setData fills. Each bound row reads one AddressInfo by position. Row and pen taps
 * go to two optional listeners, which are set separately and may stay null. Each tap reports the
 * row's position at the moment of the tap.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.solmevia.R;

import com.renvitro.bean.AddressInfo;

import java.util.ArrayList;
import java.util.List;

import w.OnItemClickListener;

/**
 * Delivery addresses of the user: receiver, phone, default mark and the full address. A tap on a
 * row reports its position to the OnItemClickListener, a tap on the pen to the OnEditClickListener.
 */
public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.Holder> {

    public interface OnEditClickListener {
        void onEditClick(int position);
    }

    private final Context context;
    /**
     * The adapter's own list: the constructor and setData copy the caller's elements into it.
     * Later changes to the caller's list show only after setData is called again.
     */
    private final List<AddressInfo> addresses = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private OnEditClickListener onEditClickListener;

    public AddressAdapter(Context context, List<AddressInfo> addresses) {
        this.context = context;
        if (addresses != null) {
            this.addresses.addAll(addresses);
        }
    }

    /** Shows a copy of the given list; positions reported later index that list. */
    public void setData(List<AddressInfo> data) {
        // Cleared first so that a null argument leaves an empty list rather than the old rows;
        // notifyDataSetChanged then redraws every row.
        addresses.clear();
        if (data != null) {
            addresses.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnEditClickListener(OnEditClickListener listener) {
        this.onEditClickListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.shopui1_item_address, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        AddressInfo address = addresses.get(position);
        holder.name.setText(address.getUserName());
        holder.phone.setText(address.getCellphone());
        // GONE rather than INVISIBLE, so a non-default row keeps no empty space for the mark.
        holder.defaultMark.setVisibility(address.isDefault() ? View.VISIBLE : View.GONE);
        // Null parts become empty strings, but the separating spaces stay. For example, "A", null,
        // "C", "D" gives "A  C D".
        holder.detail.setText(text(address.getProvinceName()) + " " + text(address.getCityName()) + " "
                + text(address.getAreaName()) + " " + text(address.getAddress()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // getAdapterPosition is read at click time, not taken from the bound position,
                    // so the index stays right after items move. It is RecyclerView.NO_POSITION
                    // (-1) while the row is being removed.
                    onItemClickListener.onItemClick(v, null, holder.getAdapterPosition());
                }
            }
        });
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onEditClickListener != null) {
                    onEditClickListener.onEditClick(holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Turns null into "" so string concatenation never prints "null".
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    /**
     * Looks up the row's views once per inflated layout, so binding does no findViewById calls.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView phone;
        final TextView defaultMark;
        final TextView detail;
        final View edit;

        Holder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tv_address_name);
            phone = (TextView) view.findViewById(R.id.tv_address_phone);
            defaultMark = (TextView) view.findViewById(R.id.tv_address_default);
            detail = (TextView) view.findViewById(R.id.tv_address_detail);
            edit = view.findViewById(R.id.iv_address_edit);
        }
    }
}
