/*
 * Same row binding as LatestVideoAdapter, used for the popular list: it takes parallel lists of
 * titles and thumbnail URLs, builds one list_single row per title and loads each thumbnail with
 * Glide.
 */
package com.welrevio.sexy_video_statu;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class PopularVideoAdapter  extends ArrayAdapter<String> {
    private final Activity activity;
    private final  ArrayList<String> titles;
    private final ArrayList<String> thumbs;

    public PopularVideoAdapter(Activity activity, ArrayList<String> titles, ArrayList<String> thumbs) {
        // The row count is titles.size(), so thumbs must have an entry at every such index.
        super(activity, R.layout.list_single, titles);
        this.activity = activity;
        this.titles = titles;
        this.thumbs = thumbs;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // Rows are inflated fresh on every call rather than reusing convertView.
        View rowView = inflater.inflate(R.layout.list_single, null, true);

        TextView txtTitle = rowView.findViewById(R.id.txt);
        ImageView thumbView = rowView.findViewById(R.id.img);
        // Shows a half-size preview first, cross-fades to the full image, and caches both the
        // source and the resized images on disk.
        Glide.with(activity).load(thumbs.get(position)).
                thumbnail(0.5f).crossFade().
                diskCacheStrategy(DiskCacheStrategy.ALL).into(thumbView);
        txtTitle.setText(titles.get(position));
        return rowView;
    };
}
