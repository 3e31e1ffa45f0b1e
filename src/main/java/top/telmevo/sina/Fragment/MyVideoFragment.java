/*
 * Shows the signed-in user's own videos in a pull-to-refresh list, and runs a pending video upload
 * for the host MyNews activity with a progress row as the list header. The list loads page by page
 * through setList, and the adapter's long-click opens an edit/delete menu that ends in deleteData
 * and a reload of page 1. An upload starts from onStart through doProgress. It posts the cover
 * image with uploadPict, and the returned PictureID goes through sentVideo into okUpVideo, which
 * streams the video file. Both outcomes land in sendError or sendSuccess, which clear the header
 * and the activity's progress status. The isFirst, isPushOver and isActivityStatus flags keep one
 * upload from starting twice and decide whether to finish the activity or reload the list.
 */
package top.telmevo.sina.Fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

import top.telmevo.sina.Adapter.Adapter_MyVideos;
import top.telmevo.sina.CustomerUI.IosTipDialog;
import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.ExceptionPushUtil;
import top.telmevo.sina.ToolsClass.InirApp;
import top.telmevo.sina.ToolsClass.JsonUtil;
import top.telmevo.sina.ToolsClass.LogUser;
import top.telmevo.sina.ToolsClass.MyURL;
import top.telmevo.sina.ToolsClass.Sington;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.URLCallBack;
import top.telmevo.sina.ToolsClass.XUtils;
import top.telmevo.sina.UI.EditorVideoActivity;
import top.telmevo.sina.UI.MyNews;
import top.telmevo.sina.UI.VideoContentActivity;
import top.telmevo.sina.config.ApiException;
import top.telmevo.sina.module.wallet.activity.WalletLottoActivity;

public class MyVideoFragment extends Fragment {
    /**
     * Host activity, cast in onCreateView. It is the source of the pending upload's title,
     * content, cover path and video path, and of the status values read by getNowStatus and
     * written by setProgresStatus.
     */
    MyNews activity;
    protected View rootView;
    protected RelativeLayout emptyView;
    protected TextView emptyViewTv;
    protected PullToRefreshListView mynewsList;
    private Adapter_MyVideos adapter;
    /**
     * Last page requested by pull-up; reset to 1 on pull-down, after a delete and after a publish.
     */
    private int newsPage = 1;
    /**
     * True from onCreateView/onStart until onPause/onStop. When an upload finishes while it is
     * false, the activity is finished instead of the list being reloaded.
     */
    boolean isActivityStatus = false;
    /**
     * Accumulated rows from all loaded pages; page 1 clears it and later pages append to it.
     */
    private ArrayList<JSONObject> newData = new ArrayList<>();
    private int page = 1;
    protected ImageView baseBack;
    protected LinearLayout baseLayoutBack;
    protected TextView baseTitle;
    protected TextView baseSent;
    protected RelativeLayout baseLayoutSent;
    protected LinearLayout baseLayout;

    //视频进度
    private String upContent;
    private String upTitle;
    private String upFile;
    private String upImage;
    /**
     * Set only after the server accepts the video, so a later onStart with getNowStatus() == 1
     * does not publish the same video again.
     */
    private boolean isPushOver;
    /**
     * 1 while an upload is in flight, from doProgress until sendError or sendSuccess resets it to
     * 0; onStart reads it to avoid a second upload.
     */
    private int isFirst = 0;

