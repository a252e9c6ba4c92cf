/*
 * Lets the user set take-profit and stop-loss prices for one held position and send them to the
 * server. onCreate fills the labels from the PositionBean passed in the intent and copies the
 * multiplier and price step from the matching entry of MainManager.mStockList. Tapping either
 * price field opens a bottom keypad whose keys edit the shared priceBuilder, and tag chooses which
 * field receives the result. Every change to a field's text runs a TextWatcher that recomputes the
 * estimated money for that side. Confirm sends a protobuf request through SocketService, and a
 * local broadcast receiver shows the server's reply in the same dialog used for the submit notice.
 */
package com.fennetra.cn.myapplication.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.protobuf.InvalidProtocolBufferException;
import com.fennetra.cn.myapplication.R;
import com.fennetra.cn.myapplication.model.MainManager;
import com.fennetra.cn.myapplication.model.PositionBean;
import com.fennetra.cn.myapplication.model.StockBean;
import com.fennetra.cn.myapplication.socket.SocketService;
import com.fennetra.cn.myapplication.utils.DataParseUtils;
import com.fennetra.cn.myapplication.utils.DoubleUtil;
import com.fennetra.cn.myapplication.utils.FloatUtils;
import com.fennetra.cn.myapplication.utils.LogUtil;
import com.fennetra.cn.myapplication.widget.CommonActionBar;
import com.fennetra.cn.myapplication.widget.SimpleContentDialog;
import com.zhy.autolayout.AutoLinearLayout;

import cts.CtsMsg;
import cts.MsgType;

import java.util.Map;
import java.util.regex.Pattern;

import me.shaohui.bottomdialog.BottomDialog;

/**
 * Receives clicks from the keypad keys inside the bottom dialog; the screen's own price views and
 * confirm button go through onViewClicked instead.
 */
