/*
 * Builds the rows of a sign-in list, pairing each label in itemname with the image resource at the
 * same index in imgs. getCount follows itemname, so imgs needs at least as many entries. The title
 * colour is read from the shared xml_reader_writer.theme_changer each time a row is built, so a
 * refresh after a theme change recolours existing rows.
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

/**
 * Adapter for "Sign in" item in SETTINGS menu
 */

public class SignInListAdapter extends BaseAdapter {

    private final Activity context;
    private final String[] itemname;
    private final Integer[] imgs;

    public SignInListAdapter(Activity context, String[] itemname, Integer[] imgs) {
        this.context = context;
        this.itemname= itemname;
        this.imgs=imgs;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater;
        View rowView;
        inflater= context.getLayoutInflater();
        // A new row is inflated on every call, so the text, typeface, image and colour below are
        // applied from scratch each time.
        rowView = inflater.inflate(R.layout.sign_in_item, null, true);
        TextView msgTitle = rowView.findViewById(R.id.signin_title);
        ImageView msgimage = rowView.findViewById(R.id.signin_image);

        msgTitle.setText(itemname[position]);
        msgTitle.setTypeface(AppController.roboto_regular);
        msgimage.setImageResource(imgs[position]);

        // While theme_changer is still null, the title keeps the colour set in the layout. Any
        // value other than "light" selects the dark title colour.
        if (xml_reader_writer.theme_changer != null){
            if (xml_reader_writer.theme_changer.equals("light")){
                msgTitle.setTextColor( context.getResources().getColor(R.color.layout_item_title_light) );
            }else{
                msgTitle.setTextColor( context.getResources().getColor(R.color.layout_item_title_dark) );
            }
        }

        return rowView;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return itemname.length;
    }
}
