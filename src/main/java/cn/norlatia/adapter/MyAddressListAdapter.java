/*
 * Lists a user's addresses, one row per bean, each with delete and edit buttons. The row whose
 * address id equals clickItem is drawn green with white text, and the others white with gray text.
 * Delete hands the row position to MyAddressListActivity.deleteItem. Edit stores the address id on
 * the activity, then opens MyAddressActivity for a result with the bean passed as a serializable
 * extra. getView casts the context to MyAddressListActivity, so the adapter only works with that
 * activity.
 */
package cn.norlatia.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solmevia.R;

import com.renvitro.activity.MyAddressActivity;
import com.renvitro.activity.MyAddressListActivity;
import com.renvitro.bean.EbUserAddressInfoBean;

import java.util.ArrayList;
import java.util.List;

public class MyAddressListAdapter extends BaseAdapter {
	private List<EbUserAddressInfoBean> list = new ArrayList<EbUserAddressInfoBean>();
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Holds an address id compared with getAddressId(), not a row position; 0 until set.
	 */
	private int clickItem=0;
	/**
	 * Request code the activity receives back when the edit screen returns.
	 */
	private final int MODIFY_ADDRESS_REQUEST_CODE=200;
	
	public int getClickItem() {
		return clickItem;
	}

	public void setClickItem(int clickItem) {
		this.clickItem = clickItem;
	}

	public List<EbUserAddressInfoBean> getList() {
		return list;
	}

	public Context getmContext() {
		return mContext;
	}

	public LayoutInflater getmInflater() {
		return mInflater;
	}

	public void setList(List<EbUserAddressInfoBean> list) {
		this.list = list;
	}
	
	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	public void setmInflater(LayoutInflater mInflater) {
		this.mInflater = mInflater;
	}

	public MyAddressListAdapter(List<EbUserAddressInfoBean> list, Context context,LayoutInflater mInflater) {
		this.list = list;
		this.mContext = context;
		this.mInflater=mInflater;
	}
	
	public int getCount() {
		// A null list counts as empty, which keeps getView from being called.
		if(list!=null)
		return this.list.size();
		else
			return 0;
	}

	public Object getItem(int position) {
		return list==null?null:this.list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
    
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Reads the list directly, relying on getCount having returned 0 for a null list.
		final EbUserAddressInfoBean info=this.list.get(position);
		
		ViewHolder holder=null;
		if(convertView==null)
		{
			convertView=mInflater.inflate(R.layout.my_address_list_item, null);
			holder=new ViewHolder();
			holder.addressItemLayout=(LinearLayout)convertView.findViewById(R.id.addressItemLayout);
			holder.txtUserName=(TextView)convertView.findViewById(R.id.txtUserName);
			holder.txtTel=(TextView)convertView.findViewById(R.id.txtTel);
			holder.txtAddress=(TextView)convertView.findViewById(R.id.txtAddress);
			holder.btnAddressEdit=(ImageView)convertView.findViewById(R.id.btnAddressEdit);
			holder.btnAddressDel=(ImageView)convertView.findViewById(R.id.btnAddressDel);
			
			
			
			convertView.setTag(holder);
		}else
		{
			holder=(ViewHolder)convertView.getTag();
		}
		
		holder.txtAddress.setText(info.getProvinceName()+info.getCityName()+info.getAreaName()+info.getAddress());
		holder.txtUserName.setText(info.getUserName());
		holder.txtTel.setText(info.getCellphone());
		
		// Throws ClassCastException if the adapter was built with any other kind of context.
		final MyAddressListActivity activity=(MyAddressListActivity)mContext;
		
		// Listeners are replaced on each bind so a recycled row acts on its current position and
		// bean.
		holder.btnAddressDel.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				//删除地址
				activity.deleteItem(position);
			}});
		
		holder.btnAddressEdit.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				//编辑地址
				Intent it=new Intent(mContext, MyAddressActivity.class);
				Bundle b=new Bundle();
				b.putSerializable("address", info);
				it.putExtras(b);
				// The activity's clickItem is set before the edit screen starts, so the edited
				// address can be identified when the result comes back.
				activity.clickItem=info.getAddressId();
				activity.startActivityForResult(it, MODIFY_ADDRESS_REQUEST_CODE);
			}
			
		});
		
		//设置选中状态
				if(info.getAddressId()==clickItem)
				{
					// Both branches set the background, all three text colors and the selected
					// state, so a recycled row never keeps the previous row's highlight.
					holder.addressItemLayout.setBackgroundResource(R.color.green);	
					holder.txtAddress.setTextColor(mContext.getResources().getColorStateList(R.color.white));
					holder.txtUserName.setTextColor(mContext.getResources().getColorStateList(R.color.white));
					holder.txtTel.setTextColor(mContext.getResources().getColorStateList(R.color.white));
					
					holder.btnAddressDel.setSelected(true);
					holder.btnAddressEdit.setSelected(true);
				}else
				{
					holder.addressItemLayout.setBackgroundResource(R.color.white);	
					holder.txtAddress.setTextColor(mContext.getResources().getColorStateList(R.color.gray));
					holder.txtUserName.setTextColor(mContext.getResources().getColorStateList(R.color.gray));
					holder.txtTel.setTextColor(mContext.getResources().getColorStateList(R.color.gray));
					
					holder.btnAddressDel.setSelected(false);
					holder.btnAddressEdit.setSelected(false);
				}
	
		
		return convertView;
	}

	private class ViewHolder{
		LinearLayout addressItemLayout;
		TextView txtAddress;
		TextView txtUserName;
		TextView txtTel;
		
		ImageView btnAddressEdit;
		ImageView btnAddressDel;
	}
	
}
