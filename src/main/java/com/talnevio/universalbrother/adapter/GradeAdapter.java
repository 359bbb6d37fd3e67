/*
 * Shows a list of Grade beans, each row with name, remark and an icon chosen from four drawables
 * by the row's position, not by any field of the grade.
 */
package com.talnevio.universalbrother.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.bean.Grade;

import java.util.List;

public class GradeAdapter extends BaseAdapter {

    private Context context;
    private List<Grade> grades;

    /**
     * Indexed by row position, so the list may hold at most four grades; a fifth row would index
     * past the array and throw.
     */
    private int[] gradeIcons = {R.drawable.grade0,R.drawable.grade1,R.drawable.grade2,R.drawable.grade3};

    public GradeAdapter(Context context, List<Grade> grades) {

        this.context = context;
        this.grades = grades;
    }

    @Override
    public int getCount() {
        return grades.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Views are looked up once per inflated row and reused through the tag.
        GradeHolder holder = null;
        if (convertView == null) {

            holder = new GradeHolder();
            convertView = View.inflate(context, R.layout.grade_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.gradeIcon = (ImageView)convertView.findViewById(R.id.iv_grade) ;
            convertView.setTag(holder);
        } else {
            holder = (GradeHolder) convertView.getTag();
        }
        holder.title.setText(grades.get(position).name);
        holder.content.setText(grades.get(position).remark);
        // Example: the third row (position 2) always shows grade2, whatever that Grade holds.
        // Applied as the background, not the image source.
        holder.gradeIcon.setBackgroundResource(gradeIcons[position]);
        return convertView;
    }

    class GradeHolder {
        TextView title;
        TextView content;
        ImageView gradeIcon;
    }
}
