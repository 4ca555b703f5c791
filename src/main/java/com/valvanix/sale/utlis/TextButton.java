/*
 * A compound button made of a text view inside a linear layout, inflated from system_text_button
 * when the view is built with attributes, as from XML. Its setters forward text, color, size and
 * background to those two inner views rather than to the outer layout.
 */
package com.valvanix.sale.utlis;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.utils.CommonView;
import com.valvanix.sale.R;

public class TextButton extends LinearLayout
{
	private TextView tv_butt;
	private LinearLayout ll_Linear;
	/**
	 * This constructor inflates nothing, so the inner views stay null and the setters can only be
	 * used on instances built through the attribute constructor.
	 */
	public TextButton(Context context) {
		super(context);
	}
	public TextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.system_text_button, this,true);
		tv_butt=(TextView)findViewById(R.id.SysTV);
		ll_Linear=(LinearLayout)findViewById(R.id.TextButtonLinearLayout);
	}
	public void setDefaultTextViewText(String textValue)
	{
		tv_butt.setText(textValue);
	}
	/**
	 * 设置显示的字符
	 * @param textValue
	 */
	public void setTextViewText(String textValue)
	{
		tv_butt.setText(textValue);
	}
	/**
	 * 设置字符颜色
	 * @param color
	 */
	public void setTextColor(int color)
	{
		tv_butt.setTextColor(color);
	}
	/**
	 * 设置字体大小
	 * @param size
	 */
	public void setTextSize(float size)
	{
		tv_butt.setTextSize(size);
	}
	/**
	 * 设置背景颜色
	 * @param color
	 */
	@Override
	public void setBackgroundColor(int color)
	{
		// Colors the inner layout rather than this outer view.
		ll_Linear.setBackgroundColor(color);
	}
	public void setTextBackgroundColor(Drawable id)
	{
		tv_butt.setBackgroundDrawable(id);
	}
	
	public void setTextButton(Window win,String textValue,int buttonWidth,int buttonHeight)
	{
		setTextViewText(textValue);
		CommonView.setViewSize(this, buttonWidth, buttonHeight);
	}
}
