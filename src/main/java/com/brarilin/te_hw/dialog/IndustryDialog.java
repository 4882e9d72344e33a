/*
 * Full-screen list dialog for picking an industry. setData hands the list and the selected id to
 * an IndustryAdapter. Tapping a row passes that row's bean to the IndustryListener and leaves the
 * dialog open. The caller shows a new choice with updateSelection, and the back arrow dismisses.
 * The title depends on hwIndustryTag, which is set through setHwIndustryTag.
 */
package com.brarilin.te_hw.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarilin.te_hw.R;
import com.brarilin.te_hw.adapter.IndustryAdapter;
import com.brarilin.te_hw.bean.IndustryBean;

import java.util.ArrayList;

/**
 * 行业类型选择
 * hwIndustryTag 用来区分是通用行业还是翻译硬件行业
 */
public class IndustryDialog extends Dialog implements View.OnClickListener {

    private ListView listView;
    private IndustryAdapter adapter;
    private IndustryListener listener;
    private ArrayList<IndustryBean> industries;
    private String selectedId;
    private String hwIndustryTag;

    public IndustryDialog(@NonNull Context context) {
        this(context, R.style.fullScreenWhiteDialog);
    }

    private IndustryDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initViews(context);
    }

    private void initViews(Context context){
       View rootView= View.inflate(context, R.layout.dialog_industry_type,null);
        setContentView(rootView);
       ImageView leftBack=rootView.findViewById(R.id.common_iv_left);
       leftBack.setOnClickListener(this);
       TextView titleView=rootView.findViewById(R.id.common_tv_title);
        // hwIndustryTag is still null while the constructor runs, so this picks
        // dialog_hw_industry_title; setHwIndustryTag sets the title again.
        if (TextUtils.isEmpty(hwIndustryTag)){
            titleView.setText(R.string.dialog_hw_industry_title);
        }else {
            titleView.setText(R.string.dialog_industry_title);
        }
       listView=rootView.findViewById(R.id.dialog_industry_lv);
        WindowManager.LayoutParams params=getWindow().getAttributes();
        // The window fills the screen in both directions.
        params.height= WindowManager.LayoutParams.MATCH_PARENT;
        params.width=WindowManager.LayoutParams.MATCH_PARENT;
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
    }

    /**
     * An empty or null tag gives dialog_hw_industry_title; any other value gives
     * dialog_industry_title.
     */
    public void setHwIndustryTag(String hwTag){
        this.hwIndustryTag=hwTag;
        ((TextView) findViewById(R.id.common_tv_title)).setText(TextUtils.isEmpty(hwTag) ? R.string.dialog_hw_industry_title : R.string.dialog_industry_title);
    }

    /**
     * Must run before updateSelection, which uses the adapter created here. Each call builds a new
     * adapter and a new item click listener.
     */
    public void setData(ArrayList<IndustryBean> industries,String selectedId){
        this.selectedId=selectedId;
        this.industries=industries;
        initList();
    }

    private void initList(){
        adapter=new IndustryAdapter(getContext(),industries);
        adapter.setSelectedTagId(selectedId);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes the same list the adapter was built from. Dismissing is
                // left to the listener.
                IndustryBean bean=industries.get(position);
                if (listener!=null){
                    listener.onItemClick(bean);
                }
            }
        });
    }

    /**
     * Only the highlighted id changes; the list is kept and redrawn.
     */
    public void updateSelection(String selection){
        this.selectedId=selection;
        adapter.setSelectedTagId(selectedId);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View view) {
        // Only the back arrow is wired to this click listener.
        switch (view.getId()){
            case R.id.common_iv_left:
                dismiss();
                break;
        }
    }


    public void setListener(IndustryListener listener){
        this.listener=listener;
    }

    public interface IndustryListener{
        void onItemClick(IndustryBean bean);
    }
}
