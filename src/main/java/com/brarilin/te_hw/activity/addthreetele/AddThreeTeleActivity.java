/*
 * Lets the user build a list of at most three phone numbers, each tagged with a country from a
 * country-code list, and returns that list to the caller. initData loads the country list from a
 * per-language cached JSON string, or asks AppDataManager to fetch it when the cache is empty, and
 * seeds the phone list from the launching intent. initView then shows the first country's name and
 * attaches the list adapter. onClick handles picking a country, adding a number, completing and
 * going back, and a long press on a row offers to delete it. Back with an empty list sets the
 * custom cancel code; every other exit returns the list with RESULT_OK.
 */
package com.brarilin.te_hw.activity.addthreetele;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.brarilin.te_hw.R;
import com.brarilin.te_hw.adapter.PhoneInfoAdapter;
import com.brarilin.te_hw.base.BaseActivity;
import com.brarilin.te_hw.bean.CountryCodeBean;
import com.brarilin.te_hw.callback.CountryCodeCallback;
import com.brarilin.te_hw.dialog.CommonSelectDialog;
import com.brarilin.te_hw.dialog.CountryCodeDialog;
import com.brarilin.te_hw.util.AppDataManager;
import com.brarilin.te_hw.util.SpUtil;
import com.brarilin.te_hw.util.ToastUtils;
import com.brarilin.te_hw.resultbean.CountryCodeResultBean;

import java.util.ArrayList;

/**
 * 添加三个监控号码
 */
public class AddThreeTeleActivity extends BaseActivity {

    /**
     * Custom result code, distinct from RESULT_OK, set when the user backs out without any number
     * and no intent is attached.
     */
    private static final int RESULT_CANLE = 40001;
    @BindView(R.id.common_iv_left)
    ImageView mCommonIvLeft;
    @BindView(R.id.common_tv_title)
    TextView mCommonTvTitle;
    @BindView(R.id.add_three_tv_native)
    TextView mAddThreeTvComplete;
    @BindView(R.id.add_three_ll_select_native)
    LinearLayout mAddThreeLlSelectNative;
    @BindView(R.id.add_three_et_phone_num)
    EditText mAddThreeEtPhoneNum;
    @BindView(R.id.add_three_lv)
    ListView mAddThreeLv;
    /**
     * Upper bound on mPhoneInfoList, checked in the add branch of onClick before each insertion.
     */
    private static final int MAX_COUNT = 3;

