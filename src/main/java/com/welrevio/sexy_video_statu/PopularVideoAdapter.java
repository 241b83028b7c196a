package com.welrevio.sexy_video_statu;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.b.a.e_2;

import java.util.ArrayList;

public class PopularVideoAdapter  extends ArrayAdapter<String> {
    private final Activity activity;
    private final  ArrayList<String> titles;
    private final ArrayList<String> thumbs;

    public PopularVideoAdapter(Activity activity, ArrayList<String> titles, ArrayList<String> thumbs) {
        super(activity, R.layout.list_single, titles);
        this.activity = activity;
        this.titles = titles;
        this.thumbs = thumbs;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.list_single, null, true);

        TextView txtTitle = (TextView) rowView.findViewById(R.id.txt);
        ImageView thumbView = (ImageView) rowView.findViewById(R.id.img);
        e_2.a(activity).a(thumbs.get(position).toString()).
                a(0.5f).c().
                a(com.b.a.d.b.b_2.ALL).a(thumbView);
        txtTitle.setText(titles.get(position));
        return rowView;
    };
}
