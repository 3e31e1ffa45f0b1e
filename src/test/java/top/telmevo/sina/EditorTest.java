/*
 * Drives the app's news-editing screens in Robolectric against the stub server. Most tests log a
 * seeded student in with loginAs, build a screen with start and then act as a user would: clicks,
 * results handed back with handBack, and dialogs answered with confirm. Each outcome is checked in
 * up to three places: the widgets and adapters on screen, the rows and requests the stub server
 * holds, and the Realm drafts that drafts reads. Work that runs in the background is waited out
 * with waitFor or settle, while start, handBack and confirm idle the main looper so that queued
 * callbacks finish before the next assertion. Pictures are real small JPEGs from jpeg, reaching
 * the screens through picture, MediaScanner or the shadow content resolver.
 */
package top.telmevo.sina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import io.realm.Realm;
import io.realm.RealmResults;
import top.telmevo.sina.Adapter.Adapter_MyNews;
import top.telmevo.sina.Adapter.Adapter_newEditTwo;
import top.telmevo.sina.CustomerUI.ChooseImageDialog;
import top.telmevo.sina.CustomerUI.CustomPopupForProgress;
import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.EntityClass.NewsEdit;
import top.telmevo.sina.EntityClass.RelamDraft;
import top.telmevo.sina.EntityClass.TextBean;
import top.telmevo.sina.Fragment.MyNewFragment;
import top.telmevo.sina.ToolsClass.HtmlUtil;
import top.telmevo.sina.ToolsClass.PermissionsActivity;
import top.telmevo.sina.ToolsClass.SharedPreferencesUtil;
import top.telmevo.sina.UI.CropActivity;
import top.telmevo.sina.UI.EditorActivity;
import top.telmevo.sina.UI.MyNews;
import top.telmevo.sina.UI.NewsContentActivity;
import top.telmevo.sina.UI.NewsEditActivity;
import top.telmevo.sina.UI.NewsEditContentActivity;
import top.telmevo.sina.UI.NewsEditImageActivity;
import top.telmevo.sina.UI.NewsEditPreviewActivity;
import top.telmevo.sina.UI.NewsEditTwoActivity;
import top.telmevo.sina.model.IServiceCallBack;
import top.telmevo.sina.model.entity.MainNewsResponse;
import top.telmevo.sina.model.remote.MainModel;

/** The news editor: draft box, block editor, text styles, pictures, preview and publish, the older editor, my news. */
@Config(qualifiers = "w360dp-h740dp")
public class EditorTest extends AppTestCase {

    @Test
    public void draftBoxListsLocalAndServerDraftsOpensAndDeletesThem() {
        loginAs("1");
        addLocalDraft(123L, "本地草稿");
        // A fastjson JSONObject built with true keeps insertion order, so the row is laid out like
        // one the server stores; noticeType 0 is the value the compose test finds on a saved
        // draft, and noticeID 50 is what the delete request must carry later.
        server.store().table("news").add(new JSONObject(true).fluentPut("noticeID", 50).fluentPut("studentID", 1)
                .fluentPut("title", "服务器草稿").fluentPut("contentType", 1).fluentPut("imgs", new JSONArray())
                .fluentPut("content", "<div style=\" text-align:left;\">草稿正文</div>").fluentPut("noticeType", 0)
                .fluentPut("createTime", "2025-05-01 10:00:00"));
        // A null intent makes start build a plain one for the class, so the screen opens with no
        // extras.
        NewsEditActivity box = start(NewsEditActivity.class, null);
        GridView grid = ((PullToRefreshGridView) box.findViewById(R.id.rv_news_edit)).getRefreshableView();
        // the new-post tile, the local draft, then the server draft, not student 1's published posts
        waitFor(() -> grid.getAdapter().getCount() == 3, 5000);
        // The item view is built afresh with a null convertView rather than read off the screen;
        // at position 0, the new-post tile, the local-draft tip must be hidden.
        assertEquals(View.GONE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.ll_local_tip).getVisibility());
        // isLocation is true for the tile that comes from Realm, here the local draft added above.
        assertTrue(tile(grid, 1).isLocation());
        assertEquals("本地草稿", tile(grid, 1).getTitle());
        int serverDraft = 2;
        assertEquals("服务器草稿", tile(grid, serverDraft).getTitle());

