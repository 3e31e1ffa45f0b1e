/*
 * Exercises the video features end to end under Robolectric: browsing classes, the watch screen's
 * like, comment, vote, reward and share, recording through a shadowed MediaRecorder, picking from
 * a faked MediaStore provider, preview and deletion, the intro and outro merge in
 * VideoDealService, and upload with its daily quota. Real mp4 files are made and measured by
 * running ffmpeg and ffprobe from /usr/bin, so these tests need those tools on the host. Store
 * rows on the test server give the expected values and are read back after each action. The
 * private helpers build intents and activities, find RecyclerView and ListView rows by laying the
 * list out at a fixed size, and drive dialogs.
 */
package top.telmevo.sina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import cn.jzvd.JZVideoPlayer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import top.telmevo.sina.CustomerUI.CustomPopupForShare;
import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.Fragment.MyVideoFragment;
import top.telmevo.sina.ToolsClass.BaseConst;
import top.telmevo.sina.ToolsClass.InirApp;
import top.telmevo.sina.ToolsClass.ServiceUtil;
import top.telmevo.sina.UI.EditorVideoActivity;
import top.telmevo.sina.UI.LocalVideoListActivity;
import top.telmevo.sina.UI.MainActivity;
import top.telmevo.sina.UI.MyNews;
import top.telmevo.sina.UI.MyVideoActivity;
import top.telmevo.sina.UI.PreVideoProgressActivity;
import top.telmevo.sina.UI.RewardContentActivity;
import top.telmevo.sina.UI.SecondLevelVideoClassActivity;
import top.telmevo.sina.UI.UserPaceActivity;
import top.telmevo.sina.UI.VideoClassActivity;
import top.telmevo.sina.UI.VideoAddActivity;
import top.telmevo.sina.UI.VideoContentActivity;
import top.telmevo.sina.UI.VideoTitleActivity;
import top.telmevo.sina.UI.VideoViewActivity;
import top.telmevo.sina.module.main.fragment.MainVideoFragment;
import top.telmevo.sina.service.VideoDealService;

/** Videos: classes, watching, recording or picking, intro and outro, upload, my videos. */
@Config(qualifiers = "w360dp-h740dp")
public class VideoTest extends AppTestCase {

