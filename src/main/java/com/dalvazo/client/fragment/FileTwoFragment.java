/*
 * Shows a remote directory listing, lets the user select, delete, search and download entries, and
 * hands every remote request to a FragmentStart host. The displayed path in edPath always starts
 * with the four characters "SD:/", and each method that builds a remote path strips them with
 * sb.delete(0, 4). Listings come back either as JSON through setfileData or as ready models
 * through SetLanfileData. Those listings replace filelist, and searching builds filterDateList
 * from it. The isfind flag decides which of the two lists selection, delete and download act on.
 * The selection count is a static shared with every instance, and Filehandle carries the view
 * updates that are posted rather than done in place.
 */
package com.dalvazo.client.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvazo.R;
import com.dalvazo.client.Bean.FileModel;
import com.dalvazo.client.Bean.Language;
import com.dalvazo.client.ClientTool.utils.SharedPreferencesUtil;
import com.dalvazo.client.Main.SystemInfo;
import com.dalvazo.client.Manager.TransmitMagager;
import com.dalvazo.client.adapter.FileAdapter;
import com.dalvazo.client.view.utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileTwoFragment extends Fragment {
    /**
     * Entries of the current folder; SetLanfileData replaces the reference with the caller's list
     * instead of copying into it.
     */
    private ArrayList<FileModel> filelist;


    private SwipeRefreshLayout mSwipeLayout;
    private TextView  no_file_tv ;//展示文件列表，没有文件显示

    private TextView edPath;//当前路径
    private ListView listFiles;//文件列表
 FileAdapter adapter=null;
 String m_strDownFileName=null;
    public boolean bIsLServer=false;
    private String[] arr={Language.strFileDown, Language.strFilDel};
    int nDownFileCount=0;
    int count=0;
    private int pos=0;
    public int index=0;
    private boolean isfind=false;
    private boolean isitem=false;

    private boolean islan=false;

    private FragmentStart fragmentStart;
    private Context context;
    private TransmitMagager transmitMagager;

    public static final byte ACTIVITE_ADDMSG=0x01;//活动消息事件


    private ArrayList<FileModel> filterDateList;
    private TextView find_no_tv;
    private LinearLayout layoutNormal;
    //更新界面列表   切换文件夹 更新列表
    public static final byte HANDLE_FILEMSG = 0x02;
//关闭进度条
public static final byte PROGRESS_CLOSE = 0x03;
public static final byte PROGRESS_ERROR = 0x04;
public static final byte PROGRESS_SETMAX = 0x01;
public static final byte PROGRESS_SETPRO = 0x02;
/**
 * Filehandle handles only SHUAXING, SHOW, DELETE and UPDATE; the other codes above are not cases
 * there.
 */
public static final byte DELETE = 0x20;
//显示View
public static final byte SHOW=0x21;
//更新界面列表
public static final byte UPDATE=0x22;

/**
 * Posted 5000 ms after a pull-to-refresh so the spinner stops even if no listing arrives.
 */
public static final byte SHUAXING=0x19;

    // 当前已选中的文件数
    public static int SelectIndex;
/**
 * Passed to the adapter only when islan is true.
 */
private String ip="";

    /**
     * With this constructor context and fragmentStart stay null, so the host callbacks guarded by
     * null checks are skipped.
     */
    public FileTwoFragment(){}
    /**
     * Android recreates fragments through the no-argument constructor, so values passed here are
     * lost after re-creation.
     */
    @SuppressLint("ValidFragment")
    public FileTwoFragment(Context context, FragmentStart fragmentStart,boolean islan,String ip){
        this.fragmentStart=fragmentStart;
        this.context=context;
        this.islan=islan;
        this.ip=ip;

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("FileFragment", "onCreate");
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initview must run before any public method, since views, adapter and transmitMagager are
        // assigned there.
        View view = inflater.inflate(R.layout.fragment_file, container, false);
        initview(view);
        Log.e("FileFragment", "onCreateView");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("FileFragment", "onResume");
    }

    /**
     * Display root; the remote root is requested with MainGet("") instead of a path.
     */
    private  String rootPath = "SD:/";
    private TextView tvName;

    /**
     * 初始化子view
     * @param view
     */
    private void initview(View view){
        // DownLoadEnd relies on this manager, so it cannot run before the view is created.
        transmitMagager=TransmitMagager.getInstance(context);
        filelist=new ArrayList<>();
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_ly);
        // 顶部刷新的样式
        mSwipeLayout.setColorSchemeColors(Color.BLACK, Color.GREEN, Color.RED, Color.YELLOW,getResources().getColor(R.color.allcolor));
         no_file_tv =(TextView)view.findViewById(R.id.no_file_tv);
        edPath=(TextView)view.findViewById(R.id.ed_get_file_path); //显示路径
        listFiles=(ListView)view.findViewById(R.id.list_show_file);
        find_no_tv=(TextView)view.findViewById(R.id.find_no_tv);
        layoutNormal=(LinearLayout)view.findViewById(R.id.layout_show_normal);
        layoutNormal.setVisibility(View.VISIBLE);
        edPath.setText(rootPath);
        adapter= new FileAdapter(context,true);

        listFiles.setAdapter(adapter);
        adapter.setlan(islan);

        // In LAN mode the adapter is told to work over http with the host ip.
        if (islan){
            adapter.setIshttp(true);
            adapter.setIp(ip);

        }
        listFiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The type column shows the model's file flag, which setfileData sets to "0" for
                // folders.
                TextView fileType =(TextView) view.findViewById(R.id.tv_file_type);
                tvName = (TextView)view.findViewById(R.id.tv_file_name);
                if(fileType.getText().toString().equals("0")) //是文件夹
                {
                    // Entering a folder drops every selection, ends the search and hides the
                    // bottom bar first.
                    if (fragmentStart!=null){
                        fragmentStart.ItemSelect(false);

                    }
                    for (FileModel data: filelist){
                        data.SetSelect(false);
                    }
                    isfind=false;
                    adapter.updateGridView(filelist, "");
                    adapter.setselect(false);
                    adapter.notifyDataSetChanged();
                    StringBuffer sb = new StringBuffer(edPath.getText().toString().trim());
                    sb.append("/");
                    sb.append(tvName.getText().toString().trim());
                    edPath.setText(sb.toString());
                    sb.delete(0, 4);
                    String strPath = sb.toString();
                    adapter.setPath(strPath+"/");
                    Log.e("GetFileList", "tvName:"+ tvName.getText().toString().trim()+"strPath:"+strPath);
                    if (fragmentStart!=null){
                        // The old entries are dropped before the request, so nothing stale can be
                        // selected while the new listing is on its way.
                        filelist.clear();
                        fragmentStart.GetFileAllList(strPath,false);
                    }

                }
                else{
                    // In find mode this position indexes filterDateList, because that is the list
                    // the adapter shows.
                    SelectItem(position);
                }
            }
        });

        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (isfind){                   //正在查找  则不允许刷新
                    if (mSwipeLayout!=null&&mSwipeLayout.isRefreshing()){
                        mSwipeLayout.setRefreshing(false);
                    }           return;
                }else {
                    // The timeout is scheduled before the request, so the spinner stops after 5
                    // seconds either way.
                    Filehandle.sendEmptyMessageDelayed(SHUAXING,5000);
                    final String  path=edPath.getText().toString().trim();
                    // The request itself is sent after one second; the path is read again at that
                    // point for the sub-folder case.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {

//刷新要执行的操作

                            Log.e("MainGet", "path:"+path);
                            if (path.equals("SD:/")){
                                if(fragmentStart!=null){
                                    fragmentStart.MainGet("");
                                }
                                return;
                            }

                            StringBuffer sb = new StringBuffer(edPath.getText().toString().trim());
                            //刷新的时候,不修改当前路径
                            Log.e("GetFileList", "getText:"+ edPath.getText().toString().trim());
                            sb.delete(0, 4);
                            String strRefreshPath=sb.toString();
                            if (fragmentStart!=null){
                                fragmentStart.GetFileAllList(strRefreshPath,true);
                            }

                        }
                    }, 1000);
                }
            }


              });
    }