        // performItemClick with a null view still reaches the grid's item listener; a local draft
        // opens the block editor with its Realm key under the Key extra.
        grid.performItemClick(null, 1, 1);
        assertEquals(123L, assertNextIs(NewsEditTwoActivity.class).getLongExtra("Key", 0));
        // The new-post tile starts the editor with neither Key nor NoticeID, so the editor opens
        // empty.
        grid.performItemClick(null, 0, 0);
        Intent fresh = assertNextIs(NewsEditTwoActivity.class);
        assertFalse(fresh.hasExtra("Key") || fresh.hasExtra("NoticeID"));
        grid.performItemClick(null, serverDraft, serverDraft);
        // A server draft opens by NoticeID, and this time the editor is built, so its blocks can
        // be checked once it has loaded the stored HTML.
        NewsEditTwoActivity opened = start(NewsEditTwoActivity.class, assertNextIs(NewsEditTwoActivity.class));
        List<NewsEdit> blocks = ((Adapter_newEditTwo) ((RecyclerView) opened.findViewById(R.id.recycler_view)).getAdapter()).getData();
        // Two blocks: the title, then one text block parsed from the div, with the inline style
        // gone from its content.
        waitFor(() -> blocks.size() == 2, 5000);
        assertEquals("服务器草稿", blocks.get(0).getTitle());
        assertEquals("草稿正文", blocks.get(1).getContent());

