/*
 * Shows a list of FileModel entries in item_file rows, picking an icon and a size text for each
 * entry and coloring the first match of a search string in the name. An entry whose file flag is
 * "0" is drawn as a folder with an item count. Any other entry is matched by name suffix against
 * groups of extensions; the first group that matches picks the icon, and the row shows a formatted
 * size. setData and updateGridView replace the list and redraw, while setselect and setlan only
 * store flags that getView reads on the next redraw. A nested AsyncTask passes the result of
 * HttpUtils.doGet through ByteUtils.convertStringToIcon and puts the resulting Bitmap on an
 * ImageView.
 */
package com.dalvazo.client.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvazo.R;
import com.dalvazo.client.Bean.FileModel;
import com.dalvazo.client.ClientTool.HttpUtils;
import com.dalvazo.client.ClientTool.utils.ByteUtils;
import com.dalvazo.client.ClientTool.utils.FileUtils;

import java.util.ArrayList;

public class FileAdapter extends BaseAdapter {
    Context context;
    /**
     * Starts as an empty list so getCount returns 0 before setData runs; afterwards it is replaced
     * by reference.
     */
    ArrayList<FileModel> fileList = new ArrayList<>();
    /**
     * Search text whose first occurrence is colored in each file name; it is changed only by
     * updateGridView.
     */
    private String changeStr = "";
    private boolean isselect = false;
    private boolean islan = false;
    private boolean ishttp = false;
    private String ip = "";
    private imageloader imageloader;
    private boolean isshowview = false;
    private String Path = "";

    /**
     * One imageloader is created for each adapter, at construction.
     */
    public FileAdapter(Context context, boolean isshowview) {
        this.context = context;
        this.isshowview = isshowview;
        imageloader = new imageloader();
    }

