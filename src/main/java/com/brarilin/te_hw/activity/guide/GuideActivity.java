/*
 * Shows a swipeable guide of three full-screen images, and a tap on the last image stores false
 * under the show_guide_act key in sp_file and then opens the login screen. onCreate binds the
 * pager before initView sets the adapter, because the adapter call needs the bound field. On each
 * resume on Android 6.0 and later, the screen asks for external storage write permission if it is
 * not yet granted. The result callback only shows a toast for grant or denial.
 */
package com.brarilin.te_hw.activity.guide;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brarilin.te_hw.R;
import com.brarilin.te_hw.activity.login.LoginActivity;
import com.brarilin.te_hw.base.BaseActivity;
import com.brarilin.te_hw.util.SpUtil;
import com.brarilin.te_hw.util.ToastUtils;

public class GuideActivity extends BaseActivity {

    /**
     * Request code that ties the permission request to its result; onRequestPermissionsResult
     * ignores any other code.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1000;
    @BindView(R.id.guide_vp)
    ViewPager mGuideVp;
    private int[] pics = {
            R.drawable.guide_page_zh_1,
            R.drawable.guide_page_zh_2,
            R.drawable.guide_page_zh_3
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // Binding must run before initView, which dereferences mGuideVp.
        ButterKnife.bind(this);
        initData();
        initView();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        GuideAdapter adapter = new GuideAdapter();
        mGuideVp.setAdapter(adapter);
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Because this runs on every resume, the request repeats each time the screen comes back
        // while the permission is still missing.
        requestPermission();
    }

    private void requestPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE) {
            // An empty result array is treated the same as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //有权限

                ToastUtils.showIfEnabled("同意存储权限");
            } else {
                //没权限
                ToastUtils.showIfEnabled("拒接存储权限");
            }
        }
    }

    private class GuideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The page count follows the image array, so there are three pages here.
            return pics == null ? 0 : pics.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the page key, so a plain identity
            // comparison is enough.
            return view == object;
        }

        /**
         * Each call builds a fresh ImageView for the page, adds it to the pager and returns it as
         * the key later passed to destroyItem.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ImageView imageView = new ImageView(getApplicationContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            imageView.setImageResource(pics[position]);

            // Only the last page gets a click listener; with three images that is position 2.
            if (position == pics.length - 1 ) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SpUtil.putValue(getApplicationContext(), "sp_file", "show_guide_act", false);

                        goActivity(LoginActivity.class, true);
                    }
                });
            }

            ((ViewPager) container).addView(imageView);

            return imageView;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

    }
}
