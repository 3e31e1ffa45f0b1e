/*
 * Shows video categories in a two-column grid, built from the flat "videoclass" parcelable list in
 * the launching intent. changeData rebuilds the shared datas list in place: a "分类" header, then
 * every top-level entry (parentID 0) with the one matching the given id checked, then, when that
 * parent has children, a second header with its title followed by those children. Tapping a
 * top-level entry either posts a VideoEvent and leaves (isEnd 1) or rebuilds the list around it.
 * Tapping a child opens SecondLevelVideoClassActivity. initData must run before initAdapter,
 * because changeData reads parentId.
 */
package top.telmevo.sina.UI;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import top.telmevo.sina.Adapter.Adapter_Video_Class;
import top.telmevo.sina.Base.BaseActivity;
import top.telmevo.sina.Base.OnItemClickListener;
import top.telmevo.sina.EntityClass.ClassVideo;
import top.telmevo.sina.EntityClass.VideoClassSelection;
import top.telmevo.sina.EntityClass.event.VideoEvent;
import top.telmevo.sina.R;

/**
 * 分类界面
 */
public class VideoClassActivity extends BaseActivity {

    private ImageView titleLeft;
    private RecyclerView mRecyclerView;
    private Adapter_Video_Class mAdapter;
    private String title;
    private long parentId;

    /**
     * Rebuilt only by changeData and handed to the adapter, so it is cleared and refilled rather
     * than reassigned.
     */
    private List<VideoClassSelection> datas=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_video_class);
        initData();
        initView();
        initAdapter();
        initListener();

    }

    private void initData() {
        // Default 0 means no category is selected, so only the first header and the top-level
        // entries are shown.
        parentId = getIntent().getLongExtra("parentId", 0);

    }

    private void initView() {
        titleLeft = (ImageView) findViewById(R.id.title_left);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    private void initAdapter() {
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // Filled before the adapter is built so the first bind already sees the rows.
        changeData(parentId);
        mAdapter = new Adapter_Video_Class(R.layout.item_video_class_des, R.layout.item_video_class_head, datas);
        mRecyclerView.setAdapter(mAdapter);
    }


    private void initListener() {
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int positon) {
                // parentID 0 marks a top-level entry; anything else is a child row from the second
                // section.
                if (datas.get(positon).t.getParentID() == 0) {//点击head
                    // isEnd 1 means the entry has no deeper level, so its ID is posted with false
                    // and the screen closes instead of expanding.
                    if (datas.get(positon).t.getIsEnd()==1){
                        EventBus.getDefault().post(new VideoEvent(datas.get(positon).t.getID(),false));//点击分类后,发送EventBus,并返回
                        onBackPressed();
                    }else {
                        changeData(datas.get(positon).t.getID());
                        // changeData refilled datas in place, so a full refresh is enough to
                        // redraw checks and children.
                        mAdapter.notifyDataSetChanged();
                    }
                } else {//点击列表项,跳转到二级分类界面
                    Intent intent = new Intent(VideoClassActivity.this, SecondLevelVideoClassActivity.class);
                    intent.putExtra("parentId", datas.get(positon).t.getID());
                    intent.putExtra("title", datas.get(positon).t.getTitle());
                    startActivity(intent);
                }
            }
        });


    }


    private void changeData(long parentId) {
        // The whole flat list is read again on every call, and each element is cast to
        // ClassVideo.DataBean.
        List<Parcelable> totalData = getIntent().getParcelableArrayListExtra("videoclass");
        datas.clear();
        datas.add(new VideoClassSelection(true, "分类"));
        for (int i = 0; i < totalData.size(); i++) {
            if (((ClassVideo.DataBean) totalData.get(i)).getParentID() == 0) {
                VideoClassSelection classSelection = new VideoClassSelection((ClassVideo.DataBean) totalData.get(i));
                if (((ClassVideo.DataBean) totalData.get(i)).getID() == parentId)
                    classSelection.setChecked(true);
                else
                    classSelection.setChecked(false);
                datas.add(classSelection);
            }
        }

        // Example: with parentId 5, every entry whose parentID is 5 becomes a child row, and the
        // entry whose ID is 5 supplies the header title.
        if (parentId != 0) {//获取子分类
            List<VideoClassSelection> childs = new ArrayList<>();
            for (int i = 0; i < totalData.size(); i++) {
                if (((ClassVideo.DataBean) totalData.get(i)).getID() == parentId)
                    title = ((ClassVideo.DataBean) totalData.get(i)).getTitle();
                if (((ClassVideo.DataBean) totalData.get(i)).getParentID() == parentId) {
                    childs.add(new VideoClassSelection(((ClassVideo.DataBean) totalData.get(i))));
                }
            }
            // With no children, no second header is added, and title keeps whatever value it last
            // held.
            if (childs.size() > 0) {
                datas.add(new VideoClassSelection(true, title));
                datas.addAll(childs);
            }
        }
    }

}
