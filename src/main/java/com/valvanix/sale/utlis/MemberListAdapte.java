/*
 * Displays a list of member maps as rows of a caller-chosen layout, each showing its "cno", "tel"
 * and "cname" values and a gender icon picked from "sex". The constructor takes the row layout and
 * bindData supplies the list, which must happen before the list view asks for counts or rows,
 * since getCount reads the list directly.
 */
package com.valvanix.sale.utlis;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvanix.sale.R;

import java.util.List;
import java.util.Map;

public class  MemberListAdapte extends BaseAdapter 
{
	private LayoutInflater layoutInflater;
	private List<Object> data;
	private int listviewItem;
	
	public void bindData(List<Object> _data)
	{
		data=_data;
	}
	public MemberListAdapte(Context layoutView,int _layout)
	{
		layoutInflater=LayoutInflater.from(layoutView);
		listviewItem=_layout;
	}
	@Override
	public int getCount() 
	{
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View view=convertView;
		// A recycled row is reused as it is and only a missing one is inflated; every field is
		// then rewritten, so no values from an earlier position remain.
		if(convertView==null)
			view=layoutInflater.inflate(listviewItem,null);
		Map<String,Object> map=(Map<String,Object>)data.get(position);
		TextView tvCno=(TextView)view.findViewById(R.id.textMemberCno);
		tvCno.setText(map.get("cno").toString());
		TextView tvTel=(TextView)view.findViewById(R.id.textTel);
		tvTel.setText(map.get("tel").toString());
		TextView tvName=(TextView)view.findViewById(R.id.textName);
		tvName.setText(map.get("cname").toString());
		ImageView imageView=(ImageView)view.findViewById(R.id.imageView1);
		if(map.get("sex").equals("男"))
		{
			imageView.setImageResource(R.drawable.male);
		}
		else
		{
			imageView.setImageResource(R.drawable.female);
		}
			
		return view;
	}
}
