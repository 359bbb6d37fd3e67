/*
 * An EditText that empties itself when a touch ends over the right padding while a right-side
 * compound drawable is set. Each constructor makes the view its own focus and touch listener, and
 * the overridden setters only store the caller's listeners, so those listeners get events solely
 * through the forwarding here.
 */
package com.talnevio.universalbrother.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 自定义可清除文本的EditText
 */
public class CustomEditText extends EditText implements View.OnFocusChangeListener,View.OnTouchListener {

    /**
     * Caller's listener, called from onFocusChange; null means none.
     */
    private OnFocusChangeListener userFocusChangeListener;
    private OnTouchListener userTouchListener;

    public CustomEditText(Context context) {
        super(context);
        setupListeners();
    }

    public CustomEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setupListeners();
    }

    public CustomEditText(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        setupListeners();
    }

    private void setupListeners() {
        //将自身设为焦点和触摸监听，外部设置的监听由自身转发
        super.setOnFocusChangeListener(this);
        // super is needed here because the overridden setters only store a listener and would not
        // attach this view.
        super.setOnTouchListener(this);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(this.userFocusChangeListener != null){
            this.userFocusChangeListener.onFocusChange(v,hasFocus);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //点击右侧图标区域时清空文本
        if (getCompoundDrawables()[2] != null) {
            // The clear zone is the padding strip at the right edge, e.g. width 300 and right
            // padding 40 give x > 260.
            boolean tTouch = event.getX() > (getWidth() - getPaddingRight());
            if (tTouch) {
                if(event.getAction()== MotionEvent.ACTION_UP){
                    setText("");
                }
                // Down and move events in the zone are consumed as well, so the caller's listener
                // never sees any part of that gesture.
                return true;//拦截删除按钮区域事件
            }
        }
        if(this.userTouchListener!=null){
            return this.userTouchListener.onTouch(v,event);
        }
        return false;
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        // The view stays its own listener, so focus events still pass through onFocusChange.
        this.userFocusChangeListener=l;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener l){
        this.userTouchListener=l;
    }
}
