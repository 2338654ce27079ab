/*
 * Binds a list of comments and their replies to an ExpandableListView, with one row layout for
 * top-level comments and another for replies, and wires each row's reply, edit, delete and copy
 * actions. The reply, edit and delete handlers do not change the lists themselves. They write
 * their target into the static comment_id and into json.action_command, json.group_position and
 * json.child_position, and they fill ArticleActivity's comment editor or, for delete, start
 * json.deletecomments_Task behind a progress dialog. getGroupView also stores the list view in
 * explv, and the static FocusOnItem methods later use it with the stored positions to expand a
 * group and scroll a row to the top.
 */
package com.selmenex.andronews.adapter;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selmenex.andronews.AppController;
import com.selmenex.andronews.R;
import com.selmenex.andronews.activity.ArticleActivity;
import com.selmenex.andronews.model.json;
import com.selmenex.andronews.model.xml_reader_writer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Adapter for a two-level comment list. Each group and child is a String map read by the keys
 * "author", "date", "text", "answer", "edit", "delete" and "id", and children also by "pid".
 * mChilds must hold one list per group, in the same order as mGroups. comment_id and explv are
 * static, so the adapter bound last sets them for every user.
 */
public class ExpListAdapter extends BaseExpandableListAdapter {
    private ClipData myClip;
    /**
     * Set by every reply, edit and delete click just before the action is recorded. It holds the
     * clicked comment's "id", except that replying to a reply stores that reply's "pid".
     */
    public static String comment_id;
    public static String comment_pid;
    /**
     * Held by reference, not copied, so counts and views read the caller's lists on each call and
     * any changes show up once the list is redrawn.
     */
    private ArrayList<Map<String, String>> mGroups;
    private ArrayList<ArrayList<Map<String, String>>> mChilds;
    /**
     * Null until the first group row is bound, and each FocusOnItem method dereferences it, so
     * calling one before any group is shown throws NullPointerException.
     */
    public static ExpandableListView explv;
    /**
     * Fetched once here and shared by every long-click handler of this adapter.
     */
    private ClipboardManager clipboard;
    public static View previous_inflate_view;
    public Context mContext;
    public ExpListAdapter(Context context, ArrayList<Map<String, String>> groups, ArrayList<ArrayList<Map<String, String>>> childs) {
        mContext = context;
        mGroups = groups;
        mChilds = childs;
        clipboard = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
    }
    public int getGroupCount() {
        return mGroups.size();
    }
    public int getChildrenCount(int groupPosition) {
        // A group without replies still needs an empty list in mChilds, because a missing entry
        // throws IndexOutOfBoundsException here.
        return mChilds.get(groupPosition).size();
    }
    public Object getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }
    public Object getChild(int groupPosition, int childPosition) {
        return mChilds.get(groupPosition).get(childPosition);
    }
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }
    /**
     * Child ids restart at 0 in each group, so they are unique only within their group.
     */
    public long getChildId(int groupPosition, int childPosition){
        return childPosition;
    }
    public boolean hasStableIds(){
        // The ids are positions, which change when a comment is added or deleted.
        return false ;
    }
    /**
     * Rebinds every text, colour and listener on each call, so a recycled row never keeps the
     * previous comment's content or handlers. The listeners capture groupMap and groupPosition as
     * they are at bind time.
     */
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.comment_json_item, null);
        }
        // The parent is cast straight to ExpandableListView, so the adapter works only inside one
        // and throws ClassCastException anywhere else.
        explv = (ExpandableListView) parent;
        // The maps must be HashMap instances, since any other Map type fails this cast with
        // ClassCastException.
        final HashMap<String, String> groupMap = (HashMap<String, String>) getGroup(groupPosition);
        final TextView emptyGroup = convertView.findViewById(R.id.json_user);
        emptyGroup.setText(groupMap.get("empty"));
        emptyGroup.setTypeface(AppController.roboto_regular);
        final TextView authorGroup = convertView.findViewById(R.id.json_user);
        // The order matters. "&amp;" is unescaped twice before "&quot;", so a doubly escaped
        // "&amp;quot;Bob&amp;quot;" ends up as Bob in plain quotes and "&amp;amp;" as "&". The
        // map must hold "author", or replace throws NullPointerException.
        authorGroup.setText(groupMap.get("author").replace("&amp;","&").replace("&amp;","&").replace("&quot;","\""));
        authorGroup.setTypeface(AppController.roboto_regular);
        final TextView dateGroup = convertView.findViewById(R.id.json_date);
        dateGroup.setText(groupMap.get("date"));
        dateGroup.setTypeface(AppController.roboto_regular);
        final TextView commentGroup = convertView.findViewById(R.id.json_comment);
        // Only the doubly escaped quote is decoded: "&amp;quot;hi&amp;quot;" shows as hi in
        // quotes, and other entities stay as they are. A missing "text" key throws
        // NullPointerException.
        commentGroup.setText(groupMap.get("text").replace("&amp;quot;","\""));
        commentGroup.setTypeface(AppController.roboto_regular);
        /* Проверка текущей темы для нужного цвета текста */
        if (xml_reader_writer.theme_changer != null) {
            // A null theme leaves the layout's own colours. "light" picks the light palette, and
            // any other value picks the dark one.
            if (xml_reader_writer.theme_changer.equals("light")) {
                emptyGroup.setTextColor(mContext.getResources().getColor(R.color.comments_author_textColor_light));
                authorGroup.setTextColor(mContext.getResources().getColor(R.color.comments_author_textColor_light));
                dateGroup.setTextColor(mContext.getResources().getColor(R.color.comments_date_textColor_light));
                commentGroup.setTextColor(mContext.getResources().getColor(R.color.comments_answer_textColor_light));
            } else {
                emptyGroup.setTextColor(mContext.getResources().getColor(R.color.comments_author_textColor_dark));
                authorGroup.setTextColor(mContext.getResources().getColor(R.color.comments_author_textColor_dark));
                dateGroup.setTextColor(mContext.getResources().getColor(R.color.comments_date_textColor_dark));
                commentGroup.setTextColor(mContext.getResources().getColor(R.color.comments_answer_textColor_dark));
            }
        }
        // Returning true consumes the long press, so it does not also count as a click on the
        // comment text.
        commentGroup.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The clip carries the raw map text, so a "&amp;quot;" is copied undecoded even
                // though the view shows a quote.
                myClip = ClipData.newPlainText(
                        "Копировать",
                        groupMap.get("text")
                );
                clipboard.setPrimaryClip(myClip);
                Toast.makeText(mContext,"Текст скопирован",Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        final TextView answerGroup = convertView.findViewById(R.id.json_answer);
        answerGroup.setText(groupMap.get("answer"));
        answerGroup.setTypeface(AppController.roboto_regular);
        answerGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A group whose map gives an empty or missing "answer" label shows nothing and
                // ignores clicks, because setText(null) leaves the length at 0.
                if (answerGroup.length() > 0) {
                    comment_id = null;
                    comment_id = groupMap.get("id");
                    // "id" must be a decimal integer string, or Integer.valueOf throws
                    // NumberFormatException before any of the steps below run.
                    Integer convert_comment_id = Integer.valueOf(comment_id);
                    // The editor is prefilled with the decoded author and a comma: author "Bob"
                    // gives "Bob, ", and the next line puts the cursor at index 5, after the
                    // space.
                    ArticleActivity.write_comment.setText(authorGroup.getText() + ", ");
                    ArticleActivity.write_comment.setSelection(ArticleActivity.write_comment.getText().length());
                    ArticleActivity.current_action.setText(mContext.getString(R.string.action_answer));
                    ArticleActivity.write_comment.requestFocusFromTouch();
                    ArticleActivity.showSoftKeyboard(ArticleActivity.mActivity);
                    // Records the action kind and the group, and FocusOnItem_answerGroup later
                    // reads json.group_position.
                    json.action_command = "answerGroup";
                    json.group_position = groupPosition;
                    System.out.println(json.group_position);
                }
            }
        });
        final TextView editGroup = convertView.findViewById(R.id.json_edit);
        editGroup.setText(groupMap.get("edit"));
        editGroup.setTypeface(AppController.roboto_regular);
        editGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editGroup.length() > 0) {
                    comment_id = null;
                    comment_id = groupMap.get("id");
                    Integer convert_comment_id = Integer.valueOf(comment_id);
                    ArticleActivity.write_comment.setText("");
                    // The editor gets the raw "text" value, so a doubly escaped quote appears
                    // there as "&amp;quot;" and not as the quote the row shows.
                    ArticleActivity.write_comment.setText(groupMap.get("text"));
                    ArticleActivity.current_action.setText(mContext.getString(R.string.action_edit));
                    ArticleActivity.showSoftKeyboard(ArticleActivity.mActivity);
                    json.group_position = groupPosition;
                    System.out.println(json.group_position);
                    json.action_command = "editGroup";
                }
            }
        });
        final TextView deleteGroup = convertView.findViewById(R.id.json_delete);
        deleteGroup.setTypeface(AppController.roboto_regular);
        deleteGroup.setText(groupMap.get("delete"));
        deleteGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same empty-label guard as the reply action.
                if (deleteGroup.length() > 0) {
                    comment_id = null;
                    comment_id = groupMap.get("id");
                    Integer convert_comment_id = Integer.valueOf(comment_id);
                    json.action_command = "deleteGroup";
                    // The click already runs on the main thread, so the posted dialog is built on
                    // a later turn of the loop, after execute() below has returned.
                    Handler mHandler = new Handler(Looper.getMainLooper());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ArticleActivity.try_load = new ProgressDialog(ArticleActivity.mActivity, R.style.Theme_AppCompat_Light_Dialog);
                            ArticleActivity.try_load.setMessage(ArticleActivity.mActivity.getText(R.string.comment_delete));
                            ArticleActivity.try_load.setCancelable(true);
                            ArticleActivity.try_load.show();
                        }
                    });
                    //execute asynctask
                    json.deletecomments_Task delete_task = new json.deletecomments_Task();
                    // execute() takes no arguments, and the target is left in comment_id and
                    // json.action_command, which are set just above.
                    delete_task.execute();
                }
            }
        });
        /* Проверка текущей темы для нужного цвета текста */
        if (xml_reader_writer.theme_changer != null) {
            // The action labels follow the same theme rule as the text above, with their own
            // colour pair.
            if (xml_reader_writer.theme_changer.equals("light")) {
                answerGroup.setTextColor(mContext.getResources().getColor(R.color.comments_actions_textColor_light));
                editGroup.setTextColor(mContext.getResources().getColor(R.color.comments_actions_textColor_light));
                deleteGroup.setTextColor(mContext.getResources().getColor(R.color.comments_actions_textColor_light));
            } else {
                answerGroup.setTextColor(mContext.getResources().getColor(R.color.comments_actions_textColor_dark));
                editGroup.setTextColor(mContext.getResources().getColor(R.color.comments_actions_textColor_dark));
                deleteGroup.setTextColor(mContext.getResources().getColor(R.color.comments_actions_textColor_dark));
            }
        }
        return convertView;
    }
    /**
     * Binds a reply row the same way as getGroupView, but its action handlers have no empty-label
     * guard and also record the child's position.
     */
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.comment_json_subitem, null);
        }
        final HashMap<String, String> childmap = (HashMap<String, String>) getChild(groupPosition, childPosition);
        final TextView emptyGroup_child = convertView.findViewById(R.id.json_sub_user);
        emptyGroup_child.setText(childmap.get("empty"));
        emptyGroup_child.setTypeface(AppController.roboto_regular);
        final TextView authorSubgroup = convertView.findViewById(R.id.json_sub_user);
        // The author and text are decoded the same way as a group's, so "author" and "text" must
        // be present in every child map.
        authorSubgroup.setText(childmap.get("author").replace("&amp;","&").replace("&amp;","&").replace("&quot;","\""));
        authorSubgroup.setTypeface(AppController.roboto_regular);
        final TextView dateSubgroup = convertView.findViewById(R.id.json_sub_date);
        dateSubgroup.setText(childmap.get("date"));
        dateSubgroup.setTypeface(AppController.roboto_regular);
        final TextView commentSubgroup = convertView.findViewById(R.id.json_sub_comment);
        commentSubgroup.setTypeface(AppController.roboto_regular);
        commentSubgroup.setText(childmap.get("text").replace("&amp;quot;","\""));
        commentSubgroup.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                myClip = ClipData.newPlainText(
                        "Копировать",
                        childmap.get("text")
                );
                clipboard.setPrimaryClip(myClip);
                Toast.makeText(mContext,"Текст скопирован",Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        /* Проверка текущей темы для нужного цвета текста */
        if (xml_reader_writer.theme_changer != null) {
            if (xml_reader_writer.theme_changer.equals("light")) {
                emptyGroup_child.setTextColor(mContext.getResources().getColor(R.color.comments_author_textColor_light));
                authorSubgroup.setTextColor(mContext.getResources().getColor(R.color.comments_author_textColor_light));
                dateSubgroup.setTextColor(mContext.getResources().getColor(R.color.comments_date_textColor_light));
                commentSubgroup.setTextColor(mContext.getResources().getColor(R.color.comments_answer_textColor_light));
            } else {
                emptyGroup_child.setTextColor(mContext.getResources().getColor(R.color.comments_author_textColor_dark));
                authorSubgroup.setTextColor(mContext.getResources().getColor(R.color.comments_author_textColor_dark));
                dateSubgroup.setTextColor(mContext.getResources().getColor(R.color.comments_date_textColor_dark));
                commentSubgroup.setTextColor(mContext.getResources().getColor(R.color.comments_answer_textColor_dark));
            }
        }
        final TextView answerSubgroup = convertView.findViewById(R.id.json_sub_answer);
        answerSubgroup.setText(childmap.get("answer"));
        answerSubgroup.setTypeface(AppController.roboto_regular);
        answerSubgroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comment_id = null;
                // A reply to a reply stores the child's "pid" and not its "id", and like "id" it
                // must parse as an integer.
                comment_id = childmap.get("pid");
                Integer convert_comment_id = Integer.valueOf(comment_id);
                ArticleActivity.write_comment.setText(authorSubgroup.getText() + ", ");
                ArticleActivity.write_comment.setSelection(ArticleActivity.write_comment.getText().length());
                ArticleActivity.current_action.setText(mContext.getString(R.string.action_answer));
                ArticleActivity.write_comment.requestFocusFromTouch();
                ArticleActivity.showSoftKeyboard(ArticleActivity.mActivity);
                // Both positions are recorded so that FocusOnItem_answerChild can expand the group
                // and scroll to this child.
                json.action_command = "answerSubgroup";
                json.group_position = groupPosition;
                System.out.println(json.group_position);
                json.child_position = childPosition;
            }
        });
        final TextView editSubgroup = convertView.findViewById(R.id.json_sub_edit);
        editSubgroup.setTypeface(AppController.roboto_regular);
        editSubgroup.setText(childmap.get("edit"));
        editSubgroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comment_id = null;
                // Editing a reply targets its own "id", unlike replying to it.
                comment_id = childmap.get("id");
                Integer convert_comment_id = Integer.valueOf(comment_id);
                ArticleActivity.write_comment.setText("");
                ArticleActivity.write_comment.setText(childmap.get("text"));
                ArticleActivity.current_action.setText(mContext.getString(R.string.action_edit));
                ArticleActivity.showSoftKeyboard(ArticleActivity.mActivity);
                json.action_command = "editSubgroup";
                json.group_position = groupPosition;
                System.out.println(json.group_position);
                json.child_position = childPosition;
            }
        });
        final TextView deleteSubgroup = convertView.findViewById(R.id.json_sub_delete);
        deleteSubgroup.setText(childmap.get("delete"));
        deleteSubgroup.setTypeface(AppController.roboto_regular);
        deleteSubgroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comment_id = null;
                comment_id = childmap.get("id");
                Integer convert_comment_id = Integer.valueOf(comment_id);
                json.group_position = groupPosition;
                System.out.println(json.group_position);
                // Stores the position of the row above the deleted one. Deleting child 2 stores 1,
                // and deleting child 0 stores -1, which FocusOnItem_deleteSubgroup treats as
                // nothing to scroll to.
                json.child_position = childPosition-1;
                json.action_command = "deleteSubgroup";
                // Shows the same progress dialog as the group delete, posted to the main loop.
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ArticleActivity.try_load = new ProgressDialog(ArticleActivity.mActivity, R.style.Theme_AppCompat_Light_Dialog);
                        ArticleActivity.try_load.setMessage(ArticleActivity.mActivity.getText(R.string.comment_delete));
                        ArticleActivity.try_load.setCancelable(true);
                        ArticleActivity.try_load.show();
                    }
                });
                //execute asynctask
                json.deletecomments_Task delete_task = new json.deletecomments_Task();
                delete_task.execute();
            }
        });
        /* Проверка текущей темы для нужного цвета текста */
        if (xml_reader_writer.theme_changer != null) {
            if (xml_reader_writer.theme_changer.equals("light")) {
                answerSubgroup.setTextColor(mContext.getResources().getColor(R.color.comments_actions_textColor_light));
                editSubgroup.setTextColor(mContext.getResources().getColor(R.color.comments_actions_textColor_light));
                deleteSubgroup.setTextColor(mContext.getResources().getColor(R.color.comments_actions_textColor_light));
            } else {
                answerSubgroup.setTextColor(mContext.getResources().getColor(R.color.comments_actions_textColor_dark));
                editSubgroup.setTextColor(mContext.getResources().getColor(R.color.comments_actions_textColor_dark));
                deleteSubgroup.setTextColor(mContext.getResources().getColor(R.color.comments_actions_textColor_dark));
            }
        }
        return convertView;
    }
    /**
     * Returning true lets reply rows be selected and clicked in the list.
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    /**
     * Scrolls the stored group's row to the top without expanding it or changing item focus.
     */
    public static void FocusOnItem_editGroup() {
        // The group index is packed, converted to a flat list position, and that row is placed at
        // offset 0 from the top.
        explv.setSelectionFromTop(explv.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(json.group_position)), 0);
    }
    public static void FocusOnItem_editChild() {
        // setItemsCanFocus(true) lets the TextViews inside rows take focus instead of the rows
        // themselves.
        explv.setItemsCanFocus(true);
        // Expanding first puts the child's row into the flat list, so its flat position can be
        // looked up.
        explv.expandGroup(json.group_position);
        explv.setSelectionFromTop(explv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(json.group_position, json.child_position)), 0);
    }
    /**
     * Follows the same steps as FocusOnItem_editChild, here after a reply to a reply.
     */
    public static void FocusOnItem_answerChild() {
        explv.setItemsCanFocus(true);
        explv.expandGroup(json.group_position);
        explv.setSelectionFromTop(explv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(json.group_position, json.child_position)), 0);
    }
    /**
     * Expands the group so its replies show, then scrolls the group row itself to the top.
     */
    public static void FocusOnItem_answerGroup() {
        explv.setItemsCanFocus(true);
        explv.expandGroup(json.group_position);
        explv.setSelectionFromTop(explv.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(json.group_position)), 0);
    }
    public static void FocusOnItem_deleteSubgroup() {
        // A stored -1 means the first reply was deleted, so no row is selected.
        if (json.child_position >=0) {

            explv.setItemsCanFocus(true);
            explv.expandGroup(json.group_position);
            explv.setSelectionFromTop(explv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(json.group_position, json.child_position)), 0);
        }
    }
}