public  boolean isNumeric(String str){
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if( !isNum.matches() ){
        return false;
        }
        return true;
        }


    /**
     * Parses a JSON array of objects with "name", "length" and "type", then resets selection and
     * hides the bottom bar. Example: {"name":"a","length":10,"type":"1&"} becomes a folder (flag
     * "0"); any other type, including a missing one, becomes a file (flag "1"). A missing or
     * non-numeric "length" throws JSONException, which is logged. In that case the adapter is not
     * updated, while the entries parsed earlier stay in filelist.
     */
    public  void setfileData(String data){
        SelectIndex=0;
        if (fragmentStart!=null){
            fragmentStart.ItemSelect(false);

        }
        if (mSwipeLayout!=null&&mSwipeLayout.isRefreshing()){
            mSwipeLayout.setRefreshing(false);
        }
        filelist.clear();
        try {
            JSONArray jsonArray=new JSONArray(data);

            for (int i=0;i<jsonArray.length();i++){

            JSONObject jsonObject=jsonArray.getJSONObject(i);
                String name=jsonObject.optString("name",null);
                int size =jsonObject.getInt("length");
                String type=jsonObject.optString("type");
                Log.e("getFile", "name:"+name+"length:"+size);

                FileModel model=new FileModel();
                model.setFileName(name);
                model.setFileLength(size);

                model.setFileFlag(type.equals("1&")?"0":"1");
                filelist.add(model);

            }
            for (FileModel model:filelist) {
                model.SetSelect(false);
            }

            if(adapter!=null){
               adapter.setData(filelist);
                adapter.setselect(false);
            }

            // The empty-folder text shows only when the parsed array had no entries.
            no_file_tv.setVisibility(filelist.size()==0?View.VISIBLE:View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("getFile", "error:"+e.toString());

        }



    }
    //局域网设置文件数据
    public void SetLanfileData(ArrayList<FileModel> filelists , String path){
        FilePath=path;
        SelectIndex=0;
        filelist=filelists;
        Filehandle.sendEmptyMessage(SHOW);
        Filehandle.sendEmptyMessage(UPDATE);
        if(adapter!=null){

            adapter.setPath(path+"/");
        }


    }
    /**
     * A search on an empty or null listing does nothing, leaving isfind unchanged.
     */
    public void findfileresult(String filter){
        if (filelist!=null&&filelist.size()>0){
            filterData(filter);

        }
    }

    /**
     * An empty filter ends find mode and points filterDateList at filelist itself. Otherwise
     * entries whose trimmed name contains the filter are kept, case-sensitively. Example: "ab"
     * matches "xabc" but not "AB".
     */
    private void filterData(String filterStr){
        filterDateList = new ArrayList<>();
        if(TextUtils.isEmpty(filterStr)){
            filterDateList = filelist;
            find_no_tv.setVisibility(View.GONE);
            Log.e("filterData", "取消:");
            isfind=false;
        }else{
            isfind=true;
            filterDateList.clear();
            for(FileModel model : filelist){
                String name = model.getFileName();
                if(name.trim().contains(filterStr)){
                    Log.e("filterData", "listUser:"+name);

                    filterDateList.add(model);

                }

            }
        }
        adapter.updateGridView(filterDateList,filterStr);
        find_no_tv.setVisibility(filterDateList.size()==0?View.VISIBLE:View.GONE);
        Log.e("filterData", "filterDateList:"+filterDateList.size());
    }


    //获取当前文件路径
    public  String getedPath(){

        return  edPath.getText().toString().trim();
    }
    /**
     * The text must keep the four-character "SD:/" prefix, since every remote path drops exactly
     * four characters.
     */
    public  void SetedPath(String path){
        edPath.setText(path);
    }
    /**
     * Resets the fragment for leaving the folder view: empties the list, leaves find mode and
     * zeroes the shared selection count.
     */
    public  void onkey(){
        if (adapter!=null){
            adapter.setselect(false);

        }
        filelist.clear();
        no_file_tv.setVisibility(View.GONE);
        isfind=false;
        SelectIndex=0;
    }

    /**
     * Asks the host to delete each selected entry by full remote path, lowering SelectIndex once
     * per entry. The entries are removed locally right after the requests, without waiting for a
     * reply.
     */
    public void Deletefile(){
        List<FileModel> deletegroupList = new ArrayList<FileModel>();
        List<FileModel> dataList = isfind?filterDateList:filelist;
        for (int i = 0; i < dataList.size(); i++) {

            if (dataList.get(i).GetSelect()==true){
                StringBuffer sb = new StringBuffer(edPath.getText().toString().trim());
                sb.append("/");
                sb.append(dataList.get(i).getFileName());
                //删除的是全路径
                sb.delete(0, 4);
                String path=sb.toString();
                Log.e("filelist", "delete name:"+path);
                if (fragmentStart!=null){
                    fragmentStart.DeleteFileItem(path);
                }
                deletegroupList.add(dataList.get(i));
                SelectIndex--;
            }

        }
        if (isfind){
            // In find mode both lists lose the entries, so they stay gone when the search ends.
            filterDateList.removeAll(deletegroupList);
            filelist.removeAll(deletegroupList);
        }else {
            filelist.removeAll(deletegroupList);
        }

        adapter.notifyDataSetChanged();
        utils.showToast(context, "删除成功", Toast.LENGTH_SHORT);

        if (isfind){
            find_no_tv.setVisibility(filterDateList.size()==0?View.VISIBLE:View.GONE);

        }else {
            no_file_tv.setVisibility(filelist.size()==0?View.VISIBLE:View.GONE);
        }
        // Hides the bottom bar when deletion left nothing selected.
        isshowbottom();

    }
    public void setisfind(boolean isfind){
        this.isfind=isfind;
    }
    /**
     * Toggles one entry. Selecting is refused with a toast once 20 entries are selected;
     * deselecting always lowers the count. Example: at 20 a tap on an unselected entry changes
     * nothing, and a tap on a selected one brings the count to 19.
     */
    public void SelectItem(int position){

        if (fragmentStart!=null){
            // The bar is shown first; isshowbottom at the end hides it again if this tap
            // deselected the last entry.
            fragmentStart.ItemSelect(true);
        }
        adapter.setselect(true);

        if (isfind){
            if (!filterDateList.get(position).GetSelect()){

            if (SelectIndex>=20){
                utils.showToast(context,"最多选择20个文件哦", Toast.LENGTH_SHORT);
            }else {
                filterDateList.get(position).SetSelect(true);
                Log.e("filelist", "name:"+filterDateList.get(position).getFileName()+"pos:"+position);
                SelectIndex++;
            }
        }else {

            SelectIndex--;
            filterDateList.get(position).SetSelect(false);
        }
    }else {


        if (!filelist.get(position).GetSelect()){
            if (SelectIndex>=20) {
                utils.showToast(context, "最多选择20个文件哦", Toast.LENGTH_SHORT);
            }else {
                filelist.get(position).SetSelect(true);
                Log.e("filelist", "name:"+filelist.get(position).getFileName()+"pos:"+position);
                SelectIndex++;
            }

        }else {

            SelectIndex--;
            filelist.get(position).SetSelect(false);
        }
    }
        isshowbottom();
        adapter.notifyDataSetChanged();
    }
    /**
     * Checks the list that is on screen and shows the bottom bar if any of its entries is
     * selected; otherwise it clears the adapter's select mode and hides the bar.
     */
    public void isshowbottom(){
        boolean isShowBottom=isfind?isFindSelect():isFileSelect();
        if (isShowBottom){
            if (fragmentStart!=null) {
                fragmentStart.ItemSelect(true);
            }
        }else {
            adapter.setselect(false);
            if (fragmentStart!=null) {
                fragmentStart.ItemSelect(false);
            }
        }
    }
    //判断是否有选中文件     true  有选中
    public boolean isFileSelect(){
        for (FileModel search:filelist) {
            if (search.GetSelect()){
                return  true;
            }
        }
        return false;
    }

    //判断是否有选中查询文件     true  有选中
    public boolean isFindSelect(){
        for (FileModel search:filterDateList) {
            if (search.GetSelect()){
                return  true;
            }
        }
        return false;
    }

/**
 * While true, DownLoadEnd queues nothing and only refreshes the bottom bar.
 */
private   boolean isDownLoad=false;
    /**
     * Rebuilt for each selected file in DownLoadEnd, as the local target path.
     */
    private String strRootPaht="";
    /**
     * Created with the no-argument Handler constructor, so messages run on the looper of the
     * thread that built the fragment.
     */
    Handler Filehandle=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHUAXING:
                    if (mSwipeLayout!=null&&mSwipeLayout.isRefreshing()){
                        mSwipeLayout.setRefreshing(false);
                    }
                    break;

                case SHOW:
                    if (adapter!=null) {

                        adapter.setData(filelist);
                        adapter.setselect(false);
                    }
                    no_file_tv.setVisibility(filelist.size()==0?View.VISIBLE:View.GONE);
                    break;
                case DELETE:
                    // msg.obj must be an ArrayList of FileModel, or the cast throws
                    // ClassCastException.
                    ArrayList<FileModel>  deletegroupList=(ArrayList<FileModel> )msg.obj;
                    filelist.removeAll(deletegroupList);
                    adapter.notifyDataSetChanged();
                    break;
                case UPDATE:
                    if (fragmentStart!=null){
                        fragmentStart.ItemSelect(false);

                    }
                    if (mSwipeLayout!=null&&mSwipeLayout.isRefreshing()){
                        mSwipeLayout.setRefreshing(false);
                    }
                    break;

            }
        }
    };

    /**
     * Turns the selected entries of the visible list into download jobs. Each one gets its remote
     * path and a local target built from the saved download folder, and is then deselected. Jobs
     * already in the manager's list are dropped, the rest are appended and the download is
     * started.
     */
    public void DownLoadEnd() {
        Log.e("DownLoadEnd", "size:" + transmitMagager.getDownLoadList().size()+isDownLoad);
        if (!isDownLoad) {
            List<FileModel> downList = new ArrayList<FileModel>();
            ArrayList<FileModel> dataList = isfind ? filterDateList : filelist;

            for (FileModel model : dataList) {
                if (model.GetSelect() == true) {

                    StringBuffer sb = new StringBuffer(edPath.getText().toString().trim());
                    sb.append("/");
                    String strName = model.getFileName();
                    sb.append(strName);
                    //去掉路径前缀 "SD:/"
                    sb.delete(0, 4);
                    String remotePath = sb.toString();
                    model.setDownLoadfileName(remotePath);
                    // An empty saved folder falls back to SystemInfo.g_strLClientDir.
                    String sharepath = SharedPreferencesUtil.GetDownloadPath(context);
                    if (sharepath.equals("")) {
                        strRootPaht = SystemInfo.g_strLClientDir;
                    } else {
                        strRootPaht = sharepath + "/";
                    }
                    String baseDir = strRootPaht;
                    strRootPaht += strName;
                    // A name that would resolve outside the download folder, such as one
                    // containing "../", is deselected and skipped.
                    if (!isInsideDir(baseDir, strRootPaht)) {
                        Log.e("DownLoadEnd", "skip name:" + strName);
                        model.SetSelect(false);
                        continue;
                    }
                    Log.e("DownLoadEnd", "rootpath:" + strRootPaht + "Name:" + remotePath);
                    model.setStrRootPaht(strRootPaht);
                    model.setFileLength(model.getFileLength());
                    model.setDownloadState(1);
                    downList.add(model);

                    model.SetSelect(false);

                }
            }


            ArrayList<FileModel> fileModels = transmitMagager.getDownLoadList();
            List<FileModel> duplicatelist = new ArrayList<FileModel>();
            if (fileModels.size() > 0) {
                for (FileModel down : downList) {
                    for (FileModel model : fileModels) {
                        // Matching relies on FileModel.equals, so it decides what counts as
                        // already queued.
                        if (down.equals(model)) {
                            down.setDownloadState(4);
                            duplicatelist.add(down);
                        }


                    }
                }
            }
            // Only jobs without a match reach the manager's list.
            downList.removeAll(duplicatelist);

            transmitMagager.getDownLoadList().addAll(downList);
            utils.showToast(context, "已添加至下载列表", Toast.LENGTH_SHORT);
            transmitMagager.AddDownLoad();
            transmitMagager.StartDownLoad(islan);

        }

        // The selections are cleared by now, so this normally hides the bar.
        isshowbottom();


    }

    //文件上传
    public String GetUploadingPath() {
        StringBuffer sb = new StringBuffer(edPath.getText().toString().trim());
        sb.append("/");
        //去掉路径前缀 "SD:/"
        sb.delete(0,4);
        return sb.toString();

    }
    /**
     * Builds the same string as GetUploadingPath.
     */
    public String GetFilePath() {
        StringBuffer sb = new StringBuffer(edPath.getText().toString().trim());
        sb.append("/");
        //去掉路径前缀 "SD:/"
        sb.delete(0,4);
        return sb.toString();

    }

    /**
     * Last folder passed to SetLanfileData.
     */
    private String FilePath="";

    /**
     * Compares canonical paths, so ".." and links are resolved first. The base gets a trailing
     * separator, so "/a/bc" does not count as inside "/a/b". A null or empty dir means the working
     * directory, and an IOException counts as outside. Example: dir "/d/" with "/d/../x" resolves
     * to "/x" and returns false.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir == null || dir.isEmpty() ? "." : dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

}