public class ProfitAndLossSettingActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.common_bar_profit_loss)
    CommonActionBar commonBarProfitLoss;
    @BindView(R.id.tv_profit_loss_stock_name)
    TextView tvProfitLossStockName;
    @BindView(R.id.tv_profit_loss_buy)
    TextView tvProfitLossBuy;
    @BindView(R.id.tv_profit_loss_id)
    TextView tvProfitLossId;
    @BindView(R.id.tv_profit_loss_hands_num)
    TextView tvProfitLossHandsNum;
    @BindView(R.id.tv_profit_loss_average_price)
    TextView tvProfitLossAveragePrice;
    @BindView(R.id.tv_profit_loss_profit_money)
    TextView tvProfitLossProfitMoney;
    /**
     * Shown as text and changed only through the keypad dialog; its text is the take-profit price
     * that confirm parses and sends.
     */
    @BindView(R.id.tv_profit_loss_profit_price)
    TextView etProfitLossProfitPrice;
    @BindView(R.id.tv_profit_loss_loss_money)
    TextView tvProfitLossLossMoney;
    @BindView(R.id.tv_profit_loss_loss_price)
    TextView etProfitLossLossPrice;
    @BindView(R.id.btn_profit_loss_confirm)
    Button btnProfitLossConfirm;

    /**
     * Set from the intent extra in onCreate and read by the setup, by both money calculations and
     * by confirm; the screen assumes it is present.
     */
    public PositionBean positionBean;
    private double current_price;
    private float average_price;
    /**
     * stock_multiplier and min_flux come from the first stock whose name equals the position's
     * name; if none matches, both stay 0.
     */
    private int stock_multiplier;
    private double min_flux;
    /**
     * Held quantity; together with stock_multiplier it scales a per-unit price gap into money.
     */
    private int num;
    /**
     * Per-unit price gap last computed for each side; the two fields below hold the money that gap
     * gives after scaling.
     */
    private float zhiYingPer;
    private float zhiSunPer;

    private float zhiYingPrice;
    private float zhiSunPrice;

    private TextWatcher mTwOne;
    private TextWatcher mTwTwo;

    /**
     * 1 routes keypad input to the take-profit field and 2 to the stop-loss field; set when a
     * price field is tapped.
     */
    private int tag = 1;

    /**
     * Buffer for the price being typed, shared by both fields. It is emptied when a field is
     * tapped, on delete and when input is rejected.
     */
    private StringBuilder priceBuilder = new StringBuilder();
    /**
     * Lets one input that fails both price patterns, such as a trailing dot, be shown once before
     * the next invalid input is rejected.
     */
    private boolean isFirstSettingPrice = true;
    private Pattern pattern1;
    private Pattern pattern2;
    private BottomDialog bottomDialog;
    /**
     * 0 for a buy position and any other value for a sell; it flips the direction of both money
     * calculations.
     */
    private int buyOrientation = 0;
    private TextView mTvTitle;

    /**
     * The keypad views stay null until the dialog's view listener assigns them when the dialog
     * builds its layout.
     */
    private Button mBtnOne;
    private Button mBtnTwo;
    private Button mBtnThree;
    private Button mBtnFour;
    private Button mBtnFive;
    private Button mBtnSix;
    private Button mBtnSeven;
    private Button mBtnEight;
    private Button mBtnNine;
    private Button mBtnZero;
    private Button mBtnDort;
    private AutoLinearLayout mAllDelete;
    private TextView mTvAdd;
    private TextView mTvSub;
    /**
     * Created with the activity, so the same instance is registered in onCreate and unregistered
     * in onDestroy.
     */
    private MyUpAndDownReceiver myUpAndDownReceiver = new MyUpAndDownReceiver();
    /**
     * Created on first use and reused for both the submit notice and the server reply.
     */
    private SimpleContentDialog simpleContentDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profit_and_loss_setting);
        // Binding must come before any access to the annotated views below.
        ButterKnife.bind(this);
        positionBean = getIntent().getParcelableExtra("positionBean");


        commonBarProfitLoss.getImage_common_actionbar_Left().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvProfitLossStockName.setText(positionBean.getName());
        buyOrientation = positionBean.getBuy();
        if (buyOrientation == 0) {
            tvProfitLossBuy.setText("买");
        } else {
            tvProfitLossBuy.setText("卖");
        }
        tvProfitLossId.setText(Integer.toString(positionBean.getId()));
        tvProfitLossHandsNum.setText(Integer.toString(positionBean.getHoldNum()));
        num = positionBean.getHoldNum();
        // Linear search by name; the break keeps the first match.
        int size = MainManager.mStockList.size();
        for (int i = 0; i < size; i++) {
            StockBean stockBean = MainManager.mStockList.get(i);
            if (positionBean.getName().equals(stockBean.getStockName())) {
                current_price = stockBean.getStock_curr_price();
                stock_multiplier = stockBean.getStock_multiplier();
                Map<String, Double> map = stockBean.getMap();
                // The step size is looked up under the position's name in that stock's own map,
                // and the Double is unboxed into min_flux.
                min_flux = map.get(positionBean.getName());
                break;
            }
        }
        int digits = FloatUtils.getNumberDecimalDigits(Double.toString(min_flux));
        // round the average price to as many decimals as the minimum price step has
        float scale = (float) Math.pow(10, digits);
        // With digits 2 the scale is 100, so a hold price of 12.346 becomes 1234.6, rounds to 1235
        // and is shown as 12.35.
        tvProfitLossAveragePrice.setText(
                ((float) Math.round(Float.parseFloat(Double.toString(positionBean.getHoldPrice())) * scale)) / scale + "");
        // These starting texts are set before the watchers are attached, so they do not trigger a
        // money update; the two explicit calls at the end of onCreate do that instead.
        etProfitLossProfitPrice.setText(Double.toString(positionBean.getProfitMoney()));
        etProfitLossLossPrice.setText(Double.toString(positionBean.getLossMoney()));
        // average_price must be set before initProfitMoney and initLossMoney run below, since both
        // measure the gap from it.
        average_price = (float) positionBean.getHoldPrice();

        // pattern1 accepts whole numbers such as 12, and pattern2 accepts decimals with digits on
        // both sides such as 12.5; "12." and ".5" match neither.
        pattern1 = Pattern.compile("^\\d+$");
        pattern2 = Pattern.compile("^\\d+\\.\\d+$");

        // The watchers are attached only after the fields are filled. The dialog is only
        // configured here and builds its keypad later, when first shown.
        initProfitAndLossPriceChangeListener();
        initBottomPriceAndCountDialog();
        initBroadcastReceiver();
        initProfitMoney((float) positionBean.getProfitMoney());
        initLossMoney((float) positionBean.getLossMoney());
    }

    private void initBroadcastReceiver() {
        IntentFilter upAndDownFilter = new IntentFilter();
        upAndDownFilter.addAction("action_up_down");
        LocalBroadcastManager.getInstance(this).registerReceiver(myUpAndDownReceiver, upAndDownFilter);
    }

    private void initProfitAndLossPriceChangeListener() {
        mTwOne = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field counts as price 0, which initProfitMoney treats as unset and
                // turns into 0 money.
                float zhiying = Float.parseFloat("".equals(s.toString()) ? "0.00" : s.toString());
                initProfitMoney(zhiying);
            }
        };
        mTwTwo = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                float zhisun = Float.parseFloat("".equals(s.toString()) ? "0.00" : s.toString());
                initLossMoney(zhisun);
            }
        };
        etProfitLossProfitPrice.addTextChangedListener(mTwOne);
        etProfitLossLossPrice.addTextChangedListener(mTwTwo);
    }

    /**
     * For a buy the per-unit gap is FloatUtils.sub(average_price, zhisun), and for a sell the
     * arguments swap. For example, a buy with average 100, stop 95, 2 held and multiplier 10 gives
     * a gap of 5 and 5 × 2 × 10 = 100. A stop price of 0 means unset and gives 0.
     */
    private void initLossMoney(float zhisun) {
        if (buyOrientation == 0) {
            zhiSunPer = zhisun == 0 ? 0 : FloatUtils.sub(average_price, zhisun);
        } else {
            zhiSunPer = zhisun == 0 ? 0 : FloatUtils.sub(zhisun, average_price);
        }
        // The int multiplier passes through a string only to become a float; the result is shown
        // unformatted through Float.toString.
        zhiSunPrice = FloatUtils.mul(FloatUtils.mul(zhiSunPer, num), Float.parseFloat(Integer.toString(stock_multiplier)));
        tvProfitLossLossMoney.setText(Float.toString(zhiSunPrice));
    }

    /**
     * Same steps as initLossMoney with the gap reversed. A buy with average 70, target 75, 1 held
     * and multiplier 5 gives 5 × 1 × 5 = 25.
     */
    private void initProfitMoney(float zhiying) {
        if (buyOrientation == 0) {
            zhiYingPer = zhiying == 0 ? 0 : FloatUtils.sub(zhiying, average_price);
        } else {
            zhiYingPer = zhiying == 0 ? 0 : FloatUtils.sub(average_price, zhiying);
        }
        zhiYingPrice = FloatUtils.mul(FloatUtils.mul(zhiYingPer, num), Float.parseFloat(Integer.toString(stock_multiplier)));
        tvProfitLossProfitMoney.setText(Float.toString(zhiYingPrice));
    }

    private void initBottomPriceAndCountDialog() {
        // The dialog is created once and reused for both price fields.
        if (bottomDialog == null) {
            bottomDialog = BottomDialog.create(getSupportFragmentManager())
                    .setLayoutRes(R.layout.view_collect_price)
                    .setDimAmount(0.6f)
                    .setCancelOutside(true)
                    .setTag("bottom_price_count");
        }
        // The listener runs when the dialog builds its layout, and only then are the keypad fields
        // assigned and their click listeners set.
        bottomDialog.setViewListener(new BottomDialog.ViewListener() {
            @Override
            public void bindView(View v) {
                initPriceAndCountDialogView(v);
                // Must run after initPriceAndCountDialogView, because it sets listeners on the
                // views that call assigns.
                initPriceAndCountDialogListener();
            }
        });
    }

    private void initPriceAndCountDialogListener() {
        mBtnOne.setOnClickListener(this);
        mBtnTwo.setOnClickListener(this);
        mBtnThree.setOnClickListener(this);
        mBtnFour.setOnClickListener(this);
        mBtnFive.setOnClickListener(this);
        mBtnSix.setOnClickListener(this);
        mBtnSeven.setOnClickListener(this);
        mBtnEight.setOnClickListener(this);
        mBtnNine.setOnClickListener(this);
        mBtnZero.setOnClickListener(this);
        mBtnDort.setOnClickListener(this);
        mAllDelete.setOnClickListener(this);
        mTvAdd.setOnClickListener(this);
        mTvSub.setOnClickListener(this);
    }

    private void initPriceAndCountDialogView(View v) {
        mTvTitle = (TextView) v.findViewById(R.id.tv_trade_title);

        mBtnOne = (Button) v.findViewById(R.id.btn_keyboard_one);
        mBtnTwo = (Button) v.findViewById(R.id.btn_keyboard_two);
        mBtnThree = (Button) v.findViewById(R.id.btn_keyboard_three);
        mBtnFour = (Button) v.findViewById(R.id.btn_keyboard_four);
        mBtnFive = (Button) v.findViewById(R.id.btn_keyboard_five);
        mBtnSix = (Button) v.findViewById(R.id.btn_keyboard_six);
        mBtnSeven = (Button) v.findViewById(R.id.btn_keyboard_seven);
        mBtnEight = (Button) v.findViewById(R.id.btn_keyboard_eight);
        mBtnNine = (Button) v.findViewById(R.id.btn_keyboard_nine);
        mBtnZero = (Button) v.findViewById(R.id.btn_keyboard_zero);
        mBtnDort = (Button) v.findViewById(R.id.btn_keyboard_dort);

        mAllDelete = (AutoLinearLayout) v.findViewById(R.id.all_keyboard_delete);
        mTvAdd = (TextView) v.findViewById(R.id.tv_keyboard_add);
        mTvSub = (TextView) v.findViewById(R.id.tv_keyboard_sub);

        // The title shows the step that the + and − keys apply.
        mTvTitle.setText("最小变动价位为" + Double.toString(min_flux));
    }



    /**
     * Tapping a price field points the keypad at it and empties priceBuilder. The shown price is
     * not loaded into the builder; + and − then step from the displayed value.
     */
    @OnClick({R.id.tv_profit_loss_profit_price, R.id.tv_profit_loss_loss_price, R.id.btn_profit_loss_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_profit_loss_profit_price:
                etProfitLossProfitPrice.setSelected(true);
                etProfitLossLossPrice.setSelected(false);
                // The selected state marks the active field, and tag 1 sends keypad output to it.
                // Resetting the flag and builder starts typing fresh for this field.
                tag = 1;
                isFirstSettingPrice = true;
                priceBuilder.delete(0, priceBuilder.length());
                bottomDialog.show();
                break;
            case R.id.tv_profit_loss_loss_price:
                etProfitLossLossPrice.setSelected(true);
                etProfitLossProfitPrice.setSelected(false);
                tag = 2;
                isFirstSettingPrice = true;
                priceBuilder.delete(0, priceBuilder.length());
                bottomDialog.show();
                break;
            case R.id.btn_profit_loss_confirm:
                // Both field texts are parsed as doubles exactly as displayed.
                String profit = etProfitLossProfitPrice.getText().toString().trim();
                String loss = etProfitLossLossPrice.getText().toString().trim();
                // The request carries the position id and both prices. Type is 1, and profit type
                // and profit point are fixed at 0.
                CtsMsg.C2TSSetProfitLossReq profitLossReqBuild = CtsMsg.C2TSSetProfitLossReq.newBuilder()
                        .setType(1)
                        .setId(positionBean.getId())
                        .setProfitPrice(Double.parseDouble(profit))
                        .setLossPrice(Double.parseDouble(loss))
                        .setProfitType(0)
                        .setProfitPoint(0)
                        .build();
                int type = MsgType.EnmCmdID.C2TS_SETPROFITLOSS_REQ_VALUE;
                byte[] bytes = profitLossReqBuild.toByteArray();
                // DataParseUtils wraps the protobuf bytes with the command id. The result is
                // handed to SocketService in the intent_up_down extra, and the reply comes back as
                // a local broadcast handled by MyUpAndDownReceiver.
                byte[] profitLossReqBytes = DataParseUtils.sendProtobufData2Server(type, bytes, 1);
                Intent intent = new Intent(this, SocketService.class);
                intent.putExtra("intent_up_down", profitLossReqBytes);
                startService(intent);

                // The submit notice is shown at once, without waiting for the server; the reply
                // later reuses this dialog to show its description.
                if ( simpleContentDialog== null) {
                    simpleContentDialog = new SimpleContentDialog(this);
                }
                simpleContentDialog.show();
                simpleContentDialog.mTextContent.setText("止盈止损提交成功");
                simpleContentDialog.mImageDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        simpleContentDialog.dismiss();
                    }
                });
                simpleContentDialog.mBtnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        simpleContentDialog.dismiss();
                    }
                });
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Digit and dot keys all go through initStockPrice with their own label text and the
        // current tag; delete, add and sub act on the value as a whole.
        switch (v.getId()) {
            case R.id.btn_keyboard_one:
                initStockPrice(mBtnOne.getText().toString(), tag);
                break;
            case R.id.btn_keyboard_two:
                initStockPrice(mBtnTwo.getText().toString(), tag);
                break;
            case R.id.btn_keyboard_three:
                initStockPrice(mBtnThree.getText().toString(), tag);
                break;
            case R.id.btn_keyboard_four:
                initStockPrice(mBtnFour.getText().toString(), tag);
                break;
            case R.id.btn_keyboard_five:
                initStockPrice(mBtnFive.getText().toString(), tag);
                break;
            case R.id.btn_keyboard_six:
                initStockPrice(mBtnSix.getText().toString(), tag);
                break;
            case R.id.tv_keyboard_add:
                //价格+最小变动价位
                addStockPrice();
                break;
            case R.id.btn_keyboard_seven:
                initStockPrice(mBtnSeven.getText().toString(), tag);
                break;
            case R.id.btn_keyboard_eight:
                initStockPrice(mBtnEight.getText().toString(), tag);
                break;
            case R.id.btn_keyboard_nine:
                initStockPrice(mBtnNine.getText().toString(), tag);
                break;
            case R.id.btn_keyboard_dort:
                initStockPrice(mBtnDort.getText().toString(), tag);
                break;
            case R.id.btn_keyboard_zero:
                initStockPrice(mBtnZero.getText().toString(), tag);
                break;
            case R.id.all_keyboard_delete:
                deleteStockPrice();
                break;
            case R.id.tv_keyboard_sub:
                //价格-最小变动价位
                subStockPrice();
                break;
        }
    }

    /**
     * Starts from the typed value if there is one, otherwise from the active field's displayed
     * text. It lowers the value by min_flux only when the price is at least min_flux, so with step
     * 0.01 a price of 0.005 stays unchanged. The result replaces the builder's content, so keys
     * typed next append to it: 70.49 followed by 1 gives 70.491.
     */
    private void subStockPrice() {
        double price;
        if (priceBuilder.length() == 0) {
            price = Double.parseDouble((tag == 1 ? etProfitLossProfitPrice : etProfitLossLossPrice).getText().toString());
        } else {
            price = Double.parseDouble(priceBuilder.toString());
        }
        priceBuilder.delete(0, priceBuilder.length());
        if (price >= min_flux) {
            price = DoubleUtil.sub(price, min_flux);
        }
        priceBuilder.append(price);
        // Writing the field fires its watcher, which recomputes the money for that side.
        if (tag == 1) {
            etProfitLossProfitPrice.setText(priceBuilder.toString());
        } else {
            etProfitLossLossPrice.setText(priceBuilder.toString());
        }
    }

    /**
     * One step up with no upper bound. From an empty builder with step 0.01 a field showing
     * "70.5" shows "70.51".
     */
    private void addStockPrice() {
        double price;
        if (priceBuilder.length() == 0) {
            price = Double.parseDouble((tag == 1 ? etProfitLossProfitPrice : etProfitLossLossPrice).getText().toString());
        } else {
            price = Double.parseDouble(priceBuilder.toString());
        }
        priceBuilder.delete(0, priceBuilder.length());

        // The new value is written back into the builder, so the next + press steps from it rather
        // than from the field.
        price = DoubleUtil.add(price, min_flux);
        priceBuilder.append(price);
        if (tag == 1) {
            etProfitLossProfitPrice.setText(priceBuilder.toString());
        } else {
            etProfitLossLossPrice.setText(priceBuilder.toString());
        }
    }

    //删除
    private void deleteStockPrice() {
        // Clears the typed value and shows 0, which the watcher turns into 0 money because 0 means
        // unset; isFirstSettingPrice keeps its value.
        if (tag == 1) {
            if (priceBuilder.length() != 0) {
                priceBuilder.delete(0, priceBuilder.length());
            }
            etProfitLossProfitPrice.setText("0");
        } else {
            if (priceBuilder.length() != 0) {
                priceBuilder.delete(0, priceBuilder.length());
            }
            etProfitLossLossPrice.setText("0");
        }
    }

    /**
     * Appends the pressed key's label to the price being typed.
     */
    private void initStockPrice(String key, int tag) {
        // The key is appended before checking, so the patterns see the whole typed string. For
        // example, 5 is shown. Then "5." fails both patterns but is shown because the flag is
        // true, and the flag turns false. Then 5.2 matches again. Another dot gives "5.2.", which
        // fails with the flag false, so a toast appears, the field resets to 0, and the builder
        // and flag start over.
        priceBuilder.append(key);
        String str = priceBuilder.toString();
        if (tag == 1) {
            if (pattern1.matcher(str).matches() || pattern2.matcher(str).matches()) {
                etProfitLossProfitPrice.setText(str);
            } else {
                if (isFirstSettingPrice) {
                    etProfitLossProfitPrice.setText(str);
                    // This always ends false, since the branch runs only while the flag is true.
                    isFirstSettingPrice = isFirstSettingPrice ? false : true;
                } else {
                    Toast.makeText(this, "止盈价格设置不正确", Toast.LENGTH_SHORT).show();
                    etProfitLossProfitPrice.setText("0");
                    priceBuilder.delete(0, priceBuilder.length());
                    isFirstSettingPrice = true;
                }
            }
        } else {
            if (pattern1.matcher(str).matches() || pattern2.matcher(str).matches()) {
                etProfitLossLossPrice.setText(str);
            } else {
                if(isFirstSettingPrice) {
                    etProfitLossLossPrice.setText(str);
                    isFirstSettingPrice = isFirstSettingPrice ? false : true;
                }else{
                    Toast.makeText(this, "止损价格设置不正确", Toast.LENGTH_SHORT).show();
                    etProfitLossLossPrice.setText("0");
                    priceBuilder.delete(0, priceBuilder.length());
                    isFirstSettingPrice = true;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver gets no broadcasts after the
        // screen is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(myUpAndDownReceiver);
    }

    /**
     * Handles the server's reply to the profit/loss request, which arrives as bytes in the
     * intent_up_down extra of an action_up_down local broadcast.
     */
    public class MyUpAndDownReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action_up_down")){
                byte[] upAndDownArray = intent.getByteArrayExtra("intent_up_down");
                CtsMsg.TS2CSetProfitLossRes profitLossResBuild = CtsMsg.TS2CSetProfitLossRes.newBuilder().build();
                try {
                    // The empty built message only supplies the parser; the received bytes are
                    // parsed into a new message.
                    CtsMsg.TS2CSetProfitLossRes ts2CSetProfitLossRes = profitLossResBuild.getParserForType().parseFrom(upAndDownArray);
                    int resultCode = ts2CSetProfitLossRes.getResultCode();
                    // The describe bytes are decoded with the platform default charset.
                    String describe = new String(ts2CSetProfitLossRes.getDescribe().toByteArray());
                    LogUtil.e("TAG", "ProfitAndLossSettingActivity  止盈止损 提交返回：     返回码：" + resultCode + "      返回内容：" + describe);
                    // The dialog may already exist from the submit notice; only its text and its
                    // confirm button listener are set again here.
                    if (simpleContentDialog == null) {
                        simpleContentDialog = new SimpleContentDialog(ProfitAndLossSettingActivity.this);
                    }
                        simpleContentDialog.show();
                        simpleContentDialog.mTextContent.setText(describe);
                        simpleContentDialog.mBtnConfirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                simpleContentDialog.dismiss();
                            }
                        });
                } catch (InvalidProtocolBufferException e) {
                    // A reply that fails to parse is only printed, and no dialog appears.
                    e.printStackTrace();
                }
            }
        }
    }
}
