/*
 * Shows the first guide page, which has only a next button, and reports its clicks to the parent
 * through ButtonListener. onCreateView inflates the layout, finds the button and binds the
 * handler. The handler looks up listener at click time, so setListener can run before or after the
 * view is built.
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

public class TransFragmentOne extends Fragment {

    /**
     * 操作监听接口.
     * 用来通知父容器按钮点击
     */
    public interface ButtonListener {
        /** 按下
         */
        void onButtonClick(View view);
    }

    private ButtonListener listener = null; //按钮点击监听接口

    private Button nextButton; //跳转下一页

    private void bindClicks() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, a click does nothing.
                if (listener != null) {
                    listener.onButtonClick(nextButton);
                }
            }
        });
    }

    /** 设置按钮点击监听器 */
    public void setListener(ButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Adds nothing to the base onCreate; all setup waits for onCreateView.
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_trans, null);
        nextButton = (Button)contentView.findViewById(R.id.transF_btn_next);
        bindClicks();
        return contentView;
    }
}
