/*
 * Lists media directories, each row showing a thumbnail loaded with Glide, the directory path and
 * how many items it holds. Two parallel collections feed it. list gives each row's JSONObject and
 * the row count, and jsonArray holds, at the same index, that directory's items as a JSONArray for
 * the count and getItem. getView reads both at one position, so they need matching order and
 * length. The setters don't call notifyDataSetChanged, so refreshing is left to the caller.
 */
package com.dalvazo.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvazo.R;
import com.dalvazo.client.ClientTool.utils.PictureUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectDirectoryAdapter extends BaseAdapter {

    private Context context;
    /**
     * Both collections start empty, so getCount returns 0 before any setter is called.
     */
    private List<JSONObject> list=new ArrayList<>();
    private JSONArray jsonArray=new JSONArray();
    private boolean isvideo=false;

    public SelectDirectoryAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<JSONObject> list) {
        this.list = list;
    }

    public void setJsonArray(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    public void SetisVideo(boolean isvideo){
        this.isvideo=isvideo;
    }

    @Override
    public Object getItem(int position) {
        try {
            // Returns the inner JSONArray from jsonArray, not the JSONObject from list; an absent
            // or non-array entry is printed and null is returned.
            return jsonArray.getJSONArray(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView=PictureUtils.LoadXmlView(context,R.layout.list_selectdrectory_item);
        }
        ImageView imageView=(ImageView)PictureUtils.getListViewHolder(convertView,R.id.selectdrectory_item_iv);
        // The placeholder icon is set first and stays until Glide puts the loaded thumbnail into
        // the same view.
        if (isvideo) {
            imageView.setImageDrawable(context.getDrawable(R.drawable.video));
        }else{
            imageView.setImageDrawable(context.getDrawable(R.drawable.format_picture));
        }
        LinearLayout linearLayout=(LinearLayout)PictureUtils.getListViewHolder(convertView,R.id.selectdrectory_item_ll);
        TextView nameTv=(TextView) PictureUtils.getListViewHolder(convertView,R.id.selectdrectory_item_name);
        TextView numTv=(TextView) PictureUtils.getListViewHolder(convertView,R.id.selectdrectory_item_number);
        try {
            // Only position 0 sets a 13dp top margin, converted to pixels with dp2px.
            if (position==0){
                LinearLayout.LayoutParams guide_Params = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
                guide_Params.setMargins(0, PictureUtils.dp2px(context, 13), 0, 0);
                linearLayout.setLayoutParams(guide_Params);
            }
            JSONObject jsonObject = list.get(position);
            // Keys are read exactly as spelled; a missing one throws JSONException, which skips
            // the remaining fields for this row.
            Glide.with(context).load(jsonObject.getString("fisrtImg")).into(imageView);
            nameTv.setText(jsonObject.getString("imgPath"));
            // The count is the length of the matching inner array, so 12 entries show "12".
            numTv.setText("" + jsonArray.getJSONArray(position).length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
