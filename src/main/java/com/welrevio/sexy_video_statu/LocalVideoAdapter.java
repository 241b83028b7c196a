/*
 * Shows video files as grid cells, each with a title, a frame taken from the file as its
 * thumbnail, and share and delete icons. Touch listeners swap each icon to a pressed drawable on
 * press and act on release. Share opens a system chooser with the file. Delete asks for
 * confirmation, removes the file, and rebuilds the whole grid by clicking MainActivity's static
 * localButton. Each path index must match the same title index.
 */
package com.welrevio.sexy_video_statu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

public  class LocalVideoAdapter extends BaseAdapter
{
    private Activity activity;
    /**
     * Static, so every adapter instance shares it; each constructor overwrites it with the
     * inflater of its own activity.
     */
    private static LayoutInflater inflater = null;

    private String[] titles;
    private String[] paths;
    public LocalVideoAdapter(Activity a,String[] path, String[] title) {
        activity = a;
        titles = title;
        paths = path;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        // The count comes from paths only, so titles needs at least as many entries.
        return paths.length;
    }

    public Object getItem(int position) {
        // Returns the position itself, not a path.
        return position;
    }

    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused, and the listeners set below replace the ones left from the
        // cell's previous position.
        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.gridview_item, null);
        TextView txt=vi.findViewById(R.id.text);
        ImageView thumb_image=vi.findViewById(R.id.image);
        final ImageView share = vi.findViewById(R.id.imagesshare);
        final ImageView delete = vi.findViewById(R.id.imagesshare1);

        share.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {

                        share.setImageResource(R.drawable.shareh);

                        break;

                    }
                    case MotionEvent.ACTION_UP: {
                        share.setImageResource(R.drawable.share);
                        Uri uri = Uri.fromFile(new File(paths[position]));

                        // This Intent shadows the ImageView named share for the rest of the block,
                        // so the icon can no longer be reached by that name here.
                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND);
                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        share.setType("video/MP4");
                        activity.startActivity(Intent.createChooser(share, "Share video to.."));
                        break;
                    }
                }
                // Returning true consumes every touch event, so the view's own click handling
                // never runs; the press and release cases above are the only reactions.
                return true;

            }
        });

        delete.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {

                        delete.setImageResource(R.drawable.delh);

                        break;

                    }
                    case MotionEvent.ACTION_UP: {
                        delete.setImageResource(R.drawable.del);

                        final Dialog dialogi = new Dialog(activity);
                        dialogi.setContentView(R.layout.dilogbox);
                        final Button btnyes=dialogi.findViewById(R.id.btn_yes);
                        Button btnno=dialogi.findViewById(R.id.btn_no);
                        dialogi.show();
                        btnyes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new File(paths[position]).delete();
                                // Clicking localButton relists the directory and sets a new
                                // adapter, so the deleted file drops out of the grid.
                                MainActivity.localButton.performClick();
                                dialogi.dismiss();
                            }
                        });
                        btnno.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogi.dismiss();
                            }
                        });

                        break;
                    }
                }
                return true;

            }
        });
        // The thumbnail is decoded synchronously while each cell is built. getFrameAtTime takes
        // microseconds, so 5 is the very start of the video, and OPTION_PREVIOUS_SYNC picks the
        // sync frame at or before that time.
        MediaMetadataRetriever mdr = new MediaMetadataRetriever();
        mdr.setDataSource(paths[position]);
        Bitmap bitmap = mdr.getFrameAtTime(5, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
        try {
            // release is declared to throw IOException on newer API levels, so the try block is
            // needed for the code to compile against them.
            mdr.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        txt.setText(titles[position]);
        thumb_image.setImageBitmap(bitmap);
        return vi;
    }

}
