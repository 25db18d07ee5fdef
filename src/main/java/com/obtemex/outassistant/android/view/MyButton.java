/*
 * A button that swaps its background between two drawables read from the mybutton_style
 * attributes: the press drawable on touch down, the normal one on release or cancel.
 */
package com.obtemex.outassistant.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.obtemex.outassistant.android.activity.R;

/**
 * 自定义的button样式，点击时更换背景 
 */
public class MyButton extends Button {
	
	/**
	 * Either drawable is null when its attribute is absent from the layout, and setting it then
	 * clears the background.
	 */
	private Drawable  normalDrawable;   // 默认状态下的背景资源
	private Drawable pressDrawable;     // 点击后的背景资源
	public MyButton(Context context, AttributeSet attrs){
		super(context,attrs);
		// 获取自定义属性 mybutton_style 中的两个背景
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.mybutton_style);
		normalDrawable = array.getDrawable(R.styleable.mybutton_style_button_normal); // 默认背景
		pressDrawable = array.getDrawable(R.styleable.mybutton_style_button_press); // 按下时的背景
		
		// Both drawables are read before recycling, because the TypedArray must not be used
		// afterwards.
		array.recycle();
		
		// 设置默认背景
		this.setBackgroundDrawable(normalDrawable);
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// 点击事件
		case MotionEvent.ACTION_DOWN:
			this.setBackgroundDrawable(pressDrawable);//加载按下时的背景
			break;	
		// 按键松开 ,取消按键，返回之前的状态，背景资源
		case  MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			
			this.setBackgroundDrawable(normalDrawable);//加载默认背景
			break;

		default:
			break;
		}
		
		// The superclass still handles the event, so clicks and focus work as usual.
		return super.onTouchEvent(event);
	}
	
	

}
