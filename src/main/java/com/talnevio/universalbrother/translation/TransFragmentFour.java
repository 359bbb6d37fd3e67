/*
 * Shows the fourth guide page and forwards clicks on its next and previous buttons to the parent's
 * ButtonListener. It passes the clicked Button so the parent can switch on its view id. Each
 * onCreateView rebuilds the view and rebinds both handlers, while listener lives in a field, so a
 * listener set once also serves later views.
 */
package com.talnevio.universalbrother.translation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.talnevio.universalbrother.R;

public class TransFragmentFour extends Fragment {

    private Button nextButton; //下一页按钮
    private Button prevButton;

    //操作监听接口
    private ButtonListener listener = null;

    /** 绑定事件 */
    private void bindClicks() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no listener is set, a click on next does nothing.
                if (listener != null) {
                    listener.onButtonClick(nextButton);
                }
            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onButtonClick(prevButton);
            }
        });
    }

    /** 设置监听接口 */
    public void setListener(ButtonListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root the inflater has no parent to resolve the layout root's own layout_
        // attributes, so those are not applied.
        View contentView = inflater.inflate(R.layout.fragment_transfour, null);
        nextButton = (Button)contentView.findViewById(R.id.transFourF_btn_next);
        prevButton = (Button)contentView.findViewById(R.id.transFourF_btn_previous);
        bindClicks();
        return contentView;
    }

    /** 操作监听接口
     * 用来通知父容器
     * 按钮点击事件
     */
    public interface ButtonListener {
        /** 按钮点击
         * 按下事件
         */
        void onButtonClick(View view);
    }
}
