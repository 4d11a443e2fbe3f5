/*
 * Backs a ListView of file transfer rows, either uploads or downloads as fixed at construction,
 * from a list of FileModel items that SetData swaps in wholesale. getView reuses rows through a
 * ViewHolder tag, picks an icon from the file flag or name suffix, loads Glide thumbnails for
 * images and videos, and maps each item's download state 1 to 5 to a status label or a progress
 * button. The cancel icon removes an entry, asking for confirmation while it is in state 3, and
 * then calls exit on the shared TransmitMagager. updateSingle refreshes only the status widgets of
 * one visible row, and UpdateUI asks the matching list page to refresh once the list is empty.
 */
package com.dalvazo.client.fragment;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvazo.R;
import com.dalvazo.client.Bean.FileModel;
import com.dalvazo.client.ClientTool.Interface.DownLoadTwoControl;
import com.dalvazo.client.ClientTool.Interface.UploadingTwoControl;
import com.dalvazo.client.ClientTool.utils.FileUtils;
import com.dalvazo.client.Manager.TransmitMagager;
import com.dalvazo.client.view.AnimDownloadProgressButton;
import com.dalvazo.client.view.utils;

import java.io.File;
import java.util.ArrayList;

public class TransmitAdapter extends BaseAdapter {
    private TransmitMagager transmitMagager;//文件传输管理类
    private Context mcontext;
    /**
     * SetData assigns the caller's list without copying, so caller and adapter share one list, and
     * GetData hands back that same object.
     */
    private ArrayList<FileModel> list;
    private UploadingTwoControl uploadingControl;
    private DownLoadTwoControl downLoadControl;
    /**
     * Also picks which path getter feeds thumbnails, whether a local file is deleted on cancel,
     * and which page UpdateUI refreshes.
     */
    private boolean isuploading;//上传还是下载

    public TransmitAdapter(Context mcontext, boolean isuploading) {
        this.mcontext = mcontext;
        this.isuploading = isuploading;
        list = new ArrayList<>();
        // The instance is fetched once here, and the cancel handlers call exit on it when a
        // state-3 row is removed.
        transmitMagager = TransmitMagager.getInstance(mcontext);

    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so every row after a removed one gets a new id.
        return position;
    }