        // The long-click listener is called directly with the server draft's position; confirm
        // presses the positive button of the delete dialog it shows.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, serverDraft, serverDraft);
        confirm();
        // The count falls from 3 to 2 only after the server replies, hence the wait; the request
        // must name noticeID 50 and the row must be gone from the store.
        waitFor(() -> grid.getAdapter().getCount() == 2, 5000);
        assertEquals("50", lastRequest("V1/DeleteNotices").param().getString("NoticeID"));
        assertNull(server.store().find("news", "noticeID", 50));
        // Deleting the local draft at position 1 needs no wait: the count is already 1 once
        // confirm has idled the main looper.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
        confirm();
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(1, drafts().size()); // only the one the opened server draft made
    }

    @Test
    public void composeAddsReordersAndDeletesBlocksUploadsThePictureAndSavesTheDraft() throws IOException {
        loginAs("1");
        // Opening the editor with no Key creates a Realm draft at once, which drafts().get(0)
        // picks up; text typed into row 0, the title block, is written through to it.
        NewsEditTwoActivity edit = start(NewsEditTwoActivity.class, null);
        RelamDraft draft = drafts().get(0);
        RecyclerView list = edit.findViewById(R.id.recycler_view);
        List<NewsEdit> blocks = ((Adapter_newEditTwo) list.getAdapter()).getData();
        ((EditText) row(list, 0)).setText("春游记");
        // The managed RelamDraft reflects the write without being read again.
        assertEquals("春游记", draft.getTitle());

        // Each add button starts a screen for a result; handBack answers it as that screen would,
        // first with a text block of type 1, then with an image block pointing at a real JPEG.
        edit.findViewById(R.id.btn_add_text).performClick();
        handBack(edit, NewsEditContentActivity.class, new Intent().putExtra("edit", new NewsEdit(1, "我们去了西湖。")));
        edit.findViewById(R.id.btn_add_image).performClick();
        handBack(edit, NewsEditImageActivity.class, new Intent().putExtra("image", picture(jpeg("lake.jpg"))));
        // The image block lands at index 2, after the title and the text; its upload runs in the
        // background, and STATE_OVER marks it done with the server's URL in getHttpPath.
        waitFor(() -> blocks.get(2).getState() == NewsEdit.STATE_OVER, 5000);
        String url = blocks.get(2).getHttpPath();
        // The URL must match the one the server stored in noticePics, and it must already be in
        // the draft's HTML.
        assertEquals(url, server.store().rows("noticePics").get(0).getString("url"));
        assertTrue(draft.getContent().contains(url));

        // The settles between taps let each move finish before the next row is looked up by its
        // adapter position.
        settle(600);
        // Worked order: types start as [0, 1, 2]; moving the image up gives [0, 2, 1], and moving
        // row 1, now the image, down restores [0, 1, 2].
        row(list, 2).findViewById(R.id.img_up).performClick();
        settle(600);
        row(list, 1).findViewById(R.id.img_down).performClick();
        settle(600);
        assertEquals(Arrays.asList(0, 1, 2), types(blocks));
        // Closing row 1, the text block, leaves the title and the image, so the types read [0, 2].
        row(list, 1).findViewById(R.id.img_close).performClick();
        settle(600);
        assertEquals(Arrays.asList(0, 2), types(blocks));

        // Back shows a dialog whose right button saves the draft to the server; the editor then
        // finishes and the Realm draft is gone.
        edit.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_button).performClick();
        waitFor(edit::isFinishing, 5000);
        // The saved row is found by the title typed earlier; noticeType 0 and the image URL inside
        // its content show that the draft went up with its HTML.
        JSONObject saved = server.store().find("news", "title", "春游记");
        assertEquals(0, saved.getIntValue("noticeType"));
        assertTrue(saved.getString("content").contains(url));
        assertEquals(0, drafts().size());
    }

    @Test
    public void aRejectedUploadCanBeRetriedAndBlocksThePreview() throws IOException {
        loginAs("1");
        // With a token the stub server rejects, the upload fails and the block ends in STATE_ERROR
        // rather than STATE_OVER.
        Constant.UserToken = "expired";
        NewsEditTwoActivity edit = start(NewsEditTwoActivity.class, null);
        RecyclerView list = edit.findViewById(R.id.recycler_view);
        List<NewsEdit> blocks = ((Adapter_newEditTwo) list.getAdapter()).getData();
        edit.findViewById(R.id.btn_add_image).performClick();
        handBack(edit, NewsEditImageActivity.class, new Intent().putExtra("image", picture(jpeg("a.jpg"))));
        waitFor(() -> blocks.get(1).getState() == NewsEdit.STATE_ERROR, 5000);
        // The short settle lets the adapter redraw the row before its retry icon is checked.
        settle(100);
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.img_retry).getVisibility());
        // drain empties the started-activity queue so that the assertNull below only sees what the
        // preview tap started.
        drain();
        // While an image is not uploaded, the preview button only toasts and starts no screen.
        edit.findViewById(R.id.title_right).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您还有上传中的图片"));
        assertNull(shadowOf(app()).getNextStartedActivity());

        // A token the server accepts lets the retry succeed; a single noticePics row shows that
        // the rejected attempt stored nothing.
        Constant.UserToken = "tk-zhang";
        row(list, 1).findViewById(R.id.img_retry).performClick();
        waitFor(() -> blocks.get(1).getState() == NewsEdit.STATE_OVER, 5000);
        assertEquals(1, server.store().rows("noticePics").size());
    }

    @Test
    public void theStylesChosenForATextBlockEndUpInItsHtml() {
        // The text holds spaces, angle brackets and an ampersand, so the HTML round trip has to
        // escape them and read them back intact.
        NewsEditContentActivity screen = start(NewsEditContentActivity.class, null);
        ((EditText) screen.findViewById(R.id.ed_content)).setText("运动会 <第一名> & 奖状");
        // Each pick opens a toolbar popup and taps one option: bold and underline are turned on,
        // italic never is.
        pick(screen, R.id.img_style, R.id.tv_bold);
        pick(screen, R.id.img_style, R.id.tv_underline);
        pick(screen, R.id.img_size, R.id.tv_big);
        pick(screen, R.id.img_align, R.id.tv_algin_center);
        pick(screen, R.id.img_color, R.id.img_red);
        // The confirm button ends the screen with RESULT_OK and puts the styled block in the edit
        // extra.
        screen.findViewById(R.id.title_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        NewsEdit block = shadowOf(screen).getResultIntent().getParcelableExtra("edit");

        // toHtml gets the blocks with the title block first, in the order the block editor keeps
        // them.
        String html = HtmlUtil.toHtml(Arrays.asList(new NewsEdit(0, "标题"), block));
        // Each chosen style must come out as inline CSS: the big size gives 22px and the red
        // option #ED2308.
        for (String style : new String[]{"font-weight:bold;", "text-decoration:underline;", "font-size:22px;", "text-align:center;", "color:#ED2308"}) {
            assertTrue(style, html.contains(style));
        }
        assertFalse(html.contains("italic"));
        // read back as the editor and the news page do: the same block, text intact
        NewsEdit back = HtmlUtil.fromHtml(html, "标题").get(1);
        assertEquals("运动会 <第一名> & 奖状", back.getContent());
        // Read back, the flags are bold on, italic off and underline on, and the codes are 3 for
        // the big size, 2 for center and 3 for red, the values fromHtml gives for the options
        // picked above.
        assertEquals(Arrays.asList(true, false, true, 3, 2, 3),
                Arrays.asList(back.isBold(), back.isItalic(), back.isUnderline(), back.getTypeSize(), back.getTypeAlgin(), back.getTypeColor()));
    }

    @Test
    public void aCameraPictureIsCompressedFilteredRotatedCroppedAndReturned() throws IOException {
        // The camera permission is granted beforehand so that the chooser's take button goes
        // straight to the capture intent.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        // Registers MediaScanner under MediaStore's authority, so a call the capture flow makes to
        // the media provider lands there and records the output path.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        NewsEditImageActivity screen = start(NewsEditImageActivity.class, null);
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser instanceof ChooseImageDialog);
        chooser.findViewById(R.id.tv_take).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The JPEG is written to the path the scanner recorded, so the capture result finds a real
        // picture there.
        jpeg(MediaScanner.scanned);
        // RESULT_OK with null data is what a camera that wrote to the requested output returns.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ImageView shown = screen.findViewById(R.id.image_show);
        waitFor(() -> bitmapOf(shown) != null, 5000);

        // img_color opens the filter list; tapping the item at adapter position 2 applies a
        // filter, which replaces the Bitmap shown.
        screen.findViewById(R.id.img_color).performClick();
        settle(400);
        Bitmap original = bitmapOf(shown);
        ((RecyclerView) screen.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(2).itemView.performClick();
        // The comparison is by identity: a different Bitmap object means the filter produced a new
        // image.
        waitFor(() -> bitmapOf(shown) != original, 5000);
        screen.findViewById(R.id.tv_success).performClick();
        // Waiting for the latest dialog to close covers the work that tv_success starts.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000);
        settle(400);

        screen.findViewById(R.id.img_corp).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        // The picture screen starts the cropper for a result under request code 2222; the
        // receiveResult below answers that same intent.
        assertEquals(2222, crop.requestCode);
        // CropActivity is built from the intent the picture screen sent, so it loads that screen's
        // picture.
        CropActivity cropper = start(CropActivity.class, crop.intent);
        // The crop view's first ImageView holding a bitmap means that the picture has loaded.
        waitFor(() -> bitmapOf(firstImage(cropper.findViewById(R.id.CropImageView))) != null, 5000);
        settle(100);
        cropper.findViewById(R.id.tv_success).performClick();
        waitFor(cropper::isFinishing, 5000);
        Bitmap filtered = bitmapOf(shown);
        // The cropper's own result code and intent are handed back, as the system would pass them.
        shadowOf(screen).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        waitFor(() -> bitmapOf(shown) != filtered, 5000);
        Bitmap cropped = bitmapOf(shown);
        // The crop must come out smaller than the 70x50 source on both sides.
        assertTrue(cropped.getWidth() < 70 && cropped.getHeight() < 50);

        // The rotation swaps the sides, which the checks at the end rely on.
        screen.findViewById(R.id.img_orientation).performClick();
        waitFor(() -> bitmapOf(shown) != cropped, 5000);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000);
        screen.findViewById(R.id.title_right).performClick();
        waitFor(screen::isFinishing, 5000);
        NewsEdit block = shadowOf(screen).getResultIntent().getParcelableExtra("image");
        // The returned block points at the compressed file: its path contains luban and the file
        // exists.
        assertTrue(block.getLubanPath().contains("luban") && new File(block.getLubanPath()).isFile());
        // Width and height are swapped by the rotation: a 60x40 crop, for instance, returns width
        // 40 and height 60.
        assertEquals(cropped.getHeight(), (int) block.getImageWidth());
        assertEquals(cropped.getWidth(), (int) block.getImageHeight());
    }

    @Test
    public void aGalleryPictureCanBeDeletedAgainAndThenNothingIsReturned() throws IOException {
        NewsEditImageActivity screen = start(NewsEditImageActivity.class, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_choose).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // Any content URI works once the shadow content resolver serves a stream for it.
        Uri chosen = Uri.parse("content://media/external/images/media/7");
        shadowOf(app().getContentResolver()).registerInputStream(chosen, new FileInputStream(jpeg("chosen.jpg")));
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(chosen));
        ImageView shown = screen.findViewById(R.id.image_show);
        waitFor(() -> bitmapOf(shown) != null, 5000);

        // Delete, then confirm, clears the ImageView; with no picture, the confirm button only
        // toasts and the screen stays open.
        screen.findViewById(R.id.tv_delete).performClick();
        confirm();
        assertNull(bitmapOf(shown));
        screen.findViewById(R.id.title_right).performClick();
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aPublishedPostAppearsInMyNewsAndInTheNewsList() {
        loginAs("1");
        // The local draft's key 777 goes to the preview in the key extra; publishing removes that
        // draft, which drafts() shows afterwards.
        addLocalDraft(777L, "运动会");
        ArrayList<NewsEdit> blocks = new ArrayList<>(Arrays.asList(new NewsEdit(0, "运动会见闻"), new NewsEdit(1, "我们班得了第一名。")));
        // The ActivityController is kept so the screen can be torn down right after the tap,
        // before the server has replied.
        ActivityController<NewsEditPreviewActivity> preview = Robolectric.buildActivity(NewsEditPreviewActivity.class,
                new Intent(app(), NewsEditPreviewActivity.class).putParcelableArrayListExtra("datas", blocks).putExtra("key", 777L)).setup();
        preview.get().findViewById(R.id.title_right).performClick();
        preview.pause().stop().destroy(); // left before the reply comes
        Intent myNews = assertNextIs(MyNews.class);
        // The publish request carries Type 1, and the lotto-chance toast shows that the reply was
        // still handled after the screen was gone.
        assertEquals("1", lastRequest("V1/AddNewNotices").param().getString("Type"));
        assertTrue(ShadowToast.showedToast(app().getString(R.string.get_lotto_chance)));
        assertEquals(0, drafts().size());

        // MyNews is built from the intent the publish started; its list grows from the five seeded
        // posts to six, with the new one first.
        ListView mine = myNewsList(start(MyNews.class, myNews));
        waitFor(() -> wrapped(mine).getCount() == 6, 5000);
        assertEquals("运动会见闻", ((Adapter_MyNews) wrapped(mine)).getItem(0).optString("title"));
        List<List<MainNewsResponse>> feed = new ArrayList<>();
        // MainModel is called directly, without a screen; onSuccess stores the list so that the
        // wait below can see the reply.
        new MainModel().getMainNewsList(1, new IServiceCallBack<List<MainNewsResponse>>() {
            public void onStart() {
            }

            public void onSuccess(List<MainNewsResponse> response) {
                feed.add(response);
            }

            public void onFail(Throwable throwable) {
            }

            public void onEnd() {
            }
        });
        waitFor(() -> !feed.isEmpty(), 5000);
        // The new post must also head the general news feed.
        assertEquals("运动会见闻", feed.get(0).get(0).getTitle());
    }

    @Test
    public void theOlderEditorAsksForPermissionsThenPublishesTextAndPictures() throws IOException {
        loginAs("1");
        SharedPreferencesUtil.getEditor().putInt("WIFITIP", 200).commit();
        EditorActivity editor = start(EditorActivity.class, null);
        ((EditText) editor.findViewById(R.id.edit_headline)).setText("旧版编辑器的新闻");
        ((EditText) editor.findViewById(R.id.edit_content)).setText("正文 & 图片");
        GridView grid = editor.findViewById(R.id.edit_gridview_addpicture);
        // Tapping the add tile first starts PermissionsActivity for a result; the test builds it
        // from that intent, grants what it asked for and passes the grant to
        // onRequestPermissionsResult.
        grid.performItemClick(null, 0, 0);
        Intent ask = shadowOf(editor).getNextStartedActivityForResult().intent;
        PermissionsActivity permissions = start(PermissionsActivity.class, ask);
        String[] wanted = shadowOf(permissions).getLastRequestedPermission().requestedPermissions;
        shadowOf(app()).grantPermissions(wanted);
        int[] granted = new int[wanted.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        permissions.onRequestPermissionsResult(0, wanted, granted);
        assertTrue(permissions.isFinishing());
        // The permission screen's result code goes back to the editor, which then starts the
        // picker with ACTION_GET_CONTENT.
        shadowOf(editor).receiveResult(ask, shadowOf(permissions).getResultCode(), null);

        ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // A file URI to a real JPEG is returned, and the grid goes from one tile to two.
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg("old.jpg"))));
        waitFor(() -> grid.getAdapter().getCount() == 2, 5000);
        drain();
        // Sending starts MyNews with a progress extra whose JSON type is 0, and the progress popup
        // reads 1/1 after the single picture upload.
        editor.findViewById(R.id.edit_layout_sent).performClick();
        Intent myNews = assertNextIs(MyNews.class);
        assertEquals(0, JSON.parseObject(myNews.getStringExtra("progress")).getIntValue("type"));
        View progress = ((CustomPopupForProgress) shadowOf(app()).getLatestPopupWindow()).getContentView();
        assertEquals("1/1", ((TextView) progress.findViewById(R.id.progressnum)).getText() + "/"
                + ((TextView) progress.findViewById(R.id.progressmax)).getText());
        // The stored post keeps the raw text, ampersand included, and lists the uploaded picture's
        // URL in imgs.
        JSONObject post = server.store().find("news", "title", "旧版编辑器的新闻");
        assertEquals("正文 & 图片", post.getString("content"));
        assertEquals(server.store().rows("noticePics").get(0).getString("url"), post.getJSONArray("imgs").getString(0));
    }

    @Test
    public void theOlderEditorSavesAServerDraftAndOffersItOnTheNextOpen() {
        loginAs("1");
        EditorActivity editor = start(EditorActivity.class, null);
        ((EditText) editor.findViewById(R.id.edit_headline)).setText("没写完的新闻");
        ((EditText) editor.findViewById(R.id.edit_content)).setText("下次接着写");
        // Back with text typed asks whether to keep it; confirming stores a noticeDrafts row for
        // student 1 on the server.
        editor.findViewById(R.id.edit_layout_back).performClick();
        confirm();
        waitFor(editor::isFinishing, 5000);
        assertEquals("下次接着写", server.store().find("noticeDrafts", "studentID", "1").getString("content"));

        EditorActivity again = start(EditorActivity.class, null);
        // A second open offers that draft in an AlertDialog; the wait checks the dialog's type, so
        // another dialog on screen does not count, and confirming fills both fields.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 5000);
        confirm();
        assertEquals("没写完的新闻", ((EditText) again.findViewById(R.id.edit_headline)).getText().toString());
        assertEquals("下次接着写", ((EditText) again.findViewById(R.id.edit_content)).getText().toString());
    }

    @Test
    public void theOlderEditorReportsARejectedPostAsFailed() {
        loginAs("1");
        // With a rejected token the editor finishes with the failure toast, starts no MyNews and
        // stores no row with that title.
        Constant.UserToken = "expired";
        EditorActivity editor = start(EditorActivity.class, null);
        ((EditText) editor.findViewById(R.id.edit_headline)).setText("标题");
        ((EditText) editor.findViewById(R.id.edit_content)).setText("内容");
        editor.findViewById(R.id.edit_layout_sent).performClick();
        waitFor(editor::isFinishing, 5000);
        assertEquals("新闻发布失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertNull(server.store().find("news", "title", "标题"));
    }

    @Test
    public void myNewsListsOpensEditsAndDeletesMyPosts() {
        loginAs("1");
        ListView list = myNewsList(start(MyNews.class, null));
        Adapter_MyNews adapter = (Adapter_MyNews) wrapped(list);
        // Student 1's seeded posts number five, and the first one listed has noticeID 12.
        waitFor(() -> adapter.getCount() == 5, 5000);
        assertEquals("期中考试之后", adapter.getItem(0).optString("title"));

        // A tap opens the post read-only, with the post JSON in key and isOld set.
        adapter.getView(0, null, list).performClick();
        Intent read = assertNextIs(NewsContentActivity.class);
        assertEquals("12", JSON.parseObject(read.getStringExtra("key")).getString("noticeID"));
        assertTrue(read.getBooleanExtra("isOld", false));
        // The long-press menu's first item edits the post by NoticeID; its second item deletes the
        // post after a confirm.
        adapter.getView(0, null, list).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals("12", assertNextIs(NewsEditTwoActivity.class).getStringExtra("NoticeID"));

        adapter.getView(0, null, list).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        confirm();
        waitFor(() -> adapter.getCount() == 4, 5000);
        assertNull(server.store().find("news", "noticeID", 12));
        // After the delete the list shifts up, so the title now at index 1 was at index 2 before.
        assertEquals("图书馆新书上架", adapter.getItem(1).optString("title"));
    }

    // ---- helpers

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup runs the activity through to resumed, and idling the main looper afterwards lets
        // work posted during those steps finish before the caller looks.
        T activity = Robolectric.buildActivity(screen, intent != null ? intent : new Intent(app(), screen)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** hands back the result of the screen the activity just started for a result */
    private static void handBack(Activity activity, Class<? extends Activity> screen, Intent data) {
        // Fails when the activity started a different screen; otherwise the result goes back with
        // RESULT_OK, as if that screen had finished.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** taps a toolbar button of the text editor, then an option of the popup it shows */
    private static void pick(Activity screen, int button, int option) {
        screen.findViewById(button).performClick();
        // settle lets the popup show before getLatestPopupWindow reads it.
        settle(200);
        View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        popup.findViewById(option).performClick();
    }

    /** forgets the activities started so far */
    private static void drain() {
        // Each getNextStartedActivity call takes one intent off the queue, so the empty loop runs
        // until the queue is empty.
        while (shadowOf(app()).getNextStartedActivity() != null) {
        }
    }

    private static Bitmap bitmapOf(ImageView view) {
        // Returns null for anything but a BitmapDrawable, an empty ImageView included, and the
        // tests read null as no picture shown.
        Drawable d = view.getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    /** the system's media scanner: a file:// camera output of an app targeting SDK 28 passes through it */
    public static class MediaScanner extends ContentProvider {
        static File scanned;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Records the path passed in arg so the test can write a JPEG there, and answers with
            // a fixed media content URI under EXTRA_STREAM.
            scanned = new File(arg);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        public boolean onCreate() {
            return true;
        }

        /**
         * The remaining provider methods return nothing; the tests rely on call alone.
         */
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String s, String[] a) {
            return 0;
        }
    }

    private static ImageView firstImage(View view) {
        // Depth-first, returning the first ImageView in child order, or null when there is none.
        if (view instanceof ImageView) return (ImageView) view;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            ImageView found = firstImage(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static TextBean tile(GridView grid, int position) {
        // The draft grid's items are TextBean, so the cast fails for any other item type.
        return (TextBean) grid.getAdapter().getItem(position);
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the tests
        // only use the first few positions.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Block types as one list for order checks; the tests use 0 for the title, 1 for text and 2
     * for an image.
     */
    private static List<Integer> types(List<NewsEdit> blocks) {
        List<Integer> types = new ArrayList<>();
        for (NewsEdit b : blocks) types.add(b.getType());
        return types;
    }

    private static ListView myNewsList(MyNews screen) {
        // MyNews shows its posts in a MyNewFragment, and the pull-to-refresh wrapper's refreshable
        // view is the actual ListView.
        return ((PullToRefreshListView) fragment(screen, MyNewFragment.class).getView().findViewById(R.id.mynews_list)).getRefreshableView();
    }

    private static RealmResults<RelamDraft> drafts() {
        // Reads the default Realm on the calling thread; the RealmResults are live, so they change
        // with later writes.
        return Realm.getDefaultInstance().where(RelamDraft.class).findAll();
    }

    private static void addLocalDraft(long key, String title) {
        // executeTransaction commits the draft before it returns, so a screen started next sees
        // it.
        Realm.getDefaultInstance().executeTransaction(realm -> {
            RelamDraft draft = realm.createObject(RelamDraft.class);
            draft.setKey(key);
            draft.setTitle(title);
            draft.setContent("");
            draft.setTime(System.currentTimeMillis());
        });
    }

    /** an image block as the picture screen returns it */
    private static NewsEdit picture(File file) {
        NewsEdit block = new NewsEdit();
        block.setLubanPath(file.getPath());
        // Width and height match the 70 by 50 file that jpeg writes.
        block.setImageWidth(70);
        block.setImageHeight(50);
        return block;
    }

    private static File jpeg(String name) throws IOException {
        // Files go under the app's cache directory, with the name given.
        return jpeg(new File(app().getCacheDir(), name));
    }

    /** a small real JPEG, as a camera or the gallery would hand over */
    private static File jpeg(File file) throws IOException {
        file.getParentFile().mkdirs();
        // 70x50: the filter previews' size, so that the legacy graphics of the tests keep its pixels
        BufferedImage image = new BufferedImage(70, 50, BufferedImage.TYPE_INT_RGB);
        // Sets one pixel per column along a diagonal that wraps every 50 rows, so the picture is
        // not a single color.
        for (int x = 0; x < 70; x++) image.setRGB(x, x % 50, 0xff3366);
        ImageIO.write(image, "jpg", file);
        return file;
    }
}
