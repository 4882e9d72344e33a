/*
 * Full-screen picker that lists country codes. setCountries stores the list and builds the list
 * view. setSelectedCountry looks up an entry by name and rebuilds the list so that entry is
 * highlighted. Tapping a row dismisses the dialog and hands that entry to the optional listener,
 * while the back icon only dismisses. setCountries must come before setSelectedCountry, because
 * the lookup iterates the stored list and would throw on null.
 */
package com.brarilin.te_hw.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarilin.te_hw.R;
import com.brarilin.te_hw.adapter.CountryCodeAdapter;
import com.brarilin.te_hw.bean.CountryCodeBean;

import java.util.ArrayList;

public class CountryCodeDialog extends Dialog implements View.OnClickListener {

    private ListView countryList;
    /**
     * Stays 0 when no name matches, so the first row is highlighted by default. It is kept when
     * setCountries replaces the list.
     */
    private int selectedIndex = 0;
    private ArrayList<CountryCodeBean> countries;
    private OnCountrySelectedListener listener;

    public CountryCodeDialog(@NonNull Context context) {
        this(context, R.style.fullScreenWhiteDialog);
    }

    /**
     * Private, so every instance uses the full-screen white theme.
     */
    private CountryCodeDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void initView(Context context) {
        setContentView(View.inflate(context, R.layout.dialog_select_country, null));
        findViewById(R.id.common_iv_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.common_tv_title)).setText(R.string.dialog_country_code_title);
        countryList = findViewById(R.id.dialog_select_country_lv);
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void setCountries(ArrayList<CountryCodeBean> countries) {
        this.countries = countries;
        refreshList();
    }

    private void refreshList() {
        // A new adapter is built on each refresh, and the highlight is applied after it is
        // attached.
        CountryCodeAdapter adapter = new CountryCodeAdapter(getContext(), countries);
        countryList.setAdapter(adapter);
        adapter.setSelectedPosition(selectedIndex);
        countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CountryCodeDialog.this.dismiss();
                // Reads the countries field when the click happens, which is the same list the
                // adapter was built from.
                CountryCodeBean entity = countries.get(position);
                if (listener != null) {
                    listener.onItemClick(entity);
                }

            }
        });
    }

    /**
     * Exact, case-sensitive match, and the first hit wins; for entries A, B, C and "B", the index
     * becomes 1. An entry whose name is null throws, and a missing name keeps the previous index.
     */
    public void setSelectedCountry(String country) {
        for (int i = 0; i < countries.size(); i++) {
            if (countries.get(i).getCountryName().equals(country)) {
                selectedIndex = i;
                break;
            }
        }
        refreshList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_iv_left:
                CountryCodeDialog.this.dismiss();
                break;
            default:
                break;
        }
    }

    public void setOnCountrySelectedListener(OnCountrySelectedListener listener) {
        this.listener = listener;
    }

    public interface OnCountrySelectedListener {
        void onItemClick(CountryCodeBean countryCode);
    }
}