    public void SetData(ArrayList<FileModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public ArrayList<FileModel> GetData() {
        return this.list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_transmit, null);
            holder.fileImg = (ImageView) convertView.findViewById(R.id.img_file_img);
            holder.fileName = (TextView) convertView.findViewById(R.id.tv_file_name);
            holder.fileSize = (TextView) convertView.findViewById(R.id.tv_file_size);
            holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
            holder.cancel_iv = (ImageView) convertView.findViewById(R.id.cancel_iv);
            holder.state_tv = (TextView) convertView.findViewById(R.id.state_tv);
            holder.ProgressButton = (AnimDownloadProgressButton) convertView.findViewById(R.id.ProgressButton);
            holder.video_iv = (ImageView) convertView.findViewById(R.id.video_iv);
            // These defaults are applied only when a row is first inflated; a recycled row keeps
            // whatever the last bound item set.
            holder.ProgressButton.setProgress(0);
            holder.ProgressButton.setTextSize(28);
            holder.ProgressButton.setProgressBtnBackgroundColor(mcontext.getResources().getColor(R.color.allcolor));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Items with a null file name skip all binding, including the cancel listener, so a
        // recycled view comes back as it was last bound.
        if (list.get(position).getFileName() != null) {
            String fileName = list.get(position).getFileName();
            // Cleared first on every bind so the overlay shows only where a video branch below
            // turns it back on.
            holder.video_iv.setVisibility(View.GONE);
            // A file flag of "0" is tested before any suffix and hides the size; a name such as
            // "x.zip" with flag "0" still gets the s_fiels icon.
            if (list.get(position).getFileFlag().equals("0")) {
                holder.fileImg.setImageResource(R.drawable.s_fiels);
                holder.fileSize.setVisibility(View.GONE);
            } else if (fileName.endsWith("txt") || fileName.endsWith("log")) {
                holder.fileImg.setImageResource(R.drawable.format_text);
                holder.fileSize.setVisibility(View.VISIBLE);
                holder.fileSize.setText(FileUtils.formatFileSize(mcontext, list.get(position).getFileLength()));
            } else if (fileName.endsWith("jpg") || fileName.endsWith("png") || fileName.endsWith("jpeg") || fileName.endsWith("gif")) {
                holder.fileImg.setImageResource(R.drawable.format_picture);//显示图片格式图片
                //显示图片的缩略图
                if (isuploading) {
                    Glide.with(mcontext)
                            .load(Uri.fromFile(new File(list.get(position).getLocalFileName())))
                            .into(holder.fileImg);
                } else {
                    // A download gets a thumbnail only in state 4, read from getStrRootPaht; in
                    // other states the format icon stays.
                    if (list.get(position).getDownloadState() == 4) {
                        String localFileName = list.get(position).getStrRootPaht();
                        Log.e("getLocalFileName", "localFileName:" + localFileName);
                        Glide.with(mcontext)
                                .load(Uri.fromFile(new File(localFileName))).into(holder.fileImg);
                    }
                }
                holder.fileSize.setVisibility(View.VISIBLE);
                holder.fileSize.setText(FileUtils.formatFileSize(mcontext, list.get(position).getFileLength()));
            } else if (fileName.endsWith("zip") || fileName.endsWith("rar") || fileName.endsWith("7z") || fileName.endsWith("CAB")) {
                holder.fileImg.setImageResource(R.drawable.format_zip);
                holder.fileSize.setVisibility(View.VISIBLE);
                holder.fileSize.setText(FileUtils.formatFileSize(mcontext, list.get(position).getFileLength()));
            } else if (fileName.endsWith("mp3") || fileName.endsWith("pcm") || fileName.endsWith("wav")) {
                holder.fileImg.setImageResource(R.drawable.format_music);
                holder.fileSize.setVisibility(View.VISIBLE);
                holder.fileSize.setText(FileUtils.formatFileSize(mcontext, list.get(position).getFileLength()));
            } else if (fileName.endsWith("mp4") || fileName.endsWith("3gp") || fileName.endsWith("mov") || fileName.endsWith("rmvb") || fileName.endsWith("avi") || fileName.endsWith("wmv") || fileName.endsWith("flv") || fileName.endsWith("mkv")) {
                holder.fileImg.setImageResource(R.drawable.video);
                holder.fileSize.setVisibility(View.VISIBLE);
                holder.fileSize.setText(FileUtils.formatFileSize(mcontext, list.get(position).getFileLength()));
                // Same split as for pictures, except the video_iv overlay is also shown whenever a
                // thumbnail is loaded.
                if (isuploading) {
                    holder.video_iv.setVisibility(View.VISIBLE);
                    Glide.with(mcontext)
                            .load(Uri.fromFile(new File(list.get(position).getLocalFileName())))
                            .into(holder.fileImg);
                } else {
                    if (list.get(position).getDownloadState() == 4) {
                        holder.video_iv.setVisibility(View.VISIBLE);
                        Glide.with(mcontext)
                                .load(Uri.fromFile(new File(list.get(position).getStrRootPaht())))
                                .into(holder.fileImg);
                    }
                }

            } else if (fileName.endsWith("pdf")) {
                holder.fileImg.setImageResource(R.drawable.pdf);
                holder.fileSize.setVisibility(View.VISIBLE);
                holder.fileSize.setText(FileUtils.formatFileSize(mcontext, list.get(position).getFileLength()));
            } else if (fileName.endsWith("apk")) {
                holder.fileImg.setImageResource(R.drawable.apk);
                holder.fileSize.setVisibility(View.VISIBLE);
                holder.fileSize.setText(FileUtils.formatFileSize(mcontext, list.get(position).getFileLength()));
            } else if (fileName.endsWith("ppt") || fileName.endsWith("pptx") || fileName.endsWith("docx") || fileName.endsWith("doc") || fileName.endsWith("xls") || fileName.endsWith("xlsx")) {
                holder.fileImg.setImageResource(R.drawable.office);
                holder.fileSize.setVisibility(View.VISIBLE);
                holder.fileSize.setText(FileUtils.formatFileSize(mcontext, list.get(position).getFileLength()));
            } else {
                holder.fileImg.setImageResource(R.drawable.other);
                holder.fileSize.setVisibility(View.VISIBLE);
                holder.fileSize.setText(FileUtils.formatFileSize(mcontext, list.get(position).getFileLength()));
            }


            // State 1 and 2 show a waiting or preparing label, 3 shows the progress button, 4 a
            // completed label and 5 a failed label; any other value leaves both widgets as the
            // recycled row had them.
            if (list.get(position).getDownloadState() == 1) {
                holder.state_tv.setVisibility(View.VISIBLE);
                holder.state_tv.setText(isuploading ? "等待上传" : "等待下载");
                holder.ProgressButton.setVisibility(View.GONE);
            } else if (list.get(position).getDownloadState() == 2) {
                holder.state_tv.setVisibility(View.VISIBLE);
                holder.state_tv.setText(isuploading ? "准备上传" : "准备下载");
                holder.ProgressButton.setVisibility(View.GONE);
            } else if (list.get(position).getDownloadState() == 3) {
                holder.ProgressButton.setVisibility(View.VISIBLE);
                holder.state_tv.setVisibility(View.GONE);
                // Progress is copied from the item, then read back from the button so the text
                // matches the value the button holds.
                holder.ProgressButton.setProgress(list.get(position).getProgress());
                holder.ProgressButton.setState(1);
                holder.ProgressButton.setProgressText("", holder.ProgressButton.getProgress());
            } else if (list.get(position).getDownloadState() == 4) {
                holder.state_tv.setVisibility(View.VISIBLE);
                holder.ProgressButton.setVisibility(View.GONE);
                holder.state_tv.setText(isuploading ? "上传完成" : "下载完成");

            } else if (list.get(position).getDownloadState() == 5) {
                holder.state_tv.setVisibility(View.VISIBLE);
                holder.ProgressButton.setVisibility(View.GONE);
                holder.state_tv.setText(isuploading ? "上传失败" : "下载失败");

            }
            holder.fileName.setText(list.get(position).getFileName());
            holder.time_tv.setText(list.get(position).getTime());

            // The handler captures this bind's position, so it removes whatever item sits at that
            // index when tapped.
            holder.cancel_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (list.size() > 0) {

                        // Read before any removal so the exit check further down still sees the
                        // state of the removed item.
                        final int downloadState = list.get(position).getDownloadState();

                        // Only a row in progress needs confirmation; every other state is removed
                        // at once in the else branch.
                        if (list.get(position).getDownloadState() == 3) {//下载中删除
                            utils.showDialog(mcontext, "确定", isuploading ? "文件正在上传中确定要删除吗？" : "文件正在下载中确定要删除吗？", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The dialog listener handles any of its clicks, and only the
                                    // dialogOk view goes on to delete.
                                    if (v.getId() == R.id.dialogOk) {
                                        // Uploads delete no local file; downloads delete the file
                                        // at getStrRootPaht if it exists.
                                        File localFile = isuploading ? null : new File(list.get(position).getStrRootPaht());
                                        if (localFile != null && localFile.exists()) {
                                            localFile.delete();
                                        }
                                        list.remove(position);
                                        notifyDataSetChanged();
                                        // Called after the removal so an empty list is detected at
                                        // once.
                                        UpdateUI();
                                        if (!isuploading) {//下载删除
                                            // Each removed download lowers the shared SelectIndex
                                            // by one.
                                            FileTwoFragment.SelectIndex--;
                                        }
                                        // Inside the dialog downloadState is already 3, so exit
                                        // runs for every confirmed delete.
                                        if (downloadState == 3) {
                                            transmitMagager.exit();
                                        }
                                    }
                                }
                            });
                        } else {
                            // Removal here skips the dialog and deletes no local file, whatever
                            // the direction.
                            list.remove(position);
                            notifyDataSetChanged();
                            UpdateUI();
                            if (!isuploading) {//下载删除
                                FileTwoFragment.SelectIndex--;
                            }
                            if (downloadState == 3) {
                                transmitMagager.exit();
                            }
                        }

                    }


                }
            });

        }

        return convertView;
    }

    public void UpdateUI() {
        // Acts only when the list has become empty; otherwise nothing happens.
        if (list.size() == 0) {
            if (!isuploading) {
                // The control is looked up on each call rather than cached, and both it and its
                // client controller are null-checked before the refresh.
                downLoadControl = DownLoadTwoControl.getControl();//下载列表页面刷新
                if (downLoadControl != null) {
                    if (downLoadControl.getClientController() != null)
                        downLoadControl.getClientController().UpdateUI();
                }
            } else {
                uploadingControl = UploadingTwoControl.getControl();//上传列表页面刷新
                if (uploadingControl != null) {
                    if (uploadingControl.getClientController() != null)
                        uploadingControl.getClientController().UpdateUI();
                }
            }
        }
    }


    /**
     * Holds the row's child views so a recycled row skips repeated findViewById lookups.
     */
    class ViewHolder {
        ImageView fileImg, cancel_iv, video_iv;
        TextView fileName, fileSize, time_tv, state_tv;
        AnimDownloadProgressButton ProgressButton;
    }

    /**
     * idx is an absolute list position; example: with positions 5 to 9 visible, idx 7 maps to
     * child index 2.
     */
    public void updateSingle(ListView listView, int idx) {
        int firstVisPos = listView.getFirstVisiblePosition();
        int lastVisPos = listView.getLastVisiblePosition();

        // Rows off screen are skipped, since getView binds them fresh when they scroll back in.
        if (idx < firstVisPos || idx > lastVisPos) {
            return;
        }
        View view = listView.getChildAt(idx - firstVisPos);

        // Only the status label and progress button are updated, so icon, name, size and time stay
        // as last bound.
        TextView state_tv = (TextView) view.findViewById(R.id.state_tv);
        AnimDownloadProgressButton ProgressButton = (AnimDownloadProgressButton) view.findViewById(R.id.ProgressButton);

        // Same state mapping as in getView, so the two must be kept in step when a state is added
        // or relabelled.
        if (list.get(idx).getDownloadState() == 1) {
            state_tv.setVisibility(View.VISIBLE);
            state_tv.setText(isuploading ? "等待上传" : "等待下载");
            ProgressButton.setVisibility(View.GONE);
        } else if (list.get(idx).getDownloadState() == 2) {
            state_tv.setVisibility(View.VISIBLE);
            state_tv.setText(isuploading ? "准备上传" : "准备下载");
            ProgressButton.setVisibility(View.GONE);
        } else if (list.get(idx).getDownloadState() == 3) {
            ProgressButton.setVisibility(View.VISIBLE);
            state_tv.setVisibility(View.GONE);
            ProgressButton.setProgress(list.get(idx).getProgress());
            ProgressButton.setState(1);
            ProgressButton.setProgressText("", ProgressButton.getProgress());
        } else if (list.get(idx).getDownloadState() == 4) {
            state_tv.setVisibility(View.VISIBLE);
            ProgressButton.setVisibility(View.GONE);
            state_tv.setText(isuploading ? "上传完成" : "下载完成");
        } else if (list.get(idx).getDownloadState() == 5) {
            state_tv.setVisibility(View.VISIBLE);
            ProgressButton.setVisibility(View.GONE);
            state_tv.setText(isuploading ? "上传失败" : "下载失败");

        }
    }

}
