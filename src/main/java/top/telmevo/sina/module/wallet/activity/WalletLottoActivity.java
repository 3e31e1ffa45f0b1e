/*
 * Runs a prize-wheel screen. On creation it fetches the user's obtained and remaining draw counts,
 * the recent winners, the prize list and a wheel image. The start button then asks the server for
 * a draw and passes the returned index and award text to LottoView to stop its spin.
 * updateLottoRecycler writes the shared fields rediueCount, obtainedCount and prises, which the
 * start guard and the wheel setup read. It runs again after each successful draw so counts and
 * winners refresh. When the wheel stops, LottoView calls loopEnd and the award text appears in the
 * tip dialog.
 */
package top.telmevo.sina.module.wallet.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import top.telmevo.sina.Base.BaseActivity;
import top.telmevo.sina.CustomerUI.IosTipDialog;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.InirApp;
import top.telmevo.sina.model.IServiceCallBack;
import top.telmevo.sina.model.entity.ImmediateRedPacketResponse;
import top.telmevo.sina.model.remote.WalletModel;
import top.telmevo.sina.module.wallet.adapter.LottoAdapter;
import top.telmevo.sina.widget.LottoView;

public class WalletLottoActivity extends BaseActivity {


    @BindView(R.id.title_left)
    ImageView titleLeft;
    @BindView(R.id.title_center)
    TextView titleCenter;
    @BindView(R.id.title_right)
    TextView titleRight;
    @BindView(R.id.lotto_view)
    LottoView lottoView;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.start)
    ImageView start;
    @BindView(R.id.tv_lotto_tip)
    TextView tvLottoTip;

    private WalletModel walletModel;
    private List<ImmediateRedPacketResponse.User> mData = new ArrayList<>();
    private BaseQuickAdapter mAdapter;
    /**
     * Null until the first successful fetch; its size is passed to LottoView as the prize count,
     * and onStart treats null or empty as a first load.
     */
    private List<ImmediateRedPacketResponse.Prise> prises;
    //剩余次数
    private int rediueCount;
    //获得次数
    private int obtainedCount;
    private int index = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_lotto);
        ButterKnife.bind(this);
        // Must run before updateLottoRecycler, which calls walletModel straight away.
        initModel();
        initTitleBar();
        // Also called after every successful draw, so the counts, winners and wheel image are
        // reloaded each time.
        updateLottoRecycler();
        initAdapter();
        initListener();
    }

    private void initTitleBar() {
        titleCenter.setText("微米抽奖");
        titleRight.setText("记录");
    }

    private void initListener() {
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the wheel is spinning, taps are ignored, so a second draw cannot start
                // before the first result is shown.
                if (!lottoView.isLotto()) {
                    // A zero in either count blocks the draw. The message on how to earn chances
                    // is the default. The limit-reached message replaces it only when chances
                    // were granted but none remain.
                    if (obtainedCount == 0 || rediueCount == 0) {
                        String tip = "通过在APP端发稿，阅读新闻，打赏新闻等形式可以获得抽奖机会";
                        if (obtainedCount != 0 && rediueCount == 0) {
                            tip = "今天抽奖次数达到上限";
                        }
                        showTip(tip);
                        return;
                    }
                    // The wheel spins before the request is sent so it animates during the network
                    // wait; each outcome below calls setLoop, which passes a result and tip to the
                    // wheel.
                    lottoView.startLoop();
                    walletModel.lotto(new IServiceCallBack<String>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject jsonObject = JSON.parseObject(response);
                                // For example, a response whose lottery object has index 3 and an
                                // award text passes 3 and that text to setLoop.
                                int index = jsonObject.getJSONObject("lottery").getInteger("index");
                                String tip = jsonObject.getJSONObject("lottery").getString("award");
                                lottoView.setLoop(index, tip);
                                // Reloads the counts after the draw so the start guard and the tip
                                // line see the new remaining count.
                                updateLottoRecycler();
                            } catch (NullPointerException e) {
                                // fastjson returns null for a missing "lottery" key or index, so
                                // the resulting NullPointerException lands here and the wheel
                                // stops at index 0 with a consolation text.
                                lottoView.setLoop(0, "再接再厉，继续努力！");

                            }
                        }

                        @Override
                        public void onFail(Throwable e) {
                            // On a failed request the wheel also stops at index 0, and the error
                            // message becomes the tip shown when it ends.
                            lottoView.setLoop(0, e.getMessage());
                        }

                        @Override
                        public void onEnd() {

                        }
                    });
                }
            }
        });

        // loopEnd receives the tip given to setLoop, so the award or error text appears only after
        // the wheel stops.
        lottoView.setCallBack(new LottoView.CallBack() {
            @Override
            public void loopEnd(String tip) {
                showTip(tip);
            }
        });
    }


    /** Shows a tip whose two buttons only close it. */
    private void showTip(String tip) {
        getTipIosDialog().setMessage(tip);
        getTipIosDialog().show();
        getTipIosDialog().setCallBack(new IosTipDialog.IosTipCallBack() {
            @Override
            public void clickLeft() {

            }

            @Override
            public void clickRight() {

            }
        });
    }

    /**
     * 初始化recyclerview
     */
    private void initAdapter() {
        recyclerView.setBackgroundColor(ContextCompat.getColor(this, R.color.redbg));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(ContextCompat.getColor(this, R.color.listbg))
                .sizeResId(R.dimen.px_1)
                .build());
        // Wraps the same list held in mData; later loads replace the shown rows through
        // setNewData.
        mAdapter = new LottoAdapter(mData);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {

            }
        });
    }


    private void initModel() {
        walletModel = new WalletModel();
    }


    private void updateLottoRecycler() {
        walletModel.getImmediatelyLotter(1, new IServiceCallBack<String>() {
            @Override
            public void onStart() {
                // The loading dialog appears only when no prizes are loaded yet, so refreshes
                // after each draw run without it.
                if (prises == null || prises.size() == 0)
                    getLoadingDialog().show();

            }

            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                rediueCount = jsonObject.getJSONObject("data").getInteger("residuecount");
                obtainedCount = jsonObject.getJSONObject("data").getInteger("obtainedcount");
                // Users and prizes are re-serialized to strings and parsed into typed lists.
                List<ImmediateRedPacketResponse.User> users = JSON.parseArray(jsonObject.getJSONObject("data").getJSONArray("users").toString(), ImmediateRedPacketResponse.User.class);
                prises = JSON.parseArray(jsonObject.getJSONObject("data").getJSONArray("prizes").toString(), ImmediateRedPacketResponse.Prise.class);
                mAdapter.setNewData(users);
                // Fills the tip string with the obtained count first, then the remaining count.
                tvLottoTip.setText(String.format(getResources().getString(R.string.lottor_tip), obtainedCount, rediueCount));
                // Loads the wheel image through the application context as a bitmap; once ready,
                // the wheel is set up with that image and the number of prizes just parsed.
                Glide.with(InirApp.getApplication())
                        .load(jsonObject.getJSONObject("data").getString("lotteryURL"))
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                lottoView.setLottoData(resource, prises.size());
                            }
                        });

            }

            @Override
            public void onFail(Throwable e) {
                showTip(e.getMessage());
            }

            @Override
            public void onEnd() {
                // Checked because onStart shows the dialog only on a first load.
                if (getLoadingDialog().isShowing()) {
                    getLoadingDialog().dismiss();
                }
            }
        });
    }

    @OnClick({R.id.title_left, R.id.title_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_left:
                onBackPressed();
                break;
            case R.id.title_right:
                // The right title button opens the draw record screen.
                startActivity(new Intent(this, LottoRecordActivity.class));


                break;
        }
    }

}
