/*
 * Shows the fifth guide page and reports clicks on its next and previous buttons to the parent
 * through ButtonListener. It passes the clicked Button so the parent can tell the two apart by
 * view id. onCreateView inflates the layout, finds both buttons and binds their handlers;
 * setListener is expected to have run before the user clicks.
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

public class TransFragmentFive extends Fragment {

    /** 给父容器提供的监听接口 */
    public interface ButtonListener {
        /** 按钮点击 */
        void onButtonClick(View view);
    }

    private Button nextButton; //下一页按钮
    private Button prevButton;

    //监听接口
    private ButtonListener listener = null;

    /** 绑定点击事件 */
    private void bindClicks() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler reads listener when clicked, not when bound, so a listener set after
                // the view exists still receives the click.
                listener.onButtonClick(nextButton);
            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onButtonClick(prevButton);
            }
        });
    }

    /** 设置监听接口对象 */
    public void setListener(ButtonListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_transfive, null);
        nextButton = (Button)contentView.findViewById(R.id.transFiveF_btn_next);
        prevButton = (Button)contentView.findViewById(R.id.transFiveF_btn_previous);
        bindClicks();
        return contentView;
    }
}