    public void setPath(String path) {
        Path = path;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setIshttp(boolean boo) {
        ishttp = boo;
    }


    @Override
    public int getCount() {
        return fileList.size();
    }

    @Override
    public Object getItem(int position) {
        return fileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * list must be non-null, because its size is logged before it is stored.
     */
    public void setData(ArrayList<FileModel> list) {
        Log.e("getFile", "fileList:" + list.size());
        fileList = list;
        this.notifyDataSetChanged();
    }

    /**
     * In select mode, rows for files show a check image in the folder ImageView; folders are not
     * affected.
     */
    public void setselect(boolean select) {
        isselect = select;
    }

    /**
     * Stores the list and the search text before one redraw, so the rows and the highlight change
     * together.
     */
    public void updateGridView(ArrayList<FileModel> list, String changeStr) {
        fileList = list;
        this.changeStr = changeStr;
        notifyDataSetChanged();
    }


    /**
     * LAN mode hides the item count on folder rows.
     */
    public void setlan(boolean select) {
        islan = select;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when there is no view to recycle; its child views are cached in a
        // ViewHolder tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_file, null);
            viewHolder.fileImg = (ImageView) convertView.findViewById(R.id.img_file_img);
            viewHolder.fileName = (TextView) convertView.findViewById(R.id.tv_file_name);
            viewHolder.fileSize = (TextView) convertView.findViewById(R.id.tv_file_size);
            viewHolder.fileType = (TextView) convertView.findViewById(R.id.tv_file_type);
            viewHolder.folder = (ImageView) convertView.findViewById(R.id.folder);
            viewHolder.video_iv = (ImageView) convertView.findViewById(R.id.video_iv);
            viewHolder.view = (View) convertView.findViewById(R.id.view);
            viewHolder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A row is bound only when the list has entries and this entry has a name; otherwise the
        // view is returned as it is.
        if (fileList.size() > 0 && fileList.get(position).getFileName() != null) {
            String filename = fileList.get(position).getFileName();
            // The video overlay is hidden for every named entry, and getView never shows it again.
            viewHolder.video_iv.setVisibility(View.GONE);
            // A file flag of "0" marks a folder. getFileFlag must not be null here, since equals
            // is called on it.
            if (fileList.get(position).getFileFlag().equals("0")) {
                viewHolder.fileImg.setImageResource(R.drawable.s_fiels);
                // For folders the length value is shown as an item count, e.g. 12 gives "12项".
                viewHolder.fileSize.setText(fileList.get(position).getFileLength() + "项");
                // fileType holds "0" for folders and "1" in every file branch.
                viewHolder.fileType.setText(0 + "");
                viewHolder.folder.setVisibility(View.VISIBLE);
                if (islan) {
                    viewHolder.fileSize.setVisibility(View.GONE);
                } else {
                    viewHolder.fileSize.setVisibility(View.VISIBLE);
                }
                // Folders keep their own icon in the folder ImageView and are not given the
                // selection check images.
                viewHolder.folder.setImageResource(R.drawable.login_register_normal_img);
            } else {
                // endsWith is case-sensitive and needs no dot, so "PHOTO.JPG" falls through to the
                // default icon and "catalog" matches "log". The first matching branch wins.
                if (filename.endsWith("txt") || filename.endsWith("log")) {
                    viewHolder.fileImg.setImageResource(R.drawable.format_text);
                    viewHolder.fileSize.setVisibility(View.VISIBLE);
                    viewHolder.fileSize.setText(FileUtils.formatFileSize(context, fileList.get(position).getFileLength()));
                    viewHolder.fileType.setText(1 + "");
                } else if (filename.endsWith("jpg") || filename.endsWith("png") || filename.endsWith("jpeg") || filename.endsWith("gif")) {
                    viewHolder.fileImg.setImageResource(R.drawable.format_picture);
                    viewHolder.fileSize.setVisibility(View.VISIBLE);
                    viewHolder.fileSize.setText(FileUtils.formatFileSize(context, fileList.get(position).getFileLength()));
                    viewHolder.fileType.setText(1 + "");


                } else if (filename.endsWith("zip") || filename.endsWith("rar") || filename.endsWith("7z") || filename.endsWith("CAB")) {
                    viewHolder.fileImg.setImageResource(R.drawable.format_zip);
                    viewHolder.fileSize.setVisibility(View.VISIBLE);
                    viewHolder.fileSize.setText(FileUtils.formatFileSize(context, fileList.get(position).getFileLength()));
                    viewHolder.fileType.setText(1 + "");
                } else if (filename.endsWith("mp3") || filename.endsWith("pcm") || filename.endsWith("wav")) {
                    viewHolder.fileImg.setImageResource(R.drawable.format_music);
                    viewHolder.fileSize.setVisibility(View.VISIBLE);
                    viewHolder.fileSize.setText(FileUtils.formatFileSize(context, fileList.get(position).getFileLength()));
                    viewHolder.fileType.setText(1 + "");
                } else if (filename.endsWith("mp4") || filename.endsWith("3gp") || filename.endsWith("mov") || filename.endsWith("rmvb")
                        || filename.endsWith("avi") || filename.endsWith("wmv") || filename.endsWith("flv") || filename.endsWith("mkv")) {
                    viewHolder.fileImg.setImageResource(R.drawable.video);
                    viewHolder.fileSize.setVisibility(View.VISIBLE);
                    viewHolder.fileSize.setText(FileUtils.formatFileSize(context, fileList.get(position).getFileLength()));
                    viewHolder.fileType.setText(1 + "");


                } else if (filename.endsWith("pdf")) {
                    viewHolder.fileImg.setImageResource(R.drawable.pdf);
                    viewHolder.fileSize.setVisibility(View.VISIBLE);
                    viewHolder.fileSize.setText(FileUtils.formatFileSize(context, fileList.get(position).getFileLength()));
                    viewHolder.fileType.setText(1 + "");
                } else if (filename.endsWith("apk")) {
                    viewHolder.fileImg.setImageResource(R.drawable.apk);
                    viewHolder.fileSize.setVisibility(View.VISIBLE);
                    viewHolder.fileSize.setText(FileUtils.formatFileSize(context, fileList.get(position).getFileLength()));
                    viewHolder.fileType.setText(1 + "");
                } else if (filename.endsWith("ppt") || filename.endsWith("pptx") || filename.endsWith("docx") || filename.endsWith("doc") || filename.endsWith("xls") || filename.endsWith("xlsx")) {
                    viewHolder.fileImg.setImageResource(R.drawable.office);
                    viewHolder.fileSize.setVisibility(View.VISIBLE);
                    viewHolder.fileSize.setText(FileUtils.formatFileSize(context, fileList.get(position).getFileLength()));
                    viewHolder.fileType.setText(1 + "");
                } else {
                    viewHolder.fileImg.setImageResource(R.drawable.other);
                    viewHolder.fileSize.setVisibility(View.VISIBLE);
                    viewHolder.fileSize.setText(FileUtils.formatFileSize(context, fileList.get(position).getFileLength()));
                    viewHolder.fileType.setText(1 + "");

                }
            }

            // For files, the folder ImageView acts as a selection box: it is visible only in
            // select mode, and its image, app_select or app_no_select, follows GetSelect.
            if (!fileList.get(position).getFileFlag().equals("0")) {
                if (isselect) {
                    viewHolder.folder.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.folder.setVisibility(View.GONE);

                }
                if (fileList.get(position).GetSelect()) {
                    viewHolder.folder.setImageResource(R.drawable.app_select);
                } else {
                    viewHolder.folder.setImageResource(R.drawable.app_no_select);
                }
            }
            // highlight the searched part of the file name
            if (fileList.get(position) != null && fileList.get(position).getFileName().contains(changeStr)) {
                // Only the first match is colored. Example: "report.txt" with changeStr "port"
                // gives pos 2, before "re", high "port", after ".txt".
                int pos = fileList.get(position).getFileName().indexOf(changeStr);
                int poslen = changeStr.length();
                String before = fileList.get(position).getFileName().substring(0, pos);
                String high = fileList.get(position).getFileName().substring(pos, pos + poslen);
                String highss = "<font color=#3398CC>" + high + "</font>";
                String after = fileList.get(position).getFileName().substring(pos + poslen, fileList.get(position).getFileName().length());
                // Html.fromHtml turns the font tag into a color span around the matched part.
                Spanned ssas = Html.fromHtml(before + highss + after);
                viewHolder.fileName.setText(ssas);


            } else {

                viewHolder.fileName.setText(fileList.get(position).getFileName());
            }
            // The time text is set for every named entry, folders and files alike.
            viewHolder.time_tv.setText(fileList.get(position).getTime());
        }

        return convertView;

    }


    /**
     * Holds the child views of one inflated row, stored as that row's tag.
     */
    class ViewHolder {
        ImageView fileImg;
        TextView fileName;
        TextView fileSize;
        TextView fileType;
        ImageView folder;
        ImageView video_iv;
        View view;
        TextView time_tv;
    }

    /**
     * doInBackground runs off the UI thread and onPostExecute runs on it. The execute parameters
     * are ignored; the URL path given to the constructor is used instead.
     */
    class GetVideoBitmap extends AsyncTask<String, Bitmap, Bitmap> {

        private Bitmap videoThumbnail;
        private ImageView imageView;
        private String urlpath;

        public GetVideoBitmap(ImageView imageView, String urlpath) {
            this.imageView = imageView;
            this.urlpath = urlpath;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // The string returned for urlpath is decoded into a Bitmap by
            // ByteUtils.convertStringToIcon, and that Bitmap is the task's result.
            String baseUrImage = HttpUtils.doGet(urlpath);
            videoThumbnail = ByteUtils.convertStringToIcon(baseUrImage);

            Log.e("baseUrImage", "doInBackground:" + baseUrImage);
            return videoThumbnail;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // A null result leaves the ImageView showing whatever it had before.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
            Log.e("baseUrImage", "setImageBitmap:");

        }

        @Override
        protected void onProgressUpdate(Bitmap... values) {
            super.onProgressUpdate(values);
        }
    }


}
