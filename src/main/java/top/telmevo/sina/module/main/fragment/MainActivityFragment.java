/*
 * Lists home-page activities in a vertical list with thick coloured dividers and opens an item
 * when the user taps it. The inherited refresh machinery calls getList, which asks MainModel for
 * the banner list and hands the inherited iServiceCallBack to fill mData. A tap first checks
 * login. Type 0 items open their click URL in WebActivity, and type 1 items open ActContent with
 * the activity id packed into a "key" parameter. Nothing is fetched in lazyLoad; loading starts
 * from load() through autoRefresh().
 */
package top.telmevo.sina.module.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.HashMap;

import top.telmevo.sina.Base.fragment.BaseRecyclerViewFragment;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.UI.ActContent;
import top.telmevo.sina.UI.WebActivity;
import top.telmevo.sina.model.entity.NearActivityResponse;
import top.telmevo.sina.model.remote.MainModel;
import top.telmevo.sina.module.main.adapter.NearActivityAdapter;

/**
 * 首页活动
 */
public class MainActivityFragment extends BaseRecyclerViewFragment<NearActivityResponse> {

    /**
     * Created in initModel and used by getList for every page request.
     */
    private MainModel mainModel;

    @Override
    public void lazyLoad() {

    }

    @Override
    public void load() {
        // Loading happens here rather than in lazyLoad, which is left empty.
        autoRefresh();
    }

    @Override
    public void initModel() {
        mainModel = new MainModel();
    }

    @Override
    public void initAdapter() {

        // The divider is dp_10 thick in the listbg colour, so items look like separate cards.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        //添加分割线
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .color(ContextCompat.getColor(getContext(), R.color.listbg))

                .sizeResId(R.dimen.dp_10)
                .build());

        // The adapter shares the inherited mData list, so loaded rows appear without copying.
        mAdapter = new NearActivityAdapter(mData);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void getList(int page) {
        // The page number is not passed on, so each page asks for the same banner list through the
        // shared callback.
        mainModel.getBannerList(iServiceCallBack);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registering the listener needs mAdapter, so initAdapter must already have run by the
        // time onActivityCreated is reached.
        initListener();
    }

    private void initListener() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Users who are not logged in get the login dialog and never reach the type
                // switch.
                if (Tool.isLogin()) { // 判断登录
                    int type = mData.get(position).getType();
                    // Type 0 opens its clickUrl (an empty one does nothing), type 1 the activity
                    // resourceID; other types are ignored.
                    switch (type) {
                        case 0:
                            String clickUrl = mData.get(position).getClickUrl();
                            if (!TextUtils.isEmpty(clickUrl)) {
                                Intent intent = new Intent();
                                intent.setClass(getContext(), WebActivity.class);
                                intent.putExtra("url", clickUrl);
                                startActivity(intent);
                            }
                            break;
                        case 1://活动
                            // The activity id is wrapped in a map and encoded by Tool.getParam.
                            // ActContent reads the result from the "key" extra.
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("activityID", mData.get(position).getResourceID());
                            startActivity(new Intent(getContext(), ActContent.class).putExtra("key", Tool.getParam(map)));
                            break;
                    }
                } else {
                    Tool.dialogForLogin(getContext());
                }
            }
        });
    }

    /**
     * The arguments bundle is empty. The fragment needs no parameters, but it always has a
     * non-null bundle.
     */
    public static MainActivityFragment newInstance() {

        Bundle args = new Bundle();
        MainActivityFragment fragment = new MainActivityFragment();
        fragment.setArguments(args);
        return fragment;
    }

}