    /**
     * Selects tab 1 before opening the class list; picking a top class without children then has
     * to move the tab, and list row 3, the third class after the 分类 header, becomes tab position
     * 2.
     */
    @Test
    public void aClassWithChildrenOpensThemAndALastLevelClassListsItsVideos() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_layout_lead4).performClick();
        // The one-element array lets the lambda hand out the view it found, since a local captured
        // by a lambda must be effectively final.
        View[] tab = new View[1];
        waitFor(() -> {
            Fragment f = fragment(main, MainVideoFragment.class);
            return f != null && (tab[0] = f.getView()) != null && ((TabLayout) tab[0].findViewById(R.id.tl_video)).getTabCount() == 3;
        }, 5000);
        TabLayout tabs = tab[0].findViewById(R.id.tl_video);
        tabs.getTabAt(1).select();
        tab[0].findViewById(R.id.img_video_guide).performClick();
        VideoClassActivity classes = next(VideoClassActivity.class);
        RecyclerView list = classes.findViewById(R.id.recycler_view);

        // the top classes; 作文指导 has children, which open below them
        assertEquals("[分类, 作文指导, 朗诵, 科学实验]", rows(list));
        row(list, 1).performClick();
        // Opening 作文指导 appends a header with its name and its two children after the top classes,
        // so 记叙文 lands at position 5 and 议论文 at 6.
        assertEquals("[分类, 作文指导, 朗诵, 科学实验, 作文指导, 记叙文, 议论文]", rows(list));
        row(list, 5).performClick();
        SecondLevelVideoClassActivity second = next(SecondLevelVideoClassActivity.class);
        assertEquals("记叙文", ((TextView) second.findViewById(R.id.title_center)).getText().toString());
        View videos = second.findViewById(R.id.fragment);
        // Only videos of 记叙文 are listed; a video of its sibling must not appear, and the list
        // request carried ParentID 11.
        waitFor(() -> shows(videos, "结尾的写法") && shows(videos, "细节描写练习"), 5000);
        assertFalse(shows(videos, "论点与论据"));
        assertEquals("11", lastRequest("V1/VideoList").get("ParentID"));

        // a top class without children is picked: the video tab switches to it
        row(list, 3).performClick();
        // Picking a top class without children finishes the class screen instead of opening a
        // second level.
        assertTrue(classes.isFinishing());
        waitFor(() -> tabs.getSelectedTabPosition() == 2, 2000);
    }

    @Test
    public void aVideoShowsItsDetailAndTheReaderLikesCommentsAndOpensTheAuthor() {
        loginAs("1");
        // Opens video 101 as the reader, with 2 passed as the author's StudentID.
        VideoContentActivity watch = watch("101", "2");
        waitFor(() -> "怎样写好开头".equals(text(watch, R.id.videoContent_tv_headline)), 5000);
        assertEquals("李华", text(watch, R.id.videoContent_tv_username));
        // The shown play count must match the clickCount stored on the server after this open.
        assertEquals("121", text(watch, R.id.videoContent_tv_play));
        assertEquals(121, video("101").getIntValue("clickCount"));
        assertEquals(video("101").getString("videoUrl"), ((JZVideoPlayer) watch.findViewById(R.id.videoplayer)).getCurrentUrl());
        waitFor(() -> shows(watch.findViewById(R.id.videoContent_list_comment), "讲得很清楚"), 5000);

        watch.findViewById(R.id.newsContent_layout_addpraise).performClick();
        // One like raises the shown count and the stored likeCount to 16 and shows the 点赞成功 toast.
        waitFor(() -> "16".equals(text(watch, R.id.newsContent_tv_praiseCount)), 5000);
        assertEquals(16, video("101").getIntValue("likeCount"));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());

        watch.findViewById(R.id.videoContent_edit_comment).performClick();
        View popup = latestPopup().getContentView();
        ((EditText) popup.findViewById(R.id.popupcomment_edit_content)).setText("开头写得真好");
        popup.findViewById(R.id.popupcoment_sent).performClick();
        waitFor(() -> shows(watch.findViewById(R.id.videoContent_list_comment), "开头写得真好"), 5000);
        JSONObject comment = server.store().find("comments", "content", "开头写得真好");
        // The new comment is stored against video 101 and the logged-in student 1.
        assertEquals("101", comment.getString("videoID"));
        assertEquals("1", comment.getString("studentID"));

        watch.findViewById(R.id.videoContent_layout_user).performClick();
        // The author's page receives a JSON key whose studentID is the author, 2.
        assertEquals("2", JSON.parseObject(assertNextIs(UserPaceActivity.class).getStringExtra("key")).getString("studentID"));
        watch.finish();
        // After finishing, the result holds prise 1 and comment 1 for this visit's like and
        // comment; the default of 0 makes a missing extra fail.
        assertEquals(1, shadowOf(watch).getResultIntent().getIntExtra("prise", 0));
        assertEquals(1, shadowOf(watch).getResultIntent().getIntExtra("comment", 0));
    }

    @Test
    public void theReaderVotesRewardsAndSharesAVideo() {
        loginAs("1");
        // The client balance is set to 120 so the reward popup can pay; after a 10-unit reward the
        // stored balances are expected at 110 for the payer and 310 for the author.
        Constant.UserMoney = 120;
        VideoContentActivity watch = watch("104", "2");
        waitFor(() -> "投票(0)".equals(text(watch, R.id.newsContent_tv_vote)), 5000);
        watch.findViewById(R.id.newsContent_layout_vote).performClick();
        latestPopup().getContentView().findViewById(R.id.vote_tv_vote).performClick();
        waitFor(() -> "投票(1)".equals(text(watch, R.id.newsContent_tv_vote)), 5000);
        // The vote is stored under the video's ID 104 with the voter's StudentID 1.
        assertEquals("1", server.store().find("votes", "ID", "104").getString("StudentID"));

        watch.findViewById(R.id.videoContent_image_reward).performClick();
        View reward = latestPopup().getContentView();
        reward.findViewById(R.id.popup_redpacked10).performClick();
        reward.findViewById(R.id.popup_reward_sent).performClick();
        waitFor(() -> server.store().student("2").getIntValue("weMoney") == 310, 5000);
        assertEquals(110, server.store().student("1").getIntValue("weMoney"));
        assertTrue(assertNextIs(RewardContentActivity.class).getStringExtra("key").contains("张小明"));

        watch.findViewById(R.id.base_layout_sent).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof CustomPopupForShare);
        // Sharing opens a CustomPopupForShare and records the video id in Constant.ShareActID.
        assertEquals("104", Constant.ShareActID);
    }

    @Test
    public void aRecordingOpensForPreviewAndMyVideosListIt() throws Exception {
        // External storage is reported as mounted so the recorder screen accepts the recording
        // path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MyVideoActivity mine = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
        mine.findViewById(R.id.base_sent).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_first_item).performClick();
        VideoAddActivity camera = next(VideoAddActivity.class);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) camera.findViewById(R.id.myVideo_surface)).getFakeSurfaceHolder();
        // Robolectric creates no real surface, so the test calls surfaceCreated itself; the
        // callbacks are copied first so a callback that changes the list cannot break the loop.
        for (SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) c.surfaceCreated(holder);
        camera.findViewById(R.id.video_start).performClick();
        // The recorder is read from the private field mMediaRecorder by reflection, so renaming
        // that field breaks this test.
        Field field = VideoAddActivity.class.getDeclaredField("mMediaRecorder");
        field.setAccessible(true);
        ShadowMediaRecorder recorder = shadowOf((MediaRecorder) field.get(camera));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(640, recorder.getVideoWidth());
        // the device writes the recording
        File recording = new File(recorder.getOutputPath());
        // The recorder writes under BaseConst.RECORD_VIDEO_PATH.
        assertEquals(BaseConst.RECORD_VIDEO_PATH, recording.getParent());
        // The shadow recorder writes nothing, so a real 1 s file is made at its output path and a
        // 64x48 frame is registered for that path for the app's thumbnail.
        makeVideo(recording, 1);
        ShadowMediaMetadataRetriever.addFrame(recording.getPath(), -1, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        // Lets 1600 ms of recording pass before the confirm button is pressed.
        settle(1600);
        camera.findViewById(R.id.video_yes).performClick();
        assertTrue(camera.isFinishing());
        // The thumbnail sits beside the recording with .mp4 replaced by .jpg, for example 1.mp4
        // becomes 1.jpg.
        assertTrue(new File(recording.getPath().replace(".mp4", ".jpg")).isFile());
        VideoViewActivity preview = next(VideoViewActivity.class);
        assertEquals(recording.getPath(), preview.getIntent().getStringExtra("key"));

        preview.findViewById(R.id.base_layout_back).performClick();
        MyVideoActivity again = next(MyVideoActivity.class);
        GridView grid = again.findViewById(R.id.myVideo_gridVideo);
        // Grid items are thumbnail paths; the search runs from the end and stops at -1 when the
        // new recording's picture is absent.
        int at = grid.getCount() - 1;
        while (at >= 0 && !recording.getPath().replace(".mp4", ".jpg").equals(grid.getItemAtPosition(at))) at--;
        assertTrue(at >= 0);
        assertEquals(View.GONE, again.findViewById(R.id.empty_view).getVisibility());
        grid.performItemClick(null, at, at);
        assertEquals(recording.getPath(), assertNextIs(VideoViewActivity.class).getStringExtra("key"));
    }

    @Test
    public void aDeviceVideoIsPickedWithinTheSizeAndLengthLimits() {
        MatrixCursor media = new MatrixCursor(new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.ALBUM, MediaStore.Video.Media.ARTIST, MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.SIZE, MediaStore.Video.Media.RESOLUTION});
        // 5L << 20 is 5 MiB, shown as 5.00MB, and 20000 ms shows as 00:20; the 150 MiB row exceeds
        // the 100M limit and 240000 ms is 4 minutes, over the 3-minute limit.
        media.addRow(new Object[]{1, "trip", "", "", "trip.mp4", "video/mp4", "/sdcard/DCIM/trip.mp4", 20000, 5L << 20, "640x480"});
        media.addRow(new Object[]{2, "concert", "", "", "concert.mp4", "video/mp4", "/sdcard/DCIM/concert.mp4", 60000, 150L << 20, "640x480"});
        media.addRow(new Object[]{3, "lecture", "", "", "lecture.mp4", "video/mp4", "/sdcard/DCIM/lecture.mp4", 240000, 20L << 20, "640x480"});
        // This row lies under the app's own recording path, and the picker lists only three items,
        // so it is left out.
        media.addRow(new Object[]{4, "mine", "", "", "1.mp4", "video/mp4", BaseConst.RECORD_VIDEO_PATH + "/1.mp4", 9000, 1L << 20, "640x480"});
        // Every MediaStore query now returns this cursor, whatever its selection or order.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return media; }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues v) { return null; }
            @Override public int delete(Uri uri, String s, String[] a) { return 0; }
            @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });
        MyVideoActivity mine = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
        mine.findViewById(R.id.base_sent).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_second_item).performClick();
        LocalVideoListActivity pick = next(LocalVideoListActivity.class);
        RecyclerView list = pick.findViewById(R.id.recycler_view);
        // Three items remain of the four rows, and the positions used below follow the cursor's
        // order.
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(shows(row(list, 0), "5.00MB") && shows(row(list, 0), "00:20"));
        row(list, 1).performClick();
        assertEquals("视频超出100M,请压缩后上传", ShadowToast.getTextOfLatestToast());
        row(list, 2).performClick();
        assertEquals("视频时长超出3分钟,请裁剪后上传", ShadowToast.getTextOfLatestToast());
        row(list, 0).performClick();
        VideoViewActivity preview = next(VideoViewActivity.class);
        assertEquals("/sdcard/DCIM/trip.mp4", preview.getIntent().getStringExtra("key"));
        // a device video can be sent on, but neither deleted nor merged
        assertEquals(View.GONE, preview.findViewById(R.id.base_sent).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.videoView_tv_compound).getVisibility());
    }

    @Test
    public void aRecordedVideoPlaysAndIsDeletedWithItsPicture() throws Exception {
        File video = makeVideo(new File(BaseConst.RECORD_VIDEO_PATH, "7.mp4"), 1);
        File picture = new File(BaseConst.RECORD_VIDEO_PATH, "7.jpg");
        // The picture must be newly created, so one left from an earlier run fails here instead of
        // hiding a missed delete.
        assertTrue(picture.createNewFile());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class).putExtra("key", video.getPath());
        VideoViewActivity preview = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
        ShadowVideoView player = shadowOf((VideoView) preview.findViewById(R.id.video_view));
        assertEquals(video.getPath(), player.getVideoPath());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        // A recording offers the merge action, unlike a device video in the previous test.
        assertEquals(View.VISIBLE, preview.findViewById(R.id.videoView_tv_compound).getVisibility());

        preview.findViewById(R.id.base_sent).performClick();
        // Asking to delete pauses playback before the confirmation, which then removes both the
        // video and its picture.
        assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());
        confirm();
        assertFalse(video.exists());
        assertFalse(picture.exists());
        assertTrue(preview.isFinishing());
        assertEquals("视频删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anIntroAndOutroAreMergedAroundTheRecordingAndTheResultOpens() throws Exception {
        File recording = makeClips(true);
        VideoTitleActivity titles = effectsFor(recording);
        assertEquals("[特效一]", rows((RecyclerView) titles.findViewById(R.id.recycler_view)));
        // The effects screen only asks the system for the service; merge builds and starts it, and
        // the test keeps a handle to check its files and whether it stopped.
        VideoDealService service = merge(titles);
        assertTrue(ServiceUtil.isServiceRunning(titles, VideoDealService.class.getName()));
        NotificationManager notes = (NotificationManager) titles.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service's notification opens the progress screen; its content intent is used to
        // build that activity.
        Intent tap = shadowOf(shadowOf(notes).getAllNotifications().get(0).contentIntent).getSavedIntent();
        PreVideoProgressActivity progress = Robolectric.buildActivity(PreVideoProgressActivity.class, tap).setup().get();

        waitFor(titles::isFinishing, 60000);
        File result = new File(service.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "result.mp4");
        assertEquals(result.getPath(), assertNextIs(VideoViewActivity.class).getStringExtra("key"));
        // The intro is 1 s, the recording 2 s and the outro 1 s, so the result should last 4 s
        // within 0.3 s; all clips are 160x120, so the size is kept.
        assertEquals(4.0, Double.parseDouble(probe(result, "format=duration")), 0.3);
        assertEquals("160x120", probe(result, "stream=width,height"));
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(View.VISIBLE, progress.findViewById(R.id.to_push).getVisibility());
        progress.findViewById(R.id.to_push).performClick();
        assertEquals(result.getPath(), assertNextIs(VideoViewActivity.class).getStringExtra("key"));
    }

    @Test
    public void aRecordingFromBeforeTheNewRecorderIsReEncodedToOneSize() throws Exception {
        File recording = makeClips(true);
        // A modification time before InirApp.videoMergeTime makes the recording count as older,
        // and the merge re-encodes it to 480x640 instead of keeping 160x120.
        assertTrue(recording.setLastModified(InirApp.videoMergeTime - 60000));
        VideoTitleActivity titles = effectsFor(recording);
        VideoDealService service = merge(titles);
        waitFor(titles::isFinishing, 60000);
        assertEquals("480x640", probe(new File(service.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "result.mp4"), "stream=width,height"));
    }

    @Test
    public void withoutAnOutroTheMergeFailsAndStops() throws Exception {
        File recording = makeClips(false);
        VideoTitleActivity titles = effectsFor(recording);
        VideoDealService service = merge(titles);
        // Without the outro clip the service stops itself, shows 视频合成异常, leaves the effects screen
        // open and writes no result.
        waitFor(() -> shadowOf(service).isStoppedBySelf(), 30000);
        assertEquals("视频合成异常", ShadowToast.getTextOfLatestToast());
        assertFalse(titles.isFinishing());
        assertFalse(new File(service.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "result.mp4").exists());
    }

    @Test
    public void aDescribedVideoPassesTheQuotaAndUploadsWithItsCover() throws Exception {
        loginAs("1");
        // a post published just before takes the next id over news and videos (EditorApi)
        server.store().table("news").add(new JSONObject(true).fluentPut("noticeID", 113).fluentPut("studentID", 2).fluentPut("noticeType", 0));
        File recording = makeVideo(new File(BaseConst.RECORD_VIDEO_PATH, "9.mp4"), 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class).putExtra("key", recording.getPath());
        Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get().findViewById(R.id.videoView_tv_sendView).performClick();
        EditorVideoActivity editor = next(EditorVideoActivity.class);
        File covers = editor.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The editor saves exactly one cover picture before the form is filled.
        waitFor(() -> covers.list() != null && covers.list().length == 1, 5000);
        ((EditText) editor.findViewById(R.id.videoedit_headline)).setText("我的实验");
        ((EditText) editor.findViewById(R.id.videoedit_content)).setText("水火箭发射 & 回收");
        editor.findViewById(R.id.videoedit_layout_sent).performClick();
        confirm();
        waitFor(editor::isFinishing, 5000);
        // The quota check is sent with the logged-in StudentID before anything is uploaded.
        assertEquals("1", lastRequest("V1/CheckVideoCount").param().getString("StudentID"));

        MyNews mine = next(MyNews.class);
        View list = mine.findViewById(R.id.my_fragmentlayout);
        // cover, then the video; the progress row goes and the list shows the new video
        waitFor(() -> list.findViewById(R.id.videoProgress_bar) == null && shows(list, "我的实验"), 10000);
        // The cover is uploaded under ID 1 before the video.
        assertEquals("1", lastRequest("V1/uploadNoticePic").param().getString("ID"));
        assertTrue(ShadowToast.showedToast("视频发布成功"));
        assertTrue(ShadowToast.showedToast(mine.getString(R.string.get_lotto_chance)));
        // After the upload the progress status reads 0.
        assertEquals(0, mine.getProgresStatus());
        JSONObject video = server.store().find("videos", "title", "我的实验");
        // The stored content must keep the ampersand unchanged.
        assertEquals("水火箭发射 & 回收", video.getString("content"));
        assertEquals(114, video.getLongValue("videoID"));
        // The video's imageUrl is the url stored for the student's uploaded cover.
        assertEquals(server.store().find("noticePics", "studentID", "1").getString("url"), video.getString("imageUrl"));
        // The bytes served at the stored videoUrl must equal the recorded file.
        assertTrue(Arrays.equals(Files.readAllBytes(recording.toPath()), download(video.getString("videoUrl"))));
    }

    @Test
    public void leavingMyVideosDuringTheUploadStillUploads() throws Exception {
        loginAs("1");
        sendFromTheEditor("11", "半路离开", "上传时退出");
        // The MyNews intent that was started is built into an activity and then paused, stopped
        // and destroyed while the upload runs.
        Robolectric.buildActivity(MyNews.class, assertNextIs(MyNews.class)).setup().pause().stop().destroy();
        waitFor(() -> server.store().find("videos", "title", "半路离开") != null, 10000);
        settle(500);
        assertTrue(ShadowToast.showedToast("视频发布成功"));
    }

    @Test
    public void pastTheDailyQuotaAVideoIsNotUploaded() throws Exception {
        loginAs("1");
        // The rows use the same yyyy-MM-dd HH:mm:ss form as createTime elsewhere, so all three
        // count as today's.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        for (int i = 1; i <= 3; i++) {
            server.store().table("videos").add(new JSONObject().fluentPut("videoID", 200 + i).fluentPut("studentID", 1)
                    .fluentPut("title", "今天的第" + i + "个").fluentPut("createTime", now));
        }
        // Three videos already stored today for student 1 make this fourth one over the quota.
        sendFromTheEditor("10", "第四个", "超出了");
        assertEquals("视频发送数量达到上限", ShadowToast.getTextOfLatestToast());
        MyNews mine = next(MyNews.class);
        settle(300);
        // A refused send leaves status 2 on MyNews and sends no cover or AddVideo request.
        assertEquals(2, mine.getNowStatus());
        assertNull(lastRequest("V1/uploadNoticePic"));
        assertNull(lastRequest("V1/AddVideo"));
    }

    @Test
    public void myVideosOpenAndAreEditedAndDeleted() {
        loginAs("1");
        MyNews mine = Robolectric.buildActivity(MyNews.class).setup().get();
        mine.findViewById(R.id.my_video).performClick();
        View list = fragment(mine, MyVideoFragment.class).getView();
        waitFor(() -> shows(list, "绕口令挑战"), 5000);
        // My videos lists only student 1's videos; 怎样写好开头 belongs to author 2.
        assertFalse(shows(list, "怎样写好开头"));
        myVideoRow(list, "绕口令挑战").performClick();
        assertEquals("111", assertNextIs(VideoContentActivity.class).getStringExtra("videoID"));

        // the editor's back arrow asks before it leaves
        myVideoRow(list, "绕口令挑战").performLongClick();
        // In the long-press dialog, item 0 opens the editor and item 1 deletes.
        clickDialogItem(0);
        EditorVideoActivity left = next(EditorVideoActivity.class);
        left.findViewById(R.id.videoedit_layout_back).performClick();
        // The back arrow leaves the editor only after the confirmation.
        confirm();
        assertTrue(left.isFinishing());

        myVideoRow(list, "绕口令挑战").performLongClick();
        clickDialogItem(0);
        EditorVideoActivity editor = next(EditorVideoActivity.class);
        EditText title = editor.findViewById(R.id.videoedit_headline);
        // The editor loads the stored title before it is changed.
        waitFor(() -> "绕口令挑战".equals(title.getText().toString()), 5000);
        title.setText("绕口令大挑战");
        ((EditText) editor.findViewById(R.id.videoedit_content)).setText("说快了+说准了");
        editor.findViewById(R.id.videoedit_layout_sent).performClick();
        waitFor(editor::isFinishing, 5000);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("绕口令大挑战", video("111").getString("title"));
        assertEquals("说快了+说准了", video("111").getString("content"));

        myVideoRow(list, "绕口令挑战").performLongClick();
        clickDialogItem(1);
        confirm();
        // After the deletion the row disappears while another of the student's videos stays
        // listed.
        waitFor(() -> !shows(list, "绕口令挑战") && shows(list, "古诗朗诵技巧"), 5000);
        assertNull(video("111"));
        assertEquals("视频删除成功", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers

    /** records a video of the given file name, describes it in the video editor and sends it */
    private static void sendFromTheEditor(String name, String title, String content) throws Exception {
        // The recording is given the name passed in and opened directly in the editor by its path.
        File recording = makeVideo(new File(BaseConst.RECORD_VIDEO_PATH, name + ".mp4"), 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorVideoActivity.class).putExtra("key", recording.getPath());
        EditorVideoActivity editor = Robolectric.buildActivity(EditorVideoActivity.class, intent).setup().get();
        ((EditText) editor.findViewById(R.id.videoedit_headline)).setText(title);
        ((EditText) editor.findViewById(R.id.videoedit_content)).setText(content);
        editor.findViewById(R.id.videoedit_layout_sent).performClick();
        confirm();
        waitFor(editor::isFinishing, 5000);
    }

    /** a small test video (mpeg4 in mp4, 160x120, 10 fps) made by Debian's ffmpeg */
    private static File makeVideo(File file, int seconds) throws Exception {
        // ffmpeg with -y overwrites an existing file, and lavfi testsrc generates the picture;
        // stderr is merged into stdout but never read, and -loglevel error keeps that output
        // small.
        file.getParentFile().mkdirs();
        Process p = new ProcessBuilder("/usr/bin/ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                "testsrc=duration=" + seconds + ":size=160x120:rate=10", "-c:v", "mpeg4", file.getPath())
                .redirectErrorStream(true).start();
        // Closing stdin leaves ffmpeg no input to wait for; the exit code must be 0.
        p.getOutputStream().close();
        assertEquals(0, p.waitFor());
        return file;
    }

    /** one field of a video, by Debian's ffprobe: "format=duration", "stream=width,height" */
    private static String probe(File video, String entries) throws Exception {
        // csv=s=x:p=0 prints width and height as 160x120 and the duration as a bare number.
        Process p = new ProcessBuilder("/usr/bin/ffprobe", "-v", "error", "-show_entries", entries,
                "-of", "csv=s=x:p=0", video.getPath()).start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        assertEquals(0, p.waitFor());
        return out;
    }

    /** the device's intro clip (and outro), as the app looks for them, and a 2 s recording */
    private static File makeClips(boolean outro) throws Exception {
        // The intro and outro are looked up under weixinwenshe in external storage as
        // sight_start1.mp4 and sight_end1.mp4.
        File clips = new File(Environment.getExternalStorageDirectory(), "weixinwenshe");
        makeVideo(new File(clips, "sight_start1.mp4"), 1);
        if (outro) makeVideo(new File(clips, "sight_end1.mp4"), 1);
        return makeVideo(new File(BaseConst.RECORD_VIDEO_PATH, "8.mp4"), 2);
    }

    /** the effects screen, opened from the recording's preview */
    private static VideoTitleActivity effectsFor(File recording) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class).putExtra("key", recording.getPath());
        // The merge action of the preview opens the effects screen.
        Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get().findViewById(R.id.videoView_tv_compound).performClick();
        return next(VideoTitleActivity.class);
    }

    /** picks the first effect, starts the merge and runs the service the screen asked the system for */
    private static VideoDealService merge(VideoTitleActivity titles) {
        row((RecyclerView) titles.findViewById(R.id.recycler_view), 0).performClick();
        confirm();
        Intent work = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The started service's target must be the file extra the effects screen received.
        assertEquals(titles.getIntent().getStringExtra("file"), work.getStringExtra("target"));
        // The service is created and given one start command with flags 0 and start id 1.
        return Robolectric.buildService(VideoDealService.class, work).create().startCommand(0, 1).get();
    }

    /** the bytes the server serves at url (through the proxy settings the test base made) */
    private static byte[] download(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** the row of the my-videos list that shows this title */
    private static View myVideoRow(View list, String title) {
        // Only the inner ListView's laid-out children are searched, so the row must be on screen.
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.mynews_list)).getRefreshableView();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (shows(rows.getChildAt(i), title)) return rows.getChildAt(i);
        }
        throw new AssertionError("no row " + title);
    }

    private static void clickDialogItem(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
        // Idling the main looper runs the work the item click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static VideoContentActivity watch(String videoId, String authorId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoContentActivity.class)
                .putExtra("videoID", videoId).putExtra("StudentID", authorId);
        return Robolectric.buildActivity(VideoContentActivity.class, intent).setup().get();
    }

    private JSONObject video(String id) {
        return server.store().find("videos", "videoID", id);
    }

    private static String rows(RecyclerView list) {
        // Waits for layout to finish, then lists the text of the first TextView in each row.
        waitFor(() -> !list.isLayoutRequested(), 1000);
        StringBuilder s = new StringBuilder("[");
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            s.append(i == 0 ? "" : ", ").append(((TextView) texts(row(list, i))).getText());
        }
        return s.append("]").toString();
    }

    private static View row(RecyclerView list, int position) {
        // Laying the list out at 360x2000 makes view holders exist; a position past that height
        // has none and fails the not-null check.
        list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 360, 2000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** the first TextView in a row */
    private static View texts(View v) {
        // Searches depth first and returns the first TextView met, or null when there is none.
        if (v instanceof TextView) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View t = texts(((ViewGroup) v).getChildAt(i));
            if (t != null) return t;
        }
        return null;
    }
}
