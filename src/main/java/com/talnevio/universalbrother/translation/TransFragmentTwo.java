/*
 * Shows the second guide page and forwards clicks on its next and previous buttons to the parent's
 * ButtonListener, passing the clicked Button so the parent can switch on its id. onCreateView
 * inflates the layout, finds both buttons and binds the handlers; the listener is a field, so a
 * listener set once also serves views rebuilt later.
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

public class TransFragmentTwo extends Fragment {

    private Button nextButton; //下一页按钮
    private Button prevButton;

    //操作监听接口
    private ButtonListener listener = null;

    /** 绑定事件 */
    private void bindClicks() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both handlers test listener at click time; before setListener runs, clicks are
                // ignored.
                if (listener != null) {
                    listener.onButtonClick(nextButton);
                }
            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onButtonClick(prevButton);
                }
            }
        });
    }

    /** 设置监听接口 */
    public void setListener(ButtonListener listener) {
        // Passing null makes both buttons do nothing.
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_transtwo, null);
        // The parent's switch matches these ids exactly as spelled here, so a rename must be made
        // in both files.
        nextButton = (Button)contentView.findViewById(R.id.transtowF_btn_next);
        prevButton = (Button)contentView.findViewById(R.id.transtowF_btn_previous);
        bindClicks();
        return contentView;
    }

    /** 操作监听接口
     * 用来通知父容器
     * 按钮点击事件
     */
    public interface ButtonListener {
        void onButtonClick(View view);
    }
}
