/*
 * Shows a focusable popup that lists the given strings and reports which row the user tapped. The
 * constructor inflates the layout, wires the list click in initView, measures the view, then calls
 * initData to install the content and the adapter. showUp places the popup above an anchor view,
 * and the height it allows for comes from the row count, not from measuring. The datas list is
 * shared by the adapter and the click handler, so positions map directly onto it.
 */
package top.telmevo.sina.CustomerUI;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;

import top.telmevo.sina.Adapter.Adapter_rankSelect;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.UserSetCallBack;

public class CustomPopupForRank extends PopupWindow {
    private View popView;
    private Activity context;
    protected View rootView;
    protected ListView popupListview;
    //定义弹出显示的宽高
    private final int popupWidth;
    private final int popupHeight;

    //回调监听，获取用户点击位置
    UserSetCallBack userSetCallBack;
    OnClickListent onClickListent;
    ArrayList<String> datas;

    /**
     * Converts dp to whole pixels, rounding to nearest by adding 0.5 before truncating; at density
     * 2.0, 124 dp gives 248.5 and then 248.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public CustomPopupForRank(Activity context, ArrayList<String> datas, OnClickListent onClickListent) {
        super(context);
        this.datas = datas;
        this.onClickListent = onClickListent;
        this.context = context;
        popView = LayoutInflater.from(context).inflate(R.layout.popup_rank, null);
        initView(popView);
        popView.measure(0, 0);
        // Height is computed from the item count rather than measured: for 3 items it is 3*40+3+1
        // = 124 dp, then converted to pixels.
        popupHeight = dip2px(context, datas.size() * 40 + datas.size() + 1);
        popupWidth = popView.getMeasuredWidth();
        initData();
    }

    private void initData() {
        setContentView(popView);
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                Tool.setAlpha(context, 1.0f);
            }
        });
        Adapter_rankSelect adapter = new Adapter_rankSelect();
        adapter.setData(datas);
        popupListview.setAdapter(adapter);
    }

    public void showUp(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // Centers the popup horizontally on the anchor and puts its bottom 30 px above the
        // anchor's top; anchor at x=100, width 200, popup width 120 gives x = 100+100-60 = 140.
        showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth() / 2 - popupWidth / 2, location[1]-popupHeight-30);
    }

    private void initView(View rootView) {
        popupListview = ((ListView) rootView.findViewById(R.id.popup_listview));
        popupListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes datas directly, so the list passed to the constructor must
                // match the adapter's rows.
                onClickListent.onClick(view, position, id, datas.get(position));
            }
        });
    }

    public interface OnClickListent {
        void onClick(View view, int position, long id, String data);
    }
}
