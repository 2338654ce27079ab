package com.selmenex.andronews.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmenex.andronews.AppController;
import com.selmenex.andronews.R;
import com.selmenex.andronews.activity.ArticlesListActivity;
import com.selmenex.andronews.activity.Settings;
import com.selmenex.andronews.activity.SwitchPlus;
import com.selmenex.andronews.model.xml_reader_writer;
import com.selmenex.andronews.util.NotificationService;

/**
 * Adapter for SETTINGS menu
 * Each row has a switch: position 0 - notifications, position 1 - dark theme, position 2 - big font.
 */
public class SettingsListAdapter extends BaseAdapter {

    /**
     * The activity is used to get the layout inflater and resources, and it is the context for the
     * settings files.
     */
    private final Activity context;//for layout inflating
    private final String[] itemname;
    /**
     * imgs needs at least as many entries as itemname, because getCount uses itemname.length and
     * getView reads imgs at the same position.
     */
    private final Integer[] imgs, switchers;

    public SettingsListAdapter(Activity context, String[] itemname, Integer[] imgs, Integer[] switchers) {
        this.context = context;
        this.itemname= itemname;
        this.imgs=imgs;
        this.switchers=switchers;
    }


    /**
     * Builds a new row for each position. Its switch shows the saved value of the setting at that
     * position: 0 is notifications, 1 is dark theme, 2 is big font.
     */
    @Override
    public View getView(int position,View view,ViewGroup parent) {
        LayoutInflater inflater=context.getLayoutInflater();
        View rowView;
        rowView=inflater.inflate(R.layout.settings_item, null, true);
        TextView txtTitle = rowView.findViewById(R.id.settings_title);
        txtTitle.setTypeface(AppController.roboto_regular);
        ImageView imageView = rowView.findViewById(R.id.settings_image);
        SwitchPlus swt = rowView.findViewById(R.id.settings_switch);
        // When theme_changer is null, the title keeps the color set in the layout. Any value other
        // than "light" gets the dark title color.
        if (xml_reader_writer.theme_changer != null){
            if (xml_reader_writer.theme_changer.equals("light")){
                txtTitle.setTextColor( context.getResources().getColor(R.color.layout_item_title_light) );
            }else{
                txtTitle.setTextColor( context.getResources().getColor(R.color.layout_item_title_dark) );
            }
        }

        // The switch states are restored here, before the listener below is attached, so setting
        // them does not write anything back to the files. A null value leaves the switch at its
        // layout default.
        if ((position == 0) && (xml_reader_writer.notifications_changer != null)){
            if (xml_reader_writer.notifications_changer.equals("true")){
                swt.setChecked(true);
            }else{
                swt.setChecked(false);
            }
        }
        // Checked means dark theme, so only "light" leaves the switch off.
        if ((position == 1) && (xml_reader_writer.theme_changer != null)){
            if (xml_reader_writer.theme_changer.equals("light")){
                swt.setChecked(false);
            }else{
                swt.setChecked(true);
            }
        }

        // Only "false" turns the switch off. Any other stored value shows big fonts as on.
        if ((position == 2) && (xml_reader_writer.font_changer != null)){
            if (xml_reader_writer.font_changer.equals("false")){
                swt.setChecked(false);
            }else{
                swt.setChecked(true);
            }
        }
        /*
           while listView is created followings are instructions what do with changing switch's position
         */
        swt.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                     // Each branch writes the file first and then reads it back, so the static
                     // field holds what the file really contains. If the read fails, the field
                     // becomes null.
                     if (b){
                         if (position == 0){//instruction if notifications is turned on
                             xml_reader_writer.xml_writer_notifications(context, true);
                             xml_reader_writer.notifications_changer = xml_reader_writer.xml_reader_notifications(context);//reads info if notifications is turned on
                             // NotificationService keeps its own field, so the value just read
                             // back is copied there too.
                             NotificationService.notifications_changer_service = xml_reader_writer.notifications_changer;
                         }
                         if (position == 1){//instruction if dark theme is switched on
                             xml_reader_writer.xml_writer(context, true);
                             xml_reader_writer.theme_changer = xml_reader_writer.xml_reader(context);//reads what theme is currently set

                             // Both settings lists are redrawn, so getView runs again and colors
                             // the titles from the new theme_changer.
                             Settings.adapter.notifyDataSetChanged();//instruction to change listview with settings
                             Settings.adapter_sign.notifyDataSetChanged();//instruction to change listview with sign in item

                             ArticlesListActivity.theme();//applies background of the dark theme
                             Settings.theme();//applies new background for SETTINGS menu
                         }
                         if (position == 2){//instruction if big fonts is turned on
                             xml_reader_writer.xml_writer_font(context, true);
                             xml_reader_writer.font_changer = xml_reader_writer.xml_reader_font(context);//reads what font setting is currently set
                         }
                     }else{//instruction if switch is turned off
                         if (position == 0){//instruction if notifications is turned off
                             xml_reader_writer.xml_writer_notifications(context, false);
                             xml_reader_writer.notifications_changer = xml_reader_writer.xml_reader_notifications(context);//reads info if notifications is turned on
                             NotificationService.notifications_changer_service = xml_reader_writer.notifications_changer;
                         }
                         if (position == 1){//instruction if light theme is switched on
                             xml_reader_writer.xml_writer(context, false);
                             xml_reader_writer.theme_changer = xml_reader_writer.xml_reader(context);//reads what theme is currently set

                             Settings.adapter.notifyDataSetChanged();//instruction to change listview with settings
                             Settings.adapter_sign.notifyDataSetChanged();//instruction to change listview with sign in item
                             ArticlesListActivity.theme();//applies background of the light theme
                             Settings.theme();//applies new background for SETTINGS menu
                         }
                         if (position == 2){//instruction if big fonts is turned off
                             xml_reader_writer.xml_writer_font(context, false);
                             xml_reader_writer.font_changer = xml_reader_writer.xml_reader_font(context);//reads what font setting is currently set
                         }

                     }
                    }
                }
        );

        txtTitle.setText(itemname[position]);
        imageView.setImageResource(imgs[position]);


        return rowView;
    }

    /**
     * The item is just its position; no data object is kept for each row.
     */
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
