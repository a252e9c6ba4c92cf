/*
 * Shows the user's account name and nickname, lets the user pick a currency from a drop-down, and
 * recomputes that currency's balances from the order and currency lists held in MainManager about
 * once a second. A Runnable posted on mHandler does the arithmetic, fills the shared mData list
 * and sends it back to mHandler, which writes four of its values into the text views. Visibility
 * and lifecycle callbacks start and stop this loop. A conversion dialog keeps two amount fields in
 * step through a pair of TextWatchers and two currency pickers whose choices limit each other, and
 * its confirm button hands a protobuf request to SocketService. Two local broadcast receivers,
 * registered only while resumed, show the conversion result and write updated currency entries
 * back into MainManager.
 */
package com.fennetra.cn.myapplication.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.fennetra.cn.myapplication.R;
import com.fennetra.cn.myapplication.activity.ChangePasswordActivity;
import com.fennetra.cn.myapplication.activity.NoticeReportActivity;
import com.fennetra.cn.myapplication.activity.OrderManagerActivity;
import com.fennetra.cn.myapplication.model.MainManager;
import com.fennetra.cn.myapplication.socket.SocketService;
import com.fennetra.cn.myapplication.utils.DataParseUtils;
import com.fennetra.cn.myapplication.utils.DensityUtil;
import com.fennetra.cn.myapplication.utils.DoubleUtil;
import com.fennetra.cn.myapplication.utils.LogUtil;
import com.fennetra.cn.myapplication.widget.CommonActionBar;
import com.fennetra.cn.myapplication.widget.CurrencyConversionDialog;
import com.fennetra.cn.myapplication.widget.SimpleContentDialog;
import com.fennetra.cn.myapplication.widget.SpinerPopWindow;
import com.zhy.autolayout.AutoLinearLayout;

