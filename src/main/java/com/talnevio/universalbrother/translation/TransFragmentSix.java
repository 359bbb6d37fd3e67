/*
 * Shows the last guide page, with previous and done buttons, and reports each click to the parent
 * through ButtonListener. It passes the clicked Button so the parent can tell them apart by view
 * id. onCreateView inflates the layout and binds both handlers; the parent decides what done leads
 * to.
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

public class TransFragmentSix extends Fragment {

    private Button prevButton;
    private Button doneButton; //已完成

    //操作监听接口
    private ButtonListener listener = null;

    /** 绑定事件 */
    private void bindClicks() {
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both handlers check listener at click time, so clicks before setListener are
                // ignored and a listener set later takes effect without rebinding.
                if (listener != null) listener.onButtonClick(prevButton);
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onButtonClick(doneButton);
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null turns both buttons into no-ops.
     */
    public void setListener(ButtonListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_transsix, null);
        prevButton = (Button)contentView.findViewById(R.id.transSixF_btn_previous);
        doneButton = (Button)contentView.findViewById(R.id.transSixF_btn_done);
        bindClicks();
        return contentView;
    }

    /** 操作监听接口
     * 用来通知父容器
     * 按钮点击
     */
    public interface ButtonListener {
        void onButtonClick(View view);
    }
}