    /**
     * Prompt offering the lottery screen; it is built here, and this class only sets its
     * callbacks.
     */
    public IosTipDialog iosTipDialog;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_my_news, null);
        activity = (MyNews) getActivity();
        isActivityStatus = true;
        LogUser.e("onCreateView");
        initView(rootView);
        initdata();

        //领取抽奖机会提示
        iosTipDialog = new IosTipDialog(getContext(), "恭喜您获得 1 次抽奖机会\n是否前往微米抽奖", "取消", "确定");
        // Left button does nothing and right button opens the wallet lottery screen.
        iosTipDialog.setCallBack(new IosTipDialog.IosTipCallBack() {
            @Override
            public void clickLeft() {

            }

            @Override
            public void clickRight() {
                startActivity(new Intent(getActivity(), WalletLottoActivity.class));
            }
        });

        return rootView;
    }

    /**
     * Progress header row; it stays null until doProgress runs, and removerHead relies on that
     * null check.
     */
    View view = null;
    private ListView refreshableView;

    /**
     * Starts an upload only when the activity reports status 1 and this fragment has not yet
     * published it. It adds a header row with the cover and title, tells the activity the upload
     * is under way, then hands the cover file to uploadPict.
     */
    private void doProgress() {
        if (activity.getNowStatus() == 1 && !isPushOver) {
            isFirst = 1;
            view = LayoutInflater.from(getContext()).inflate(R.layout.mynews_progress, null);
            initProgressView(view);
            refreshableView = mynewsList.getRefreshableView();
            // The header must exist before uploadPict, because uploadPict and okUpVideo write to
            // videoProgressBar, which lives inside this header.
            refreshableView.addHeaderView(view);
            activity.setProgresStatus(1);
            uploadPict(new File(activity.getUpImage()));
        }
    }

    /**
     * Creates the fragment with an empty argument bundle; nothing in this class reads the
     * arguments.
     */
    public static MyVideoFragment newInstance() {
        Bundle args = new Bundle();
        MyVideoFragment fragment = new MyVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Binds the header's views and fills them from the activity's pending cover image and title.
     */
    private void initProgressView(View rootView) {
        videoProgressPicture = (ImageView) rootView.findViewById(R.id.videoProgress_picture);
        videoProgressHeadline = (TextView) rootView.findViewById(R.id.videoProgress_headline);
        videoProgressBar = (ProgressBar) rootView.findViewById(R.id.videoProgress_bar);
        mynewsLayoutItem = (LinearLayout) rootView.findViewById(R.id.mynews_layout_item);
        Glide.with(getContext()).load(activity.getUpImage()).into(videoProgressPicture);
        videoProgressHeadline.setText(activity.getUpTitle());
    }

    protected LinearLayout mynewsLayoutItem;
    protected ImageView videoProgressPicture;
    protected TextView videoProgressHeadline;
    protected ProgressBar videoProgressBar;

    /**
     * Looks up the title-bar views and the list and empty-view widgets in the inflated layout.
     */
    private void initView(View rootView) {
        baseBack = (ImageView) rootView.findViewById(R.id.base_back);
        baseLayoutBack = (LinearLayout) rootView.findViewById(R.id.base_layout_back);
        baseTitle = (TextView) rootView.findViewById(R.id.base_title);
        baseSent = (TextView) rootView.findViewById(R.id.base_sent);
        baseLayoutSent = (RelativeLayout) rootView.findViewById(R.id.base_layout_sent);
        baseLayout = (LinearLayout) rootView.findViewById(R.id.base_layout);
        mynewsList = (PullToRefreshListView) rootView.findViewById(R.id.mynews_list);
        emptyViewTv = (TextView) rootView.findViewById(R.id.empty_view_tv);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.empty_view);
    }

    /**
     * Requests page 1 at once, then wires pull-down to reload page 1 and pull-up to fetch the next
     * page. The adapter is attached here, and setList's callbacks write to it.
     */
    private void initdata() {
        setList(1);
        emptyViewTv.setText("暂无视频");
        // BOTH enables pulling from the top (refresh) and from the bottom (load more).
        mynewsList.setMode(PullToRefreshBase.Mode.BOTH);
        mynewsList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                setList(1);
                newsPage = 1;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Increments before requesting, so with newsPage at 2 a pull-up asks for page 3.
                // setList's error path rolls it back if that request fails.
                setList(++newsPage);
            }
        });
        adapter = new Adapter_MyVideos();
        adapter.setSetOnItemLongClickListent(new Adapter_MyVideos.SetOnItemLongClickListent() {
            @Override
            public void onItemLongClick(int position, String data) {
                LogUser.e("要删除的信息" + data);
                // The row's videoID becomes the target of the edit/delete menu.
                String noticeID = Tool.getStringFromJson(Sington.getJson(data), "videoID");
                editDialogShow(noticeID);
            }

            @Override
            public void onItemClick(int position, String data) {
                Intent intent = new Intent();
                intent.setClass(getContext(), VideoContentActivity.class);
                // Row tap opens the video detail screen with the video and student IDs taken from
                // the row JSON.
                intent.putExtra("videoID", JsonUtil.getStringForKey(data, "videoID"));
                intent.putExtra("StudentID", JsonUtil.getStringForKey(data, "StudentID"));
                startActivity(intent);
            }
        });
        mynewsList.setAdapter(adapter);
    }

    /**
     * Posts the user token and a param built from VideoID to the delete endpoint. On status "true"
     * it toasts and reloads from page 1; other replies are reported to the error log.
     */
    private void deleteData(String id) {
        LogUser.e("进入删除接口");
        LogUser.e("视频id" + id);
        RequestParams requestParams = new RequestParams("http://api.news.example/TelmeVoInterface/Video/Interface/V1/DeleteVideo");
        requestParams.addBodyParameter("token", Constant.UserToken);
        HashMap<String, Object> params = new HashMap<>();
        params.put("VideoID", id);
        requestParams.addBodyParameter("param", Tool.getParam(params));
        XUtils.postSent(requestParams, new URLCallBack() {
            @Override
            public void error(Throwable ex) {
                Tool.startToash(getContext(), "视频删除失败");
                LogUser.e("shids");
                ExceptionPushUtil.getInstance().sendErrorLog(ex, "DeleteMyVideo 接口");
            }

            @Override
            public ArrayList<JSONObject> success(String result) {
                JSONObject json = Sington.getJson(result);
                if (json != null) {
                    // A null reply does nothing visible; only a non-null reply is checked for
                    // status.
                    if (Tool.getStringFromJson(json, "status").equals("true")) {
                        Tool.startToash(getContext(), "视频删除成功");
                        setList(1);
                        newsPage = 1;
                    } else {
                        ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(JsonUtil.getMessage(result)), "AddNoticeDraft 接口");
                    }
                }
                return null;
            }
        });
    }


    /**
     * Two-item menu: index 0 opens the video editor with this ID, and index 1 asks for
     * confirmation before deleting.
     */
    public void editDialogShow(final String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        final String[] items = {"编辑新闻", "删除新闻"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        Intent intent = new Intent(getContext(), EditorVideoActivity.class);
                        intent.putExtra("VideoID", id);
                        startActivity(intent);
                        break;
                    case 1:
                        dialog(id);
                        break;
                    default:
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Confirmation dialog; only the positive button calls deleteData.
     */
    protected void dialog(final String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("是否删除新闻？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteData(id);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * Fetches one page of the user's videos. Page 1 replaces newData and toggles the empty view,
     * while later pages append or toast that there is no more. Every reply ends the refresh
     * animation and rebinds the adapter.
     */
    public void setList(final int myNewsPage) {
        RequestParams requestParams = new RequestParams("http://api.news.example/TelmeVoInterface/Video/Interface/V1/VideoList");
        requestParams.addBodyParameter("StudentID", Constant.UserID);
        requestParams.addBodyParameter("page", "" + myNewsPage);
        XUtils.postSent(requestParams, new URLCallBack() {
            @Override
            public void error(Throwable ex) {
                mynewsList.onRefreshComplete();
                // On failure of a load-more request, it steps newsPage back so the next pull-up
                // retries the same page. Example: newsPage 3 fails, so newsPage becomes 2, and the
                // next pull-up requests 3 again.
                if (myNewsPage > 1 && newsPage == myNewsPage) {
                    newsPage = myNewsPage - 1;
                }
                ExceptionPushUtil.getInstance().sendErrorLog(ex, "VIDEOURL 接口");
            }

            @Override
            public ArrayList<JSONObject> success(String result) {
                LogUser.e("setList（）：" + result);
                mynewsList.onRefreshComplete();
                ArrayList<JSONObject> jsonObjects = Tool.jsonToList(result);
                // A null list on page 1 means no videos at all, so the empty view shows. On later
                // pages it only means the end was reached.
                if (myNewsPage == 1) {
                    newData.clear();
                    if (jsonObjects == null) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        newData.addAll(jsonObjects);
                        emptyView.setVisibility(View.GONE);
                    }
                } else {
                    emptyView.setVisibility(View.GONE);
                    if (jsonObjects == null) {
                        Tool.startToash(getContext(), "没有更多数据喽");
                    } else {
                        newData.addAll(jsonObjects);
                    }

                }
                // Rebinds even when nothing was added, so a cleared page 1 empties the list.
                adapter.setData(newData);
                adapter.notifyDataSetChanged();
                // Non-true status is reported to the error log after the UI has already been
                // updated from the same reply.
                if (!JsonUtil.getStatus(result)) {
                    ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(JsonUtil.getMessage(result)), "VIDEOURL 接口");
                }
                return null;
            }
        });
    }

    /**
     * First upload step: posts the cover image and reads data.PictureID from the reply. A non-null
     * ID is passed to sentVideo; a missing file, a non-true status or a reply without that field
     * ends in sendError.
     */
    public void uploadPict(File file) {
        if (file.exists()) {
            videoProgressBar.setMax(100);
            videoProgressBar.setProgress(0);
            RequestParams requestParams = new RequestParams(MyURL.UPPICTUREURL);
            requestParams.addBodyParameter("token", Constant.UserToken);
            requestParams.addBodyParameter("file", file, "multipart/form-data");
            HashMap<String, Object> params = new HashMap<>();
            params.put("ID", Constant.UserID);
            // Adds a random three-character value to each cover upload request.
            requestParams.addBodyParameter("s", Tool.getRandomString(3));
            requestParams.addBodyParameter("param", Tool.getParam(params));
            XUtils.postSent(requestParams, new URLCallBack() {
                @Override
                public void error(Throwable ex) {
                    LogUser.e("uploadPict():" + ex.getMessage());
                    sendError("视频上传失败");
                    ExceptionPushUtil.getInstance().sendErrorLog(ex, "UPPICTUREURL 接口");
                }

                @Override
                public ArrayList<JSONObject> success(String result) {
                    JSONObject json = Sington.getJson(result);
                    if (Tool.getStringFromJson(json, "status").equals("true")) {
                        try {
                            String pictureID = json.getJSONObject("data").getString("PictureID");
                            if (pictureID != null) {
                                // Chains into the video upload only after the cover has an ID,
                                // because okUpVideo sends that ID as ImageID.
                                sentVideo(pictureID);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            sendError(null);
                        }
                    } else {
                        sendError(null);
                    }
                    LogUser.e("uploadPict():" + result);
                    if (!JsonUtil.getStatus(result)) {
                        ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(JsonUtil.getMessage(result)), "UPPICTUREURL 接口");
                    }
                    return null;
                }
            });
        } else {
            sendError("视频上传失败");
        }
    }

    /**
     * URL-encodes the activity's content and title as UTF-8 before okUpVideo puts them into the
     * param map. An UnsupportedEncodingException is only printed, and no upload starts in that
     * case.
     */
    private void sentVideo(String string) {
        try {
            String content = URLEncoder.encode(activity.getUpContent(), "utf-8");
            String title = URLEncoder.encode(activity.getUpTitle(), "utf-8");
            okUpVideo(string, content, title, activity.getUpFile());
            LogUser.e("imageid" + string + "  title:" + title + "content:" + content);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Final step: fails at once through sendError if the video file cannot be read. Otherwise it
     * posts the file as a multipart form with the token and a param holding student ID, encoded
     * content, title and cover ID, and drives the header's progress bar while the file is sent.
     */
    public void okUpVideo(String imageID, String content, String title, String videoPath) {
        File videoFile = new File(videoPath);
        if (!videoFile.canRead()) {
            sendError("视频文件读取失败");
        } else {
            LogUser.e("视频大小" + videoFile.length());
            videoProgressBar.setMax(100);
            videoProgressBar.setProgress(0);
            Map<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("token", Constant.UserToken);
            HashMap<String, Object> params = new HashMap<>();
            params.put("StudentID", Constant.UserID);
            params.put("Content", content);
            params.put("Title", title);
            params.put("ImageID", imageID);
            requestParams.put("param", Tool.getParam(params));
            // One very large value is used for the connect, read and write timeouts of this call,
            // so a long video upload is not cut off by the client's timeouts.
            long outtime = 1999999999;
            ((PostFormBuilder) OkHttpUtils.post().addFile("file", "messenger_01.mp4", videoFile).url("http://api.news.example/TelmeVoInterface/Video/Interface/V1/AddVideo")).params(requestParams).build().connTimeOut(outtime).readTimeOut(outtime).writeTimeOut(outtime).execute(new StringCallback() {
                @Override
                public void inProgress(float progress, long total, int id) {
                    super.inProgress(progress, total, id);
                    videoProgressBar.setMax(100);
                    // The progress fraction is scaled onto the 0–100 bar, so 0.37 shows as 37.
                    videoProgressBar.setProgress((int) (100 * progress));
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    LogUser.e("视频上传失败" + e.toString());
                    sendError(null);
                    ExceptionPushUtil.getInstance().sendErrorLog(e, "UPVIDEO 接口");
                }

                @Override
                public void onResponse(String response, int id) {
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(response);
                    LogUser.e("视频上传结果" + response);
                    // sendSuccess runs for every response and decides the toast and cleanup; the
                    // lines below only record the publish and check the lottery flag.
                    sendSuccess(response);
                    if (JsonUtil.getStatus(response)) {
                        isPushOver = true;
                        // The chance field may be absent, so null is checked before unboxing; true
                        // shows the lottery toast.
                        if (jsonObject.getBoolean("chance")!=null&&jsonObject.getBoolean("chance")) {
                            Toast.makeText(InirApp.getApplication(), R.string.get_lotto_chance, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(JsonUtil.getMessage(response)), "UPVIDEO 接口");
                    }
                }
            });
        }
    }


    /**
     * Common failure exit for every upload step: resets isFirst, toasts the given text or a
     * generic publish-failed text, clears the activity's progress status and removes the header.
     */
    public void sendError(String str) {
        isFirst = 0;
        if (str == null) {
            Toast.makeText(InirApp.getApplication(), "视频发布失败", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(InirApp.getApplication(), str, Toast.LENGTH_SHORT).show();
        }
        activity.setProgresStatus(0);
        removerHead();
        // If the user left the screen during the upload, the host activity is closed instead of
        // staying on a stale list.
        if (!isActivityStatus && getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Handles the video upload reply. Null JSON gives a failure toast and status "true" gives a
     * success toast. Any other reply shows data.message, or falls back to sendError when there is
     * no message.
     */
    public void sendSuccess(String result) {
        isFirst = 0;
        JSONObject json = Sington.getJson(result);
        if (json == null) {
            Toast.makeText(InirApp.getApplication(), "视频发布失败", Toast.LENGTH_SHORT).show();
        } else if (Tool.getStringFromJson(json, "status").equals("true")) {
            Toast.makeText(InirApp.getApplication(), "视频发布成功", Toast.LENGTH_SHORT).show();
        } else {
            String str = Tool.getStringFromJson(Tool.getJsonObjectFromJsonO(json, "data"), "message");
            if (str == null) {
                sendError(null);
                // Returns so the cleanup below does not run a second time after sendError.
                return;
            }
            Toast.makeText(InirApp.getApplication(), str, Toast.LENGTH_SHORT).show();
        }
        // The same cleanup as sendError, except that a visible fragment reloads page 1 so the new
        // video appears.
        activity.setProgresStatus(0);
        removerHead();
        if (!isActivityStatus && getActivity() != null) {
            getActivity().finish();
        } else {
            setList(1);
            newsPage = 1;
        }
    }

    /**
     * Removes the progress header if doProgress added one; refreshableView is set in the same step
     * as view, so it is non-null here.
     */
    private void removerHead() {
        if (view != null) {
            refreshableView.removeHeaderView(view);
        }
    }

    /**
     * Marks the fragment visible and decides about the pending upload. While one is in flight
     * (isFirst == 1), it only toasts that an upload is in progress. Otherwise, with activity
     * status 1, it calls doProgress, which also checks isPushOver.
     */
    @Override
    public void onStart() {
        super.onStart();
        LogUser.e("onStart");
        isActivityStatus = true;
        if (isFirst==1){
            if (activity.getNowStatus() == 1) {
                Tool.startToash(getContext(), "视频上传中,请稍后再试。");
            }
        }else{
            if (activity.getNowStatus() == 1) {
                doProgress();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isActivityStatus = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        isActivityStatus = false;
    }

}