import cts.CtsMsg;
import cts.MsgType;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class MyFragment extends BaseFragment implements View.OnClickListener {

    private static boolean isFirstVisible = true;

    private boolean isCreate = false;
    private TextView mTvAccountName;
    private TextView mTvNickName;
    private TextView mTvAccountMoney;
    private TextView mTvCanUseMoney;
    private TextView mTvCloseProfit;
    private TextView mTvFloatProfit;
    private TextView mTvMoneyType;
    private AutoLinearLayout mAllMoneytype;
    private AutoLinearLayout mAllNotifyReport;
    private AutoLinearLayout mAllOrderManager;
    private AutoLinearLayout mAllUpdatePwd;
    private AutoLinearLayout mAllOutAndInMoney;
    private Button mBtnLogOut;
    private Button mCurrencyConversion;
    private SpinerPopWindow<String> mSpinerPopWindow;
    /**
     * The names are in the same order as the ids getMoneyId gives them (1 to 4).
     * SpinnerOneSelectedListener reads this array by adapter position, so it stays correct only
     * while adapterOne is built from it unchanged.
     */
    private static final String[] CHOICES = {"人民币", "港币", "美元", "欧元"};
    private CommonActionBar commonbar;
    /**
     * One list object is reused for every poll: AssegInformationThread clears and refills it, then
     * passes the same reference as the message object. mHandler then reads entries 0, 1, 5 and 6
     * by position, so the order in which run() adds values is part of the contract.
     */
    public List<String> mData = new ArrayList<String>();
    /**
     * Currency name chosen on the main page; each poll turns it into an id through getMoneyId. It
     * starts as the first entry of CHOICES, so a fresh page shows the id 1 currency.
     */
    private String moneyType = "人民币";
    private ArrayAdapter<String> adapterOne;
    private ArrayAdapter<String> mAdapterTwo;
    private SpinerPopWindow<String> moneyTypeSpinerPopWindow;
    private List<String> moneyTypeList;
    /**
     * Currency ids of the dialog's top and bottom rows, held as strings "1" to "4" and turned into
     * ints only when the request is built. The starting pair, 1 on top and 2 below, matches what a
     * fresh dialog converts between.
     */
    private String moneyTypeOne = "1";
    private String moneyTypeTwo = "2";
    private CurrencyConversionDialog mCurrencyDialog;
    /**
     * Items behind mAdapterTwo. SpinnerTwoSelectedListener reads this array by position, so
     * SpinnerOneSelectedListener always replaces the array and the adapter together to keep
     * positions lined up.
     */
    private String[] ChoiceTwo = {"港币", "美元", "欧元"};
    /**
     * Kept as fields so the next call to operateMoney can detach the watchers it added before,
     * rather than stacking a new pair on each opening.
     */
    private TextWatcher mTwOne;
    private TextWatcher mTwTwo;
    /**
     * Choices for the main-page popup. initListData replaces this empty list before the popup is
     * created.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Which dialog row the currency popup is serving: 0 for the top row and 1 for the bottom. It
     * is set by the row click handlers and read later by the item click and dismiss listeners,
     * which have no other way to tell the rows apart.
     */
    private int topOrBottom = 0;
    /**
     * True between a click on the top row and the next click on the bottom row. It tells the
     * bottom handler that moneyTypeList may already hold the list the top pick left behind.
     */
    private boolean isClickAllOne = false;
    /**
     * Starts true and becomes false at the first item picked in either dialog popup. No code here
     * sets it back, so it stays false for the rest of the fragment's life.
     */
    private boolean isFirstClickItem = true;
    /**
     * A new instance is created on every resume. These fields must hold the currently registered
     * pair because unregisterBroadcastReceiver unregisters by reference.
     */
    public MyCurrencyReceiver myCurrencyReceiver;
    public MyCurrencyFlushReceiver myCurrencyFlushReceiver;


    @Override
    public View initView(LayoutInflater inflater, @Nullable ViewGroup container,
                         @Nullable Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false; the fragment machinery attaches the
        // returned view to its container.
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        commonbar = (CommonActionBar) view.findViewById(R.id.fragment_my_common_bar);
        commonbar.getImage_common_actionbar_Left().setVisibility(View.GONE);
        mTvAccountName = (TextView) view.findViewById(R.id.tv_account);
        mTvNickName = (TextView) view.findViewById(R.id.tv_nick_name);
        mTvAccountMoney = (TextView) view.findViewById(R.id.tv_account_money);
        mTvCanUseMoney = (TextView) view.findViewById(R.id.tv_can_use_money);
        mTvCloseProfit = (TextView) view.findViewById(R.id.tv_my_close_profit);
        mTvFloatProfit = (TextView) view.findViewById(R.id.tv_my_float_proft);
        mTvMoneyType = (TextView) view.findViewById(R.id.tv_money_type);
        mAllMoneytype = (AutoLinearLayout) view.findViewById(R.id.all_money_type);
        mAllNotifyReport = (AutoLinearLayout) view.findViewById(R.id.all_notify_report);
        mAllOrderManager = (AutoLinearLayout) view.findViewById(R.id.all_order_manager);
        mAllUpdatePwd = (AutoLinearLayout) view.findViewById(R.id.all_change_password);
        mAllOutAndInMoney = (AutoLinearLayout) view.findViewById(R.id.all_in_and_out_money);
        mBtnLogOut = (Button) view.findViewById(R.id.btn_account_log_out);
        mCurrencyConversion = (Button) view.findViewById(R.id.btn_currency_conversion);
        // initListData must run before the popup is built on the next line, because it is what
        // puts the currency names into list. Before that call, list is still the empty ArrayList.
        initListener();
        initListData();
        // The popup is built once per view and gets the currency list together with the shared
        // item listener. Its dismiss listener puts the down arrow back however the popup closes.
        mSpinerPopWindow = new SpinerPopWindow<String>(getContext(), list, itemClickListener);
        mSpinerPopWindow.setOnDismissListener(dismissListener);

        return view;
    }

    /**
     * @Description (初始化界面数据)
     */
    private void initListData() {
        // Account name and nickname are read once from MainManager when the view is built, not on
        // each poll. Arrays.asList gives a fixed-size view backed by CHOICES.
        mTvAccountName.setText(MainManager.account);
        mTvNickName.setText(MainManager.nickName);
        list = Arrays.asList(CHOICES);
    }

    /**
     * @Description (初始化监听器)
     */
    private void initListener() {
        // The fragment is the single click listener for all seven views, and onClick tells them
        // apart by view id.
        mAllMoneytype.setOnClickListener(this);
        mAllNotifyReport.setOnClickListener(this);
        mAllOrderManager.setOnClickListener(this);
        mAllUpdatePwd.setOnClickListener(this);
        mAllOutAndInMoney.setOnClickListener(this);
        mBtnLogOut.setOnClickListener(this);
        mCurrencyConversion.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding removes the pending poll so the loop stops, because assegInformation reposts
        // itself and would otherwise run forever in the background.
        if (hidden) {
            mHandler.removeCallbacks(assegInformation);
        } else {
            // Old figures are dropped before polling restarts. run() clears the list again anyway,
            // so this mostly empties it for the 200 ms gap.
            if (mData.size() > 0) {
                mData.clear();
            }
            // The first poll after showing runs 200 ms later; from then on it reschedules itself
            // every 1000 ms.
            mHandler.postDelayed(assegInformation, 200);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Polling and the receivers are stopped together, so no broadcast handler or poll runs
        // while the fragment is paused.
        mHandler.removeCallbacks(assegInformation);
        unregisterBroadcastReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration happens on every resume and is undone in onPause, so each registered pair
        // lives only for one resumed period.
        initBroadcastReceiver();
        // onPause stopped the polling; back on a shown page it starts again.
        if (!isHidden()) {
            mHandler.postDelayed(assegInformation, 200);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A final removal so no queued poll outlives the fragment.
        mHandler.removeCallbacks(assegInformation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_money_type:
                // The popup is given the row's measured width so its drop-down lines up with the
                // currency row.
                mSpinerPopWindow.setWidth(mAllMoneytype.getWidth());
                mSpinerPopWindow.showAsDropDown(mAllMoneytype);
                // The arrow points up while the popup is open; dismissListener turns it back down.
                setTextImage(R.mipmap.arrow_up);
                break;
            case R.id.btn_currency_conversion:
                // Opens the conversion dialog. It is created only once, but its listeners and
                // watchers are rebuilt on every opening.
                operateMoney();
                break;
            case R.id.all_notify_report:
                Intent intent = new Intent(getContext(), NoticeReportActivity.class);
                // The activity is started through getContext(), the fragment's host context.
                getContext().startActivity(intent);
                break;
            case R.id.all_order_manager:
                Intent intentOrder = new Intent(getContext(), OrderManagerActivity.class);
                getContext().startActivity(intentOrder);
                break;
            case R.id.all_change_password:
                Intent intentPassword = new Intent(getContext(), ChangePasswordActivity.class);
                getContext().startActivity(intentPassword);
                break;
            case R.id.all_in_and_out_money:
                // An implicit ACTION_VIEW intent for a fixed web address, so whichever installed
                // app handles that address type opens it.
                Intent intentInAndOut = new Intent();
                intentInAndOut.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("http://www.baidu.com");
                intentInAndOut.setData(content_url);
                startActivity(intentInAndOut);
                break;
            case R.id.btn_account_log_out:
                // Log out only calls onTerminate on the object that getApp() returns; nothing else
                // is done here.
                getApp().onTerminate();
                break;
            default:
                break;
        }
    }


    /**
     * @Description (处理Handler消息)
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 1 is handled. mHandler is made with the no-argument Handler constructor,
            // so both this method and the posted polling Runnable run on the thread that built the
            // fragment.
            switch (msg.what) {
                case 1:
                    @SuppressWarnings("unchecked")
                    List<String> values = (List<String>) msg.obj;
                    // The list must have at least seven entries. Entry 0 is account funds, 1 is
                    // usable money, 5 is closed-position profit and 6 is floating profit, in the
                    // order run() adds them. The margin entries (2 to 4) and the risk rate (7) are
                    // not shown here.
                    if (values != null) {
                        mTvAccountMoney.setText(values.get(0));
                        mTvCanUseMoney.setText(values.get(1));
                        mTvCloseProfit.setText(values.get(5));
                        mTvFloatProfit.setText(values.get(6));
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * @Description (设置币种文本右侧箭头图标)
     */
    private void setTextImage(int mipmap) {
        // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum size
        // first. Without this the drawable would have empty bounds and no arrow would show.
        Drawable arrow = getResources().getDrawable(mipmap);
        arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
        mTvMoneyType.setCompoundDrawables(null, null, arrow, null);
    }

    /**
     * @Description (设置转换对话框中上方或下方币种文本右侧箭头图标)
     */
    private void setMoneyTypeTextImage(int mipmap, int topOrBottom) {
        // Same sizing rule as setTextImage. topOrBottom picks the label: 0 updates the top
        // currency text of the dialog and any other value updates the bottom one.
        Drawable arrow = getResources().getDrawable(mipmap);
        arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
        if (topOrBottom == 0) {
            mCurrencyDialog.mTvOne.setCompoundDrawables(null, null, arrow, null);
        } else {
            mCurrencyDialog.mTvTwo.setCompoundDrawables(null, null, arrow, null);
        }


    }

    /**
     * @Description (指定条目监听器)
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes list, the same CHOICES-backed list the popup was built from.
            // Changing moneyType is all it takes to switch currency, because the next poll reads
            // it.
            mSpinerPopWindow.dismiss();
            mTvMoneyType.setText(list.get(position));
            moneyType = list.get(position);
        }
    };

    /**
     * @Description (PopWindow 消失监听方法)
     */
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // This fires on every dismissal, including an item pick, since itemClickListener
            // dismisses the popup itself.
            setTextImage(R.mipmap.arrow_down);
        }
    };

    /**
     * @Description (指定条目监听器)
     */
    private AdapterView.OnItemClickListener moneyTypeItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Recording a pick changes the path a later bottom-row click takes in operateMoney's
            // allTwo handler.
            isFirstClickItem = false;
            moneyTypeSpinerPopWindow.dismiss();
            // Both amounts are cleared so a figure worked out for the old currency pair is not
            // left next to the new one. With the watchers attached, each clear also clears the
            // other field.
            mCurrencyDialog.mEtOne.setText("");
            mCurrencyDialog.mEtTwo.setText("");
            if (topOrBottom == 0) {
                // The picked item is read before moneyTypeList is replaced below. After that, the
                // list holds the choices left for the bottom row, not the ones this popup showed.
                String item = moneyTypeList.get(position);
                mCurrencyDialog.mTvOne.setText(item);
                boolean isEqualsRMB = "人民币".equals(item);
                // A foreign currency on top forces the bottom to 人民币 and leaves [人民币] as the only
                // bottom choice. Example: picking 美元 gives moneyTypeOne 3 and moneyTypeTwo 1.
                if (!isEqualsRMB) {
                    switch (item) {
                        case "港币":
                            mCurrencyDialog.mUnitOne.setText(getResources().getString(R.string.gang_bi));
                            moneyTypeOne = "2";
                            break;
                        case "美元":
                            mCurrencyDialog.mUnitOne.setText(getResources().getString(R.string.mei_yuan));
                            moneyTypeOne = "3";
                            break;
                        case "欧元":
                            mCurrencyDialog.mUnitOne.setText(getResources().getString(R.string.ou_yuan));
                            moneyTypeOne = "4";
                            break;
                        default:
                            break;
                    }
                    mCurrencyDialog.mTvTwo.setText("人民币");
                    mCurrencyDialog.mUnitTwo.setText(getResources().getString(R.string.ren_min_bi));
                    moneyTypeTwo = "1";
                    moneyTypeList = new ArrayList<>();
                    moneyTypeList.add("人民币");
                } else {
                    // Choosing 人民币 on top moves the bottom to 港币 (id 2) and offers the three
                    // foreign currencies for the bottom row, so one side of the pair is always
                    // 人民币.
                    mCurrencyDialog.mUnitOne.setText(getResources().getString(R.string.ren_min_bi));
                    moneyTypeOne = "1";
                    mCurrencyDialog.mTvTwo.setText("港币");
                    mCurrencyDialog.mUnitTwo.setText(getResources().getString(R.string.gang_bi));
                    moneyTypeTwo = "2";
                    moneyTypeList = new ArrayList<>();
                    moneyTypeList.add("港币");
                    moneyTypeList.add("美元");
                    moneyTypeList.add("欧元");
                }
            } else {
                // Here moneyTypeList is whatever the bottom popup was built from, so position
                // stays consistent with what the user saw.
                String item = moneyTypeList.get(position);
                mCurrencyDialog.mTvTwo.setText(item);
                // A bottom pick of 人民币 keeps a non-RMB top and forces a 人民币 top to 港币. Any other
                // bottom pick forces the top to 人民币.
                switch (item) {
                    case "人民币":
                        mCurrencyDialog.mUnitTwo.setText(getResources().getString(R.string.ren_min_bi));
                        moneyTypeTwo = "1";
                        if ("1".equals(moneyTypeOne)) {
                            mCurrencyDialog.mUnitOne.setText(getResources().getString(R.string.gang_bi));
                            mCurrencyDialog.mTvOne.setText("港币");
                            moneyTypeOne = "2";
                        }
                        break;
                    case "港币":
                        mCurrencyDialog.mUnitTwo.setText(getResources().getString(R.string.gang_bi));
                        moneyTypeTwo = "2";
                        mCurrencyDialog.mUnitOne.setText(getResources().getString(R.string.ren_min_bi));
                        mCurrencyDialog.mTvOne.setText("人民币");
                        moneyTypeOne = "1";
                        break;
                    case "美元":
                        mCurrencyDialog.mUnitTwo.setText(getResources().getString(R.string.mei_yuan));
                        moneyTypeTwo = "3";
                        mCurrencyDialog.mUnitOne.setText(getResources().getString(R.string.ren_min_bi));
                        mCurrencyDialog.mTvOne.setText("人民币");
                        moneyTypeOne = "1";
                        break;
                    case "欧元":
                        mCurrencyDialog.mUnitTwo.setText(getResources().getString(R.string.ou_yuan));
                        moneyTypeTwo = "4";
                        mCurrencyDialog.mUnitOne.setText(getResources().getString(R.string.ren_min_bi));
                        mCurrencyDialog.mTvOne.setText("人民币");
                        moneyTypeOne = "1";
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * @Description (PopWindow 消失监听方法)
     */
    private PopupWindow.OnDismissListener moneyDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // topOrBottom still holds the row the popup was opened for, so the arrow goes back
            // down on the right label.
            setMoneyTypeTextImage(R.mipmap.arrow_down, topOrBottom);
        }
    };

    /**
     * Each run first computes and sends the figures through super.run() and then reposts itself.
     * This makes a loop with about 1000 ms between runs that only removeCallbacks can end.
     */
    private AssegInformationThread assegInformation = new AssegInformationThread() {
        @Override
        public void run() {
            super.run();
            mHandler.postDelayed(this, 1000);
        }
    };


    /**
     * @Description (两次余额动态转换)
     */
    private void operateMoney() {
        // Results are shown with exactly two decimals. DecimalFormat rounds HALF_EVEN by default,
        // so 12.345 is shown as 12.34 and 12.355 as 12.36.
        final DecimalFormat df = new DecimalFormat("0.00");
        // The dialog is reused, so text set in an earlier opening would survive unless it is
        // cleared below.
        if (mCurrencyDialog == null) {
            mCurrencyDialog = new CurrencyConversionDialog(getContext());
        }
        mCurrencyDialog.show();
        // These clears run while last opening's watchers are still attached, so each clear also
        // clears the other field through the mirroring watcher.
        mCurrencyDialog.mEtOne.setText("");
        mCurrencyDialog.mEtTwo.setText("");
        // mTwOne is null only on the first opening. Later openings detach the previous pair here,
        // before new watchers are made and added below.
        if (mTwOne != null) {
            mCurrencyDialog.mEtOne.removeTextChangedListener(mTwOne);
            mCurrencyDialog.mEtTwo.removeTextChangedListener(mTwTwo);
        }
        // The adapters are built only once. After that, mAdapterTwo is the one
        // SpinnerOneSelectedListener last installed, not a fresh three-item adapter.
        if (adapterOne == null) {
            adapterOne = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, CHOICES);
        }
        if (mAdapterTwo == null) {
            mAdapterTwo = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, ChoiceTwo);
        }
        // Every opening replaces the row click listeners, and each click builds a new popup
        // instead of reusing one.
        mCurrencyDialog.allOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top row always offers all four currencies.
                moneyTypeList = new ArrayList<>();
                moneyTypeList.add("人民币");
                moneyTypeList.add("港币");
                moneyTypeList.add("美元");
                moneyTypeList.add("欧元");
                // These are set before the popup shows, because the item and dismiss listeners
                // read them once the user acts.
                topOrBottom = 0;
                isClickAllOne = true;
                moneyTypeSpinerPopWindow = new SpinerPopWindow<String>(getContext(), moneyTypeList, moneyTypeItemClickListener);
                moneyTypeSpinerPopWindow.setOnDismissListener(moneyDismissListener);
                moneyTypeSpinerPopWindow.setWidth(mCurrencyDialog.allOne.getWidth());
                moneyTypeSpinerPopWindow.showAsDropDown(mCurrencyDialog.allOne);
                setMoneyTypeTextImage(R.mipmap.arrow_up, topOrBottom);
            }
        });
        // For the bottom row, the choices depend on the top currency, because one side of the pair
        // must be 人民币.
        mCurrencyDialog.allTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topOrBottom = 1;
                // Right after a top-row click: if no item has ever been picked, the three foreign
                // currencies are offered. Otherwise moneyTypeList is left as the last top-row pick
                // set it. The flag is then cleared so the next bottom click rebuilds the list.
                if (isClickAllOne) {
                    if (isFirstClickItem) {
                        moneyTypeList = new ArrayList<>();
                        moneyTypeList.add("港币");
                        moneyTypeList.add("美元");
                        moneyTypeList.add("欧元");
                    }
                    isClickAllOne = false;
                } else {
                    // Here the list is built from the top label: 人民币 on top gives the three
                    // foreign currencies, and any other top currency gives only 人民币.
                    LogUtil.e("TAG", "one " + mCurrencyDialog.mTvOne.getText().toString());
                    moneyTypeList = new ArrayList<>();
                    if (mCurrencyDialog.mTvOne.getText().toString().equals("人民币")) {
                        moneyTypeList.add("港币");
                        moneyTypeList.add("美元");
                        moneyTypeList.add("欧元");
                    } else {
                        moneyTypeList.add("人民币");
                    }
                }


                moneyTypeSpinerPopWindow = new SpinerPopWindow<String>(getContext(), moneyTypeList, moneyTypeItemClickListener);
                moneyTypeSpinerPopWindow.setOnDismissListener(moneyDismissListener);
                moneyTypeSpinerPopWindow.setWidth(mCurrencyDialog.allTwo.getWidth());
                moneyTypeSpinerPopWindow.showAsDropDown(mCurrencyDialog.allTwo);
                setMoneyTypeTextImage(R.mipmap.arrow_up, topOrBottom);

            }
        });
        // These set up the dialog's two Spinner widgets, which use the adapters and selection
        // listeners further down.
        operatorSpinnerOne();
        operatorSpinnerTwo();
        mTwOne = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The other field's watcher is removed before that field is written, so writing it
                // cannot fire a conversion back into this field and loop. afterTextChanged adds it
                // again.
                mCurrencyDialog.mEtTwo.removeTextChangedListener(mTwTwo);
                Pattern pattern1 = Pattern.compile("^\\d+$");
                Pattern pattern2 = Pattern.compile("^\\d+\\.\\d+$");
                // Only plain digits, or digits, a dot and digits, are converted. Example: "12" and
                // "12.5" convert, but "12.", ".5", "-3" and "" clear the other field.
                if (pattern1.matcher(s.toString()).matches() || pattern2.matcher(s.toString()).matches()) {
                    // With an empty rate list nothing is written, so the other field keeps its old
                    // text. Rate entries are read at index id − 1, so the list needs four entries
                    // in id order.
                    if (MainManager.mCurrencyRateList.size() != 0) {
                        if ("1".equals(moneyTypeOne)) {
                            if ("2".equals(moneyTypeTwo)) {
                                // The result is amount × rate(bottom) / rate(top). Example: with
                                // rate 1.0 at index 0 and 1.25 at index 1, typing 100 on top gives
                                // 100 × 1.25 / 1.0 = 125.00 below.
                                double transformedMoney = Double.parseDouble(s.toString()) *
                                        (MainManager.mCurrencyRateList.get(1).getRate() / MainManager.mCurrencyRateList.get(0).getRate());
                                mCurrencyDialog.mEtTwo.setText(String.valueOf(df.format(transformedMoney)));
                            } else if ("3".equals(moneyTypeTwo)) {
                                double transformedMoney = Double.parseDouble(s.toString()) *
                                        (MainManager.mCurrencyRateList.get(2).getRate() / MainManager.mCurrencyRateList.get(0).getRate());
                                mCurrencyDialog.mEtTwo.setText(String.valueOf(df.format(transformedMoney)));
                            } else if ("4".equals(moneyTypeTwo)) {
                                double transformedMoney = Double.parseDouble(s.toString()) *
                                        (MainManager.mCurrencyRateList.get(3).getRate() / MainManager.mCurrencyRateList.get(0).getRate());
                                mCurrencyDialog.mEtTwo.setText(String.valueOf(df.format(transformedMoney)));
                            }
                        } else if ("2".equals(moneyTypeOne)) {
                            // When the top currency is foreign, the bottom is taken to be id 1, so
                            // the divisor is the top currency's rate. For example, 125 港币 with the
                            // rates above gives 125 × 1.0 / 1.25 = 100.00.
                            double transformedMoney = Double.parseDouble(s.toString()) *
                                    (MainManager.mCurrencyRateList.get(0).getRate() / MainManager.mCurrencyRateList.get(1).getRate());
                            mCurrencyDialog.mEtTwo.setText(String.valueOf(df.format(transformedMoney)));
                        } else if ("3".equals(moneyTypeOne)) {
                            double transformedMoney = Double.parseDouble(s.toString()) *
                                    (MainManager.mCurrencyRateList.get(0).getRate() / MainManager.mCurrencyRateList.get(2).getRate());
                            mCurrencyDialog.mEtTwo.setText(String.valueOf(df.format(transformedMoney)));
                        } else {
                            // This branch covers moneyTypeOne 4 and any value not tested above,
                            // and uses the rate at index 3.
                            double transformedMoney = Double.parseDouble(s.toString()) *
                                    (MainManager.mCurrencyRateList.get(0).getRate() / MainManager.mCurrencyRateList.get(3).getRate());
                            mCurrencyDialog.mEtTwo.setText(String.valueOf(df.format(transformedMoney)));
                        }
                    }
                } else {
                    // Input that is not a number clears the converted field instead of leaving an
                    // old value there.
                    mCurrencyDialog.mEtTwo.setText("");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The other watcher is added back after this edit is complete, so later typing in
                // that field converts again.
                mCurrencyDialog.mEtTwo.addTextChangedListener(mTwTwo);

            }

        };

        mTwTwo = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This mirrors mTwOne: it detaches the top watcher, converts from bottom to top
                // with the ratio inverted, and adds the watcher back in afterTextChanged.
                mCurrencyDialog.mEtOne.removeTextChangedListener(mTwOne);
                Pattern pattern1 = Pattern.compile("^\\d+$");
                Pattern pattern2 = Pattern.compile("^\\d+\\.\\d+$");
                if (pattern1.matcher(s.toString()).matches() || pattern2.matcher(s.toString()).matches()) {
                    if (MainManager.mCurrencyRateList.size() != 0) {
                        if ("1".equals(moneyTypeOne)) {
                            if ("2".equals(moneyTypeTwo)) {
                                // The top amount is amount × rate(top) / rate(bottom). With the
                                // rates above, 125 港币 below gives 125 × 1.0 / 1.25 = 100.00 on
                                // top.
                                double transformedMoney = Double.parseDouble(s.toString()) *
                                        (MainManager.mCurrencyRateList.get(0).getRate() / MainManager.mCurrencyRateList.get(1).getRate());
                                mCurrencyDialog.mEtOne.setText(String.valueOf(df.format(transformedMoney)));
                            } else if ("3".equals(moneyTypeTwo)) {
                                double transformedMoney = Double.parseDouble(s.toString()) *
                                        (MainManager.mCurrencyRateList.get(0).getRate() / MainManager.mCurrencyRateList.get(2).getRate());
                                mCurrencyDialog.mEtOne.setText(String.valueOf(df.format(transformedMoney)));
                            } else if ("4".equals(moneyTypeTwo)) {
                                double transformedMoney = Double.parseDouble(s.toString()) *
                                        (MainManager.mCurrencyRateList.get(0).getRate() / MainManager.mCurrencyRateList.get(3).getRate());
                                mCurrencyDialog.mEtOne.setText(String.valueOf(df.format(transformedMoney)));
                            }
                        } else if ("2".equals(moneyTypeOne)) {
                            // Foreign top with 人民币 below. For example, 100 below gives 100 × 1.25
                            // / 1.0 = 125.00 on top.
                            double transformedMoney = Double.parseDouble(s.toString()) *
                                    (MainManager.mCurrencyRateList.get(1).getRate() / MainManager.mCurrencyRateList.get(0).getRate());
                            mCurrencyDialog.mEtOne.setText(String.valueOf(df.format(transformedMoney)));
                        } else if ("3".equals(moneyTypeOne)) {
                            double transformedMoney = Double.parseDouble(s.toString()) *
                                    (MainManager.mCurrencyRateList.get(2).getRate() / MainManager.mCurrencyRateList.get(0).getRate());
                            mCurrencyDialog.mEtOne.setText(String.valueOf(df.format(transformedMoney)));
                        } else {
                            double transformedMoney = Double.parseDouble(s.toString()) *
                                    (MainManager.mCurrencyRateList.get(3).getRate() / MainManager.mCurrencyRateList.get(0).getRate());
                            mCurrencyDialog.mEtOne.setText(String.valueOf(df.format(transformedMoney)));
                        }
                    }
                } else {
                    mCurrencyDialog.mEtOne.setText("");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                mCurrencyDialog.mEtOne.addTextChangedListener(mTwOne);

            }

        };

        // Both watchers are added only after both exist, because each one's handlers refer to the
        // other field.
        mCurrencyDialog.mEtOne.addTextChangedListener(mTwOne);
        mCurrencyDialog.mEtTwo.addTextChangedListener(mTwTwo);
        mCurrencyDialog.mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pattern pattern1 = Pattern.compile("^\\d+$");
                Pattern pattern2 = Pattern.compile("^\\d+\\.\\d+$");
                // The request always uses the top field as the amount, in currency moneyTypeOne.
                // If the user typed in the bottom field, the top field already holds the converted
                // value.
                String etOne = mCurrencyDialog.mEtOne.getText().toString();
                if (!"".equals(mCurrencyDialog.mEtOne.getText().toString())) {
                    if (pattern1.matcher(etOne).matches() || pattern2.matcher(etOne).matches()) {
                        // A request converting from moneyTypeOne to moneyTypeTwo. Example: 100
                        // typed on top with ids 1 and 3 gives currencyID0 1, currencyID1 3 and num
                        // 100.0.
                        CtsMsg.C2TSCurrencyChangeReq currencyChangeReqBuild = CtsMsg.C2TSCurrencyChangeReq.newBuilder()
                                .setCurrencyID0(Integer.parseInt(moneyTypeOne))
                                .setCurrencyID1(Integer.parseInt(moneyTypeTwo))
                                .setNum(Double.parseDouble(mCurrencyDialog.mEtOne.getText().toString().trim()))
                                .build();
                        int currencyChangeReqType = MsgType.EnmCmdID.C2TS_CURRENCYCHANGE_REQ_VALUE;
                        // The protobuf body is wrapped with its command id (and the argument 1) by
                        // DataParseUtils before it is handed over.
                        byte[] currencyChangeReqBytes = DataParseUtils.sendProtobufData2Server(currencyChangeReqType,
                                currencyChangeReqBuild.toByteArray(), 1);
                        Intent intent = new Intent(getContext(), SocketService.class);
                        intent.putExtra("CURRENCY_EXCHANGE", currencyChangeReqBytes);
                        // The bytes reach SocketService as an intent extra through startService.
                        // Any reply is handled by MyCurrencyReceiver once a broadcast with the
                        // conversion action arrives.
                        getContext().startService(intent);
                    } else {
                        Toast.makeText(getContext(), "输入的数据非数字与小数", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), "未填写转换金额！", Toast.LENGTH_SHORT).show();
                }
                // The dialog closes whether the request was sent or a toast explained why it was
                // not.
                mCurrencyDialog.dismiss();
            }
        });
        mCurrencyDialog. mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog. Amounts, pair ids and watchers stay as they are
                // until the next opening clears the fields.
                mCurrencyDialog.dismiss();
            }
        });
    }


    class SpinnerOneSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // position indexes CHOICES because adapterOne was built from it.
            String item = CHOICES[position];
            boolean isEqualsRMB = "人民币".equals(item);
            if (!isEqualsRMB) {
                if (item.equals("港币")) {
                    mCurrencyDialog.mUnitOne.setText(getResources().getString(R.string.gang_bi));
                    moneyTypeOne = "2";
                }
                if (item.equals("美元")) {
                    mCurrencyDialog.mUnitOne.setText(getResources().getString(R.string.mei_yuan));
                    moneyTypeOne = "3";
                }
                if (item.equals("欧元")) {
                    mCurrencyDialog.mUnitOne.setText(getResources().getString(R.string.ou_yuan));
                    moneyTypeOne = "4";
                }
                // Choosing a foreign currency on top leaves 人民币 as the only bottom choice. A new
                // adapter is made and set on the second spinner so its positions match the new
                // ChoiceTwo.
                ChoiceTwo = new String[]{"人民币"};
                mAdapterTwo = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, ChoiceTwo);
                operatorSpinnerTwo();

            } else {
                // Choosing 人民币 on top brings back the three foreign currencies for the second
                // spinner.
                mCurrencyDialog.mUnitOne.setText(getResources().getString(R.string.ren_min_bi));
                ChoiceTwo = new String[]{"港币", "美元", "欧元"};
                moneyTypeOne = "1";
                mAdapterTwo = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, ChoiceTwo);
                operatorSpinnerTwo();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    class SpinnerTwoSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // ChoiceTwo and the adapter on the second spinner are always replaced together, so
            // position points to the item the user sees. A name not in the four known ones leaves
            // moneyTypeTwo unchanged.
            String item = ChoiceTwo[position];
            if ("人民币".equals(item)) {
                mCurrencyDialog.mUnitTwo.setText(getResources().getString(R.string.ren_min_bi));
                moneyTypeTwo = "1";
            }
            if ("港币".equals(item)) {
                mCurrencyDialog.mUnitTwo.setText(getResources().getString(R.string.gang_bi));
                moneyTypeTwo = "2";
            }
            if ("美元".equals(item)) {
                mCurrencyDialog.mUnitTwo.setText(getResources().getString(R.string.mei_yuan));
                moneyTypeTwo = "3";
            }
            if ("欧元".equals(item)) {
                mCurrencyDialog.mUnitTwo.setText(getResources().getString(R.string.ou_yuan));
                moneyTypeTwo = "4";
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * @Description (设置第一个Spinner适配器)
     */
    private void operatorSpinnerOne() {
        // Sets the drop-down item layout, a 3 dp offset converted to pixels by DensityUtil, the
        // adapter and a new selection listener. The same steps are repeated on every call.
        adapterOne.setDropDownViewResource(R.layout.dropdown_style);
        mCurrencyDialog.mSpinnerOne.setDropDownVerticalOffset(DensityUtil.dip2px(getContext(), 3));
        mCurrencyDialog.mSpinnerOne.setAdapter(adapterOne);
        mCurrencyDialog.mSpinnerOne.setOnItemSelectedListener(new SpinnerOneSelectedListener());
    }

    /**
     * @Description (设置第二个Spinner适配器)
     */
    private void operatorSpinnerTwo() {
        // This is called again whenever SpinnerOneSelectedListener swaps mAdapterTwo, so the
        // second spinner always shows the current ChoiceTwo.
        mAdapterTwo.setDropDownViewResource(R.layout.dropdown_style);
        mCurrencyDialog.mSpinnerTwo.setDropDownVerticalOffset(DensityUtil.dip2px(getContext(), 3));
        mCurrencyDialog.mSpinnerTwo.setAdapter(mAdapterTwo);
        mCurrencyDialog.mSpinnerTwo.setOnItemSelectedListener(new SpinnerTwoSelectedListener());

    }

    /**
     * @Description (通过币种名称获取币种标示 1-人民币；2-港币；3-美元；4-欧元)
     */
    private int getMoneyId(String moneyType) {
        // An unknown name gives 0. No slot lookup below matches 0, so every amount for it comes
        // out as 0.
        int moneyTag = 0;
        switch (moneyType) {
            case "人民币":
                moneyTag = 1;
                break;
            case "港币":
                moneyTag = 2;
                break;
            case "美元":
                moneyTag = 3;
                break;
            case "欧元":
                moneyTag = 4;
                break;
            default:
                break;
        }
        return moneyTag;
    }

    /**
     * @Description (通过币种标示，获取对应币种的订单实体类列表)
     */
    private List<CtsMsg.HoldOrder> getHoldOrderByMoneyType(List<CtsMsg.HoldOrder> list, int moneyType) {
        // A null list gives an empty result, which leads run() to the per-account defaults when
        // there are no entrust orders either.
        List<CtsMsg.HoldOrder> holdOrders = new ArrayList<>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                CtsMsg.HoldOrder holdOrder = list.get(i);
                if (holdOrder.getCurrencyID() == moneyType) {
                    holdOrders.add(holdOrder);
                }
            }
        }
        return holdOrders;
    }

    /**
     * @Description (通过币种标示，获取对应币种的账户资金)
     */
    private double getAccountMoney(int moneyTag) {
        // The currency list must hold the four currencies at index id − 1 (id 1 at index 0, and so
        // on). An id outside 1 to 4 gives 0.
        double accountMoney = 0;
        switch (moneyTag) {
            case 1:
                accountMoney = MainManager.mCurrencyList.get(0).getNum();
                break;
            case 2:
                accountMoney = MainManager.mCurrencyList.get(1).getNum();
                break;
            case 3:
                accountMoney = MainManager.mCurrencyList.get(2).getNum();
                break;
            case 4:
                accountMoney = MainManager.mCurrencyList.get(3).getNum();
                break;
            default:
                break;
        }
        return accountMoney;
    }

    /**
     * @Description (获取默认账户的保证金)
     */
    private double getDefaultCautionMoney(int currencyId) {
        // Same slot rule as getAccountMoney. This is the account-level deposit, which run() uses
        // only when the currency has no counted orders.
        double cautionMoney = 0;
        switch (currencyId) {
            case 1:
                cautionMoney = MainManager.mCurrencyList.get(0).getDeposit();
                break;
            case 2:
                cautionMoney = MainManager.mCurrencyList.get(1).getDeposit();
                break;
            case 3:
                cautionMoney = MainManager.mCurrencyList.get(2).getDeposit();
                break;
            case 4:
                cautionMoney = MainManager.mCurrencyList.get(3).getDeposit();
                break;
            default:
                break;
        }
        return cautionMoney;
    }

    /**
     * @Description (获取默认账户的隔夜)
     */
    private double getDefaultOverNightMoney(int currencyId) {
        // Same slot rule: reads the account's overnight figure, used as the overnight margin when
        // the currency has no counted orders.
        double cautionMoney = 0;
        switch (currencyId) {
            case 1:
                cautionMoney = MainManager.mCurrencyList.get(0).getOvernight();
                break;
            case 2:
                cautionMoney = MainManager.mCurrencyList.get(1).getOvernight();
                break;
            case 3:
                cautionMoney = MainManager.mCurrencyList.get(2).getOvernight();
                break;
            case 4:
                cautionMoney = MainManager.mCurrencyList.get(3).getOvernight();
                break;
            default:
                break;
        }
        return cautionMoney;
    }

    /**
     * @Description (获取默认账户的平仓)
     */
    private double getDefaultOverLoadMoney(int currencyId) {
        // Same slot rule: reads the account's overload figure, which run() uses as the close-line
        // margin.
        double cautionMoney = 0;
        switch (currencyId) {
            case 1:
                cautionMoney = MainManager.mCurrencyList.get(0).getOverload();
                break;
            case 2:
                cautionMoney = MainManager.mCurrencyList.get(1).getOverload();
                break;
            case 3:
                cautionMoney = MainManager.mCurrencyList.get(2).getOverload();
                break;
            case 4:
                cautionMoney = MainManager.mCurrencyList.get(3).getOverload();
                break;
            default:
                break;
        }
        return cautionMoney;
    }

    /**
     * @Description (计算对应币种持仓订单保证金)
     * @param tag 开仓、平仓、隔夜保证金标识
     */
    private double getPositionRecordCautionMoney(List<CtsMsg.HoldOrder> holdOrders, int tag) {
        // The total is the sum of canCloseNum × the contract's line for tag. Example: two holdings
        // of 3 lots each, on a contract whose openLine is 500, give 3000 for tag 0.
        double money = 0D;
        if (holdOrders.size() > 0) {
            for (int i = 0; i < holdOrders.size(); i++) {
                CtsMsg.HoldOrder holdOrder = holdOrders.get(i);
                String name = holdOrder.getName();
                double marginByCodeName = getMarginByCodeName(name, tag);
                int canCloseNum = holdOrder.getCanCloseNum();
                money += canCloseNum * marginByCodeName;
            }
        }
        return money;
    }

    /**
     * @Description (计算对应币种委托订单保证金)
     * @param tag 开仓、平仓、隔夜保证金标识
     */
    private double getProxyOrderCautionMoney(List<CtsMsg.EntrustOrder> entrustOrders, int tag) {
        // The same sum over pending orders, counting only their unDealNum lots. An order with 0
        // undealt lots adds nothing.
        double money = 0D;
        if (entrustOrders.size() > 0) {
            for (int i = 0; i < entrustOrders.size(); i++) {
                CtsMsg.EntrustOrder entrustOrder = entrustOrders.get(i);
                String name = entrustOrder.getName();
                double marginByCodeName = getMarginByCodeName(name, tag);
                int unDealNum = entrustOrder.getUnDealNum();
                money += unDealNum * marginByCodeName;
            }
        }
        return money;
    }

    /**
     * @Description (获取商品全局保证金)
     * @param tag 开仓、平仓、隔夜保证金标识
     */
    private double getMarginByCodeName(String codeName, int tag) {
        // The first contract whose name matches decides the value. No match, an empty or null
        // contract list, or a tag outside 0 to 2 gives 0, so that order adds nothing to the
        // margin.
        double money = 0D;
        if (MainManager.mContractList != null && MainManager.mContractList.size() > 0) {
            for (int i = 0; i < MainManager.mContractList.size(); i++) {
                CtsMsg.ContractInfo contractInfo = MainManager.mContractList.get(i);
                if (codeName.equals(contractInfo.getName())) {
                    switch (tag) {
                        case 0:
                            money = contractInfo.getOpenLine();
                            break;
                        case 1:
                            money = contractInfo.getCloseLine();
                            break;
                        case 2:
                            money = contractInfo.getOvernightLine();
                            break;
                        default:
                            break;
                    }
                    // This break leaves the loop after the first name match, so any later contract
                    // with the same name is not looked at.
                    break;
                }
            }
        }
        return money;
    }

    /**
     * @Description (获取币种浮动盈亏)
     */
    private double getFloatProfitTotal(int currency_category) {
        // Sums holdProfit through DoubleUtil.add over every hold order of this currency. Unlike
        // getFloatProfit, this uses the orders, not the account entry.
        double floatProfit = 0D;
        for (int i = 0; i < MainManager.mHoldOrderList.size(); i++) {
            CtsMsg.HoldOrder holdOrder = MainManager.mHoldOrderList.get(i);
            if (holdOrder.getCurrencyID() == currency_category) {
                double holdProfit = holdOrder.getHoldProfit();
                floatProfit = DoubleUtil.add(floatProfit, holdProfit);
            }
        }
        return floatProfit;
    }

    /**
     * @Description (获取对应币种的平仓盈亏总和)
     */
    private double getCloseProfit(int currency_category) {
        // Adds up profit over all deal orders of the currency. The result appears on the page as
        // closed-position profit.
        double closeOrderProfit = 0D;
        for (int i = 0; i < MainManager.dealOrderList.size(); i++) {
            CtsMsg.DealOrder dealOrder = MainManager.dealOrderList.get(i);
            if (dealOrder.getCurrencyID() == currency_category) {
                double profit = dealOrder.getProfit();
                closeOrderProfit = DoubleUtil.add(closeOrderProfit, profit);
            }
        }
        return closeOrderProfit;
    }

    /**
     * @Description (通过币种标示，获取对应币种的订单实体类列表)
     */
    private List<CtsMsg.EntrustOrder> getEntrustOrderByMoneyType(List<CtsMsg.EntrustOrder> list, int moneyType) {
        // Only orders in this currency are kept, and the listed state values are left out, so
        // orders in those states add no margin.
        List<CtsMsg.EntrustOrder> entrustOrders = new ArrayList<>();
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                CtsMsg.EntrustOrder entrustOrder = list.get(i);
                if (entrustOrder.getCurrencyID() == moneyType) {
                    int state = entrustOrder.getState();
                    if (state != -3 && state != -1 && state != 1 && state != 2 && state != 3 && state != 7) {
                        entrustOrders.add(entrustOrder);
                    }
                }
            }
        }
        return entrustOrders;
    }


    /**
     * @Description (获取对应币种账户中的浮动盈亏)
     */
    private double getFloatProfit(int moneyId) {
        // Reads the profit stored on the account entry. run() uses it only for funds, which
        // decides whether the risk rate is forced to zero.
        double floatProfit = 0;
        switch (moneyId) {
            case 1:
                floatProfit = MainManager.mCurrencyList.get(0).getProfit();
                break;
            case 2:
                floatProfit = MainManager.mCurrencyList.get(1).getProfit();
                break;
            case 3:
                floatProfit = MainManager.mCurrencyList.get(2).getProfit();
                break;
            case 4:
                floatProfit = MainManager.mCurrencyList.get(3).getProfit();
                break;
            default:
                break;
        }
        return floatProfit;
    }


    private class AssegInformationThread implements Runnable {

        @Override
        public void run() {
            // The currency is read fresh on every run, so a pick on the main page shows up from
            // the next poll on.
            int currency_category = getMoneyId(moneyType);
            // This is the same list object the last message carried, which is why mHandler reads
            // it during the same handling pass on its thread.
            mData.clear();
            List<CtsMsg.HoldOrder> holdOrderByMoneyType
                    = getHoldOrderByMoneyType(MainManager.mHoldOrderList, currency_category);
            List<CtsMsg.EntrustOrder> entrustOrderByMoneyType
                    = getEntrustOrderByMoneyType(MainManager.entrustOrderList, currency_category);
            // funds (account money + the account entry's profit) is used only as the zero test for
            // the risk rate. The displayed account funds come from order profits further down.
            double accountMoney = getAccountMoney(currency_category);
            double currencyProfit = getFloatProfit(currency_category);
            double funds = DoubleUtil.add(accountMoney, currencyProfit);
            double cautionMoney;
            double closeLineMoney;
            double overNightCautionMoney;
            // With no hold orders and no counted entrust orders in this currency, the three
            // margins come from the account entry, not from contract lines.
            if (holdOrderByMoneyType.size() == 0 && entrustOrderByMoneyType.size() == 0) {
                cautionMoney = getDefaultCautionMoney(currency_category);//默认账户开仓保证金
                closeLineMoney = getDefaultOverLoadMoney(currency_category);//默认账户平仓保证金
                overNightCautionMoney = getDefaultOverNightMoney(currency_category);//默认账户隔夜保证金
            } else {
                // Tags 0, 1 and 2 pick the contract's open, close and overnight lines. Each margin
                // is the holdings total plus the pending-orders total.
                double positionCaution = getPositionRecordCautionMoney(holdOrderByMoneyType, 0);//持仓记录开仓保证金总和
                double proxyCaution = getProxyOrderCautionMoney(entrustOrderByMoneyType, 0);//委托记录开仓保证金总和
                cautionMoney = DoubleUtil.add(positionCaution, proxyCaution);//开仓保证金
                double positionCloseLine = getPositionRecordCautionMoney(holdOrderByMoneyType, 1);//持仓记录平仓保证金总和
                double proxyCloseLine = getProxyOrderCautionMoney(entrustOrderByMoneyType, 1);//委托记录平仓保证金总和
                closeLineMoney = DoubleUtil.add(positionCloseLine, proxyCloseLine);//平仓保证金
                double overNightPositionCaution = getPositionRecordCautionMoney(holdOrderByMoneyType, 2);//持仓记录隔夜保证金总和
                double overNightProxyCaution = getProxyOrderCautionMoney(entrustOrderByMoneyType, 2);//委托记录隔夜保证金总和
                overNightCautionMoney = DoubleUtil.add(overNightPositionCaution, overNightProxyCaution);//隔夜保证金
            }
            // Example: account money 10000, hold profits −200 and 50, and a 3000 open margin give
            // account funds 9850 and usable money 6850.
            double floatProfit = getFloatProfitTotal(currency_category);//浮动盈亏总和
            double accountFunds = DoubleUtil.add(accountMoney, floatProfit);//账号资金
            double canUserMoney = DoubleUtil.sub(accountFunds, cautionMoney);//可用资金
            double closeOrderProfit = getCloseProfit(currency_category);//平仓盈亏（总和）
            // The values are added in a fixed order: account funds, usable money, open margin,
            // close-line margin, overnight margin, closed profit, floating profit and then the
            // risk rate. mHandler reads them by these positions.
            mData.add(DoubleUtil.big2(accountFunds));
            mData.add(DoubleUtil.big2(canUserMoney));
            mData.add(DoubleUtil.big2(cautionMoney));
            mData.add(DoubleUtil.big2(closeLineMoney));
            mData.add(DoubleUtil.big2(overNightCautionMoney));
            mData.add(DoubleUtil.big2(closeOrderProfit));
            mData.add(DoubleUtil.big2(floatProfit));
            String riskRate;
            // When funds is exactly 0, the rate is given as a fixed string rather than dividing.
            if (funds == 0D) {
                riskRate = "0.000%";
                mData.add(riskRate);
            } else if (!"".equals(accountFunds) && accountFunds != 0D) {
                // The rate is the close-line margin as a percent of account funds, rounded to
                // three decimals half-up. Example: 2000 / 8000 × 100 = 25.0, and Double.toString
                // turns that into "25.0%", not "25.000%".
                double rate = closeLineMoney / accountFunds * 100;
                BigDecimal rateDecimal = new BigDecimal(rate);
                riskRate = Double.toString(rateDecimal.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue());
                mData.add(riskRate + "%");
            } else {
                mData.add("0.000%");
            }
            // The message is handled after this run returns, and the next run is queued about a
            // second later.
            Message message = Message.obtain();
            message.obj = mData;
            message.what = 1;
            mHandler.sendMessage(message);
        }
    }


    /**
     * @Description (币种转换返回数据广播接收器)
     */
    public class MyCurrencyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the conversion action is handled, which matches the one action its filter
            // registers.
            String action = intent.getAction();
            if ("com.hnww.stock.currency_conversion".equals(action)) {
                byte[]currencyChangeResBytes = intent.getByteArrayExtra("CURRENCY_EXCHANGE");
                // An empty default instance is built only to get the message type's parser. The
                // incoming bytes are then parsed into a new response.
                CtsMsg.TS2CCurrencyChangeRes currencyChangeResBuild = CtsMsg.TS2CCurrencyChangeRes.newBuilder().build();
                try {
                    CtsMsg.TS2CCurrencyChangeRes ts2CCurrencyChangeRes = currencyChangeResBuild.getParserForType().parseFrom(currencyChangeResBytes);
                    SimpleContentDialog simpleContentDialog = new SimpleContentDialog(getContext());
                    simpleContentDialog.show();
                    int resultCode = ts2CCurrencyChangeRes.getResultCode();
                    // The describe bytes are turned into text with the platform's default charset.
                    String describe = new String(ts2CCurrencyChangeRes.getDescribe().toByteArray());
                    // Result code 0 shows a fixed success text, and any other code shows the
                    // server's describe text. A parse failure means no dialog appears at all.
                    if (resultCode == 0) {
                        simpleContentDialog.mTextContent.setText("转换成功！");
                    } else {
                        simpleContentDialog.mTextContent.setText(describe);
                    }
                    simpleContentDialog.mBtnConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            simpleContentDialog.dismiss();
                        }
                    });

                } catch (InvalidProtocolBufferException e) {
                }
            }
        }
    }

    /**
     * @Description (币种最新信息返回数据广播接收器)
     */
    public class MyCurrencyFlushReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action decides whether the CURRENCY_FLUSH extra is read; other actions are
            // ignored.
            String action = intent.getAction();
            if (action.equals("com.hnww.stock.currency_FLUSH")) {
                byte[] bytes = intent.getByteArrayExtra("CURRENCY_FLUSH");
                CtsMsg.TS2CUpdateCurrencyListRes updateCurrencyListResBuild = CtsMsg.TS2CUpdateCurrencyListRes.newBuilder().build();
                try {
                    CtsMsg.TS2CUpdateCurrencyListRes ts2CUpdateCurrencyListRes = updateCurrencyListResBuild.getParserForType().parseFrom(bytes);
                    List<CtsMsg.CurrencyInfo> infoList = ts2CUpdateCurrencyListRes.getInfoList();
                    // Only a reply with exactly two currency entries changes anything. Each entry
                    // goes into slot id − 1, and an id outside 1 to 4 leaves the list as it was.
                    // The next poll then reads the new figures.
                    if (infoList.size() == 2) {
                        CtsMsg.CurrencyInfo firstCurrencyInfo = infoList.get(0);
                        CtsMsg.CurrencyInfo secondCurrencyInfo = infoList.get(1);
                        int firstCurrencyID = firstCurrencyInfo.getCurrencyID();
                        int secondCurrencyID = secondCurrencyInfo.getCurrencyID();
                        // The replacement is the server's whole entry, so deposit, profit, overload
                        // and overnight read from that slot stay the server's.
                        switch (firstCurrencyID) {
                            case 1:
                                MainManager.mCurrencyList.set(0, firstCurrencyInfo);
                                break;
                            case 2:
                                MainManager.mCurrencyList.set(1, firstCurrencyInfo);
                                break;
                            case 3:
                                MainManager.mCurrencyList.set(2, firstCurrencyInfo);
                                break;
                            case 4:
                                MainManager.mCurrencyList.set(3, firstCurrencyInfo);
                                break;
                        }
                        switch (secondCurrencyID) {
                            case 1:
                                MainManager.mCurrencyList.set(0, secondCurrencyInfo);
                                break;
                            case 2:
                                MainManager.mCurrencyList.set(1, secondCurrencyInfo);
                                break;
                            case 3:
                                MainManager.mCurrencyList.set(2, secondCurrencyInfo);
                                break;
                            case 4:
                                MainManager.mCurrencyList.set(3, secondCurrencyInfo);
                                break;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // A parse failure leaves MainManager's currency list as it was and only prints
                    // the stack trace.
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * @Description (注册广播)
     */
    private void initBroadcastReceiver() {
        // Both receivers go through LocalBroadcastManager, so they only get broadcasts sent inside
        // this app's process.
        myCurrencyReceiver = new MyCurrencyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.hnww.stock.currency_conversion");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(myCurrencyReceiver, intentFilter);
        myCurrencyFlushReceiver = new MyCurrencyFlushReceiver();
        IntentFilter currencyFlushFilter = new IntentFilter();
        currencyFlushFilter.addAction("com.hnww.stock.currency_FLUSH");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(myCurrencyFlushReceiver, currencyFlushFilter);
    }

    /**
     * @Description (注销广播)
     */
    private void unregisterBroadcastReceiver() {
        // Unregisters the two instances created by the last initBroadcastReceiver call, which is
        // why those fields are replaced on every resume.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(myCurrencyReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(myCurrencyFlushReceiver);
    }


}
