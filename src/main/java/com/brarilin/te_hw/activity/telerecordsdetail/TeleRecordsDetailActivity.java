/*
 * Shows one record passed in by intent and can send a collect request for its translator. onCreate
 * runs initData before initView because initView reads the record throughout. The intent must
 * carry the BUNDLE extra holding the record. Tapping the collect button posts the translator id,
 * and the answer only decides whether a toast appears.
 */
package com.brarilin.te_hw.activity.telerecordsdetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brarilin.te_hw.R;
import com.brarilin.te_hw.activity.telerecords.TeleRecordsBean;
import com.brarilin.te_hw.adapter.TelephoneInfoAdapter;
import com.brarilin.te_hw.base.BaseActivity;
import com.brarilin.te_hw.callback.RequestCallback;
import com.brarilin.te_hw.download.ApiHelper;
import com.brarilin.te_hw.download.ImageLoaderHelper;
import com.brarilin.te_hw.util.AppDataManager;
import com.brarilin.te_hw.util.LogUtils;
import com.brarilin.te_hw.util.ToastUtils;

import java.util.HashMap;

/**
 * Details of one call record: the translator, the languages, the time and the phone numbers that
 * took part. The translator can be collected from here. The record comes from the records list
 * as the Parcelable "tele_records_bean" in the BUNDLE extra.
 */
public class TeleRecordsDetailActivity extends BaseActivity implements View.OnClickListener {

    private TeleRecordsBean mTeleRecordsBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tele_records_detail);
        initData();
        initView();
    }

    @Override
    public void initData() {
        // Precondition: both the BUNDLE extra and its "tele_records_bean" entry must be present in
        // the intent.
        mTeleRecordsBean = getIntent().getBundleExtra(BUNDLE).getParcelable("tele_records_bean");
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.common_tv_title)).setText(R.string.tele_records_detail_title);
        findViewById(R.id.common_iv_left).setOnClickListener(this);
        findViewById(R.id.tele_records_detail_bt_collect).setOnClickListener(this);

        ImageLoaderHelper.getInstance(getApplicationContext()).displayImage(mTeleRecordsBean.getImage(),
                findViewById(R.id.tele_records_detail_iv_image));
        ((TextView) findViewById(R.id.tele_records_detail_tv_name)).setText(mTeleRecordsBean.getNickName());
        // The language line is set only when both language ids are present; otherwise the layout's
        // own text stays. Each id is turned into a name and the two are joined with "->", so names
        // "A" and "B" show as "A->B".
        if (!TextUtils.isEmpty(mTeleRecordsBean.getSourceLang()) && !TextUtils.isEmpty(mTeleRecordsBean.getTargetLang())) {
            String sourceName = AppDataManager.getLangNameById(getApplicationContext(), mTeleRecordsBean.getSourceLang());
            String targetName = AppDataManager.getLangNameById(getApplicationContext(), mTeleRecordsBean.getTargetLang());
            ((TextView) findViewById(R.id.tele_records_detail_tv_lan)).setText(sourceName + "->" + targetName);
        }
        ((TextView) findViewById(R.id.tele_records_detail_tv_time)).setText(mTeleRecordsBean.getCreateTime());

        // The parties of the call, read only here: the adapter stays not editable.
        ListView phoneListView = findViewById(R.id.tele_records_detail_lv_phone);
        // The adapter receives the record's own list, so a null phone list reaches the adapter as
        // null.
        phoneListView.setAdapter(new TelephoneInfoAdapter(this, mTeleRecordsBean.getPhoneList()));
    }

    @Override
    public void onClick(View view) {
        // Only the back arrow and the collect button are registered with this listener, so no
        // other id reaches this switch.
        switch (view.getId()) {
            case R.id.common_iv_left:
                finish();
                break;
            case R.id.tele_records_detail_bt_collect:
                collectTranslator(mTeleRecordsBean.getTranslatorId());
                break;
        }
    }

    //访问服务器收藏翻译者
    private void collectTranslator(String translatorId) {
        // The request body names the translator to act on and the action, which is always
        // "collect" here.
        HashMap<String, String> extraMap = new HashMap<String, String>();
        extraMap.put("translatorId", translatorId);
        extraMap.put("type", "collect");
        ApiHelper.post(getApplicationContext(), "user/collectTranslator", extraMap, new RequestCallback() {
            @Override
            public void OnSuccess(int code, String responseStr) {
                // The answer is parsed and logged whatever its code. Only code 4 shows the
                // collected toast, and any other code gives the user no message.
                CollectTranlastorResultBean collectTranlastorResultBean = new Gson().fromJson(responseStr, CollectTranlastorResultBean.class);
                LogUtils.logError("collectTranslator" + collectTranlastorResultBean);
                // Code 4 answers a collect (5 an uncollect, see CollectTranslatorActivity).
                if (collectTranlastorResultBean.getCode() == 4) {
                    ToastUtils.showResource(R.string.tele_records_detail_collected);
                }
            }

            @Override
            public void onFailure(int code, String responseStr, String serverHint) {
                // Every failure shows the same busy-network toast, whatever its code, and the
                // server hint is not shown.
                ToastUtils.showResource(R.string.common_net_busy);
            }
        });
    }
}
