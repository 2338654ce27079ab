/*
 * Shows a fixed list of messenger entries, each row a title with two images, all read by position
 * from three parallel arrays handed to the constructor. The row count comes from itemname, so imgs
 * and img_rows must be at least as long. Row colours follow the same theme setting as the comment
 * lists.
 */
package com.selmenex.andronews.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmenex.andronews.AppController;
import com.selmenex.andronews.R;
import com.selmenex.andronews.model.xml_reader_writer;

public class MessengersListAdapter extends BaseAdapter {
    private final Activity context;
    /**
     * Index i of each array describes row i, and the two image arrays hold drawable resource ids.
     */
    private final String[] itemname;
    private final Integer[] imgs;
    private final Integer[] img_rows;

    public MessengersListAdapter(Activity context, String[] itemname, Integer imgs[], Integer img_rows[]) {
        this.context = context;
        this.itemname = itemname;
        this.imgs = imgs;
        this.img_rows = img_rows;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A fresh row is inflated on every call and the recycled view is ignored, so nothing from
        // a previous row carries over.
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.messengers_item, null, true);
        TextView msgTitle = rowView.findViewById(R.id.messengers_title);
        ImageView msgimage = rowView.findViewById(R.id.messengers_image);
        ImageView msgrowimg = rowView.findViewById(R.id.messengers_row);
        // With no theme set, the row keeps the layout's default colours.
        if (xml_reader_writer.theme_changer != null) {
            if (xml_reader_writer.theme_changer.equals("light")) {
                msgTitle.setTextColor(context.getResources().getColor(R.color.messengers_textColor_light));
                rowView.setBackgroundColor(context.getResources().getColor(R.color.layout_item_light));
            } else {
                msgTitle.setTextColor(context.getResources().getColor(R.color.messengers_textColor_dark));
                rowView.setBackgroundColor(context.getResources().getColor(R.color.layout_item_dark));
            }
        }
        msgTitle.setText(itemname[position]);
        msgTitle.setTypeface(AppController.roboto_regular);
        msgimage.setImageResource(imgs[position]);
        msgrowimg.setImageResource(img_rows[position]);
        return rowView;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, and not any row data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // Only itemname decides the count, and a shorter image array throws
        // ArrayIndexOutOfBoundsException in getView.
        return itemname.length;
    }
}