    /**
     * This one list is shared by the adapter and by the result intent. Every change must be
     * followed by notifyDataSetChanged so the ListView shows it.
     */
    private ArrayList<PhoneInfoBean> mPhoneInfoList = new ArrayList<>();
    private PhoneInfoAdapter mPhoneInfoAdapter;
    /**
     * Stays null until the country list is loaded from cache or network. The select and add clicks
     * test it to decide whether to refetch.
     */
    private ArrayList<CountryCodeBean> mCountryCodeBeanlist;
    /**
     * The country applied to the next number added. It is set to the list's first entry when the
     * list loads and replaced by the dialog's selection.
     */
    private CountryCodeBean mCountryCodeBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_three_tele);
        ButterKnife.bind(this);

        // initData runs before initView so a country list read from the cache is already set when
        // initView writes the first country's name.
        initData();
        initView();
    }

    @Override
    public void initData() {
        // The locale code picks which preferences file holds the cached list, matched by
        // substring: a code containing "en" reads sp_file_en. A code that contains none of the
        // four leaves the JSON empty and forces a fetch.
        String sp_language = mTeApplication.getLocaleCode();
        String countryCodeJson = "";
        if (sp_language.contains("zh")) {
            countryCodeJson = SpUtil.getString(getApplicationContext(), "sp_file_zh", "countrycode_list", "");
        } else if (sp_language.contains("en")) {
            countryCodeJson = SpUtil.getString(getApplicationContext(), "sp_file_en", "countrycode_list", "");
        } else if (sp_language.contains("ko")) {
            countryCodeJson = SpUtil.getString(getApplicationContext(), "sp_file_ko", "countrycode_list", "");
        } else if (sp_language.contains("ja")) {
            countryCodeJson = SpUtil.getString(getApplicationContext(), "sp_file_ja", "countrycode_list", "");
        }
        if (TextUtils.isEmpty(countryCodeJson)) {
            // The success callback sets both the text and mCountryCodeBean itself, which covers a
            // list that arrives after initView has run. On failure the list stays null, so the
            // later clicks retry the fetch.
            AppDataManager.fetchCountryCodes(getApplicationContext(), new CountryCodeCallback() {
                @Override
                public void success(ArrayList<CountryCodeBean> countryCodeBeanList) {
                    mCountryCodeBeanlist = countryCodeBeanList;
                    if (mCountryCodeBeanlist != null) {
                        mAddThreeTvComplete.setText(mCountryCodeBeanlist.get(0).getCountryName());
                        mCountryCodeBean = mCountryCodeBeanlist.get(0);
                    }
                }

                @Override
                public void fail() {

                }
            });
        } else {
            Gson gson = new Gson();
            // The cached JSON is parsed into the same result bean shape, and its first entry
            // becomes the default country.
            CountryCodeResultBean countryCodeResultBean = gson.fromJson(countryCodeJson, CountryCodeResultBean.class);
            mCountryCodeBeanlist = countryCodeResultBean.getList();
            mCountryCodeBean = mCountryCodeBeanlist.get(0);
        }

        Intent fromIntent = getIntent();
        Bundle bundle = fromIntent.getBundleExtra(BUNDLE);
        // The caller must pass a bundle under BUNDLE. Its phone list, if present, is copied into
        // this activity's own list, which the adapter then works on.
        ArrayList<PhoneInfoBean> phoneArrayList = bundle.getParcelableArrayList("add_three_tele_phone_info");
        if (phoneArrayList != null) {
            mPhoneInfoList.addAll(phoneArrayList);
        }

    }

    @Override
    public void initView() {
        mCommonTvTitle.setText(R.string.add_three_tele_title);
        // The country name is written here only when the list is already known. Otherwise the
        // fetch callback writes it.
        if (mCountryCodeBeanlist != null) {
            mAddThreeTvComplete.setText(mCountryCodeBeanlist.get(0).getCountryName());
        }
        initListView();

    }

    private void initListView() {
        mPhoneInfoAdapter = new PhoneInfoAdapter(this, mPhoneInfoList);
        mAddThreeLv.setAdapter(mPhoneInfoAdapter);

        //长按条目弹出删除对话框
        mAddThreeLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                CommonSelectDialog commonSelectDialog = new CommonSelectDialog(AddThreeTeleActivity.this);
                // The top button reads delete and the bottom one cancel, which matches onTop and
                // onBottom below.
                commonSelectDialog.setButtonTexts(getResources().getString(R.string.delete), getResources().getString(R.string.cancel));
                commonSelectDialog.setListener(new CommonSelectDialog.SelectListener() {
                    @Override
                    public void onTop() {
                        // position is the long-pressed row, captured when the dialog was built.
                        // onTop removes that row and refreshes the adapter.
                        mPhoneInfoList.remove(position);
                        mPhoneInfoAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onBottom() {

                    }
                });
                commonSelectDialog.show();
                // Returning true consumes the long press, so it is not also handled as an ordinary
                // item click.
                return true;
            }
        });

    }

    @OnClick({R.id.common_iv_left, R.id.add_three_bt_complete, R.id.add_three_ll_select_native, R.id.add_three_bt_add})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_iv_left:
                //将已添加了的号码返回
                if (mPhoneInfoList.size() > 0) {
                    haveResultFinish();
                } else {
                    setResult(RESULT_CANLE);
                    finish();
                }
                break;
            case R.id.add_three_ll_select_native:
                // Without a country list the dialog has nothing to show. The busy message is shown
                // and the list is refetched, and the user must tap again once it has arrived.
                if (mCountryCodeBeanlist == null) {
                    ToastUtils.showResource(R.string.common_net_busy);
                    AppDataManager.fetchCountryCodes(getApplicationContext(), new CountryCodeCallback() {
                        @Override
                        public void success(ArrayList<CountryCodeBean> countryCodeBeanList) {
                            mCountryCodeBeanlist = countryCodeBeanList;
                            if (mCountryCodeBeanlist != null) {
                                mAddThreeTvComplete.setText(mCountryCodeBeanlist.get(0).getCountryName());
                                mCountryCodeBean = mCountryCodeBeanlist.get(0);
                            }
                        }

                        @Override
                        public void fail() {

                        }
                    });
                } else {
                    CountryCodeDialog countryCodeDialog = new CountryCodeDialog(AddThreeTeleActivity.this);
                    countryCodeDialog.setCountries(mCountryCodeBeanlist);
                    // The current country name, trimmed, tells the dialog which entry to mark as
                    // selected.
                    countryCodeDialog.setSelectedCountry(mAddThreeTvComplete.getText().toString().trim());
                    countryCodeDialog.setOnCountrySelectedListener(new CountryCodeDialog.OnCountrySelectedListener() {
                        @Override
                        public void onItemClick(CountryCodeBean selectedCountry) {
                            mCountryCodeBean = selectedCountry;
                            mAddThreeTvComplete.setText(selectedCountry.getCountryName());
                        }
                    });
                    countryCodeDialog.show();
                }
                break;
            //添加按钮：1》先判断数据，再添加到list中去，2》显示出来
            case R.id.add_three_bt_add:
                // Adding needs a country, so without the list this branch shows both messages and
                // starts a refetch instead of adding.
                if (mCountryCodeBeanlist == null) {
                    ToastUtils.showResource(R.string.please_check_net);
                    ToastUtils.showResource(R.string.common_net_busy);
                    AppDataManager.fetchCountryCodes(getApplicationContext(), new CountryCodeCallback() {
                        @Override
                        public void success(ArrayList<CountryCodeBean> countryCodeBeanList) {
                            mCountryCodeBeanlist = countryCodeBeanList;
                            if (mCountryCodeBeanlist != null) {
                                mAddThreeTvComplete.setText(mCountryCodeBeanlist.get(0).getCountryName());
                                mCountryCodeBean = mCountryCodeBeanlist.get(0);
                            }
                        }

                        @Override
                        public void fail() {

                        }
                    });
                } else {
                    String phoneNum = mAddThreeEtPhoneNum.getText().toString().trim();
                    // break leaves the switch with nothing added. The later checks use return,
                    // which ends onClick the same way.
                    if (TextUtils.isEmpty(phoneNum)) {
                        ToastUtils.showResource(R.string.phone_empty);
                        break;
                    }
                    //判断号码是否已经重复添加
                    for (PhoneInfoBean phoneInfoBean : mPhoneInfoList) {
                        // Duplicates are matched on the trimmed number alone, whatever the
                        // country. For example, with 12345 already listed, entering " 12345 "
                        // trims to "12345" and is refused.
                        if (phoneInfoBean.getPhoneNum().equals(phoneNum)) {
                            ToastUtils.showResource(R.string.unable_repeat_add_phone_num);
                            return;
                        }
                    }
                    // If no country has been set, the tap adds nothing and shows no message.
                    if (mCountryCodeBean != null) {
                        //判断监控号码是否已经添加了三个
                        if (mPhoneInfoList.size() >= MAX_COUNT) {
                            ToastUtils.showResource(R.string.add_three_add_phone_num);
                            return;
                        }
                        // The row keeps the country code, calling code and name as they are at
                        // this moment. Choosing another country later does not change rows already
                        // added.
                        PhoneInfoBean phoneInfoBean = new PhoneInfoBean(mCountryCodeBean.getCountryCode(), mCountryCodeBean.getCallingCode(), phoneNum, mCountryCodeBean.getCountryName());
                        mPhoneInfoList.add(phoneInfoBean);
                        mPhoneInfoAdapter.notifyDataSetChanged();
                        mAddThreeEtPhoneNum.setText("");
                    }
                }
                break;
            case R.id.add_three_bt_complete:
                haveResultFinish();
                break;

        }
    }

    /**
     * Returns the current list, which is empty if complete is tapped before anything is added,
     * under the same key the caller used to pass it in, and sets RESULT_OK.
     */
    private void haveResultFinish() {
        //将数据返回
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("add_three_tele_phone_info", mPhoneInfoList);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The back key is routed through the back icon's click handler, so it follows the same
        // result rules as the icon.
        mCommonIvLeft.performClick();
    }
}
