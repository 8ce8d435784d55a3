/*
 * Full-screen album: the activity reads image names from the "imgArr" intent extra and sets up the
 * image loader with the screen size. It then attaches a ViewPager whose FragmentStatePagerAdapter
 * builds one ImgFragment per name, with a circle indicator that follows the pager. Each fragment
 * loads its URL into a zoomable PhotoView and shows a progress bar while it loads. A tap on the
 * image finishes the activity.
 */
package com.gardevio.jw.pub;

import com.gardevio.jw._sundry.ConstantJW;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.gardevio.jw.R;
import com.gardevio.jw._sundry.DensityUtil;
import com.gardevio.jw._sundry.ImageLoaderHelper;
import com.gardevio.jw._sundry.ProgressImageLoadingListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;

import org.xutils.common.util.LogUtil;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 相册浏览界面
 */
public class AcAlbumVP extends FragmentActivity {

    private AlbumPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private PageIndicator pageIndicator;

    /**
     * The adapter is given this same list, so it is filled before the adapter is built and is not
     * changed afterwards.
     */
    private ArrayList<String> imageUrls = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // imgUrls
        String[] imgArray = getIntent().getStringArrayExtra("imgArr");
        // The activity expects the "imgArr" extra to hold the image names; they are copied in
        // order, so page i shows entry i.
        int size = imgArray.length;
        for (int i = 0; i < size; i++) {
            imageUrls.add(imgArray[i]);
        }

        setContentView(R.layout.album_imgvp);
        //加载图片
        int width = DensityUtil.getInstance().getScreenWidth(this);
        int height = DensityUtil.getInstance().getScreenHeight(this);
        // This runs before the adapter is attached, so every fragment that later calls
        // ImageLoader.getInstance() is created after this set-up.
        ImageLoaderHelper.getInstance().initImageLoader(
                this,
                width,
                height
        );
        //初始化Pager
        pagerAdapter = new AlbumPagerAdapter(
                getSupportFragmentManager(),
                imageUrls
        );
        viewPager = (ViewPager) findViewById(R.id.album_ivp_pager);
        viewPager.setAdapter(pagerAdapter);
        // The indicator is bound only after setAdapter, because the indicator reads its page count
        // from the pager's adapter.
        pageIndicator = (CirclePageIndicator) findViewById(R.id.album_ivp_indicator);
        pageIndicator.setViewPager(viewPager);
    }

    /**
     * ImagePager适配器
     */
    private static class AlbumPagerAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter {

        /**
         * This is the activity's own list, passed in by reference.
         */
        private ArrayList<String> imageUrls;

        public AlbumPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public AlbumPagerAdapter(FragmentManager fm, ArrayList<String> imgUrls) {
            this(fm);
            this.imageUrls = imgUrls;
        }

        @Override
        public int getCount() {
            // There is one page per image name, so an empty array gives an empty pager.
            return imageUrls.size();
        }

        /**
         * 页面切换时，不断诞生Fragment
         */
        @Override
        public Fragment getItem(int position) {
            LogUtil.d("getItem - 创建Fragment" + position);
            // 获取图片
            String imgUrl = ConstantJW.SERVER_URL + "/img/" + imageUrls.get(position);
            // FragmentStatePagerAdapter calls getItem only when it needs a new fragment for a
            // position; pages that have left keep only their saved state and are rebuilt through
            // this method.
            return ImgFragment.newInstance(position, imgUrl);
        }

        /**
         * 每个Fragment创建时，再创建页卡选项
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LogUtil.d("instantiateItem - 初始化每个页卡选项");
            return super.instantiateItem(container, position);
        }

        /**
         * 页面切换时，删除离开的Fragment
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            LogUtil.d("destroyItem - 销毁Fragment" + position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getIconResId(int position) {
            // IconPagerAdapter requires this method; 0 gives no icon, and the circle indicator
            // draws dots instead.
            return 0;
        }
    }

    /**
     * ImageViewPager的Fragment
     */
    public static class ImgFragment extends Fragment {

        private FragmentActivity activity;
        private String imageUrl;
        private ImageLoader imageLoader;
        private DisplayImageOptions displayOptions;
        // 标识每张图
        private int position;

        /**
         * The position and URL go into the arguments Bundle rather than constructor fields, so a
         * fragment that the framework recreates with the no-argument constructor still has them.
         */
        private static ImgFragment newInstance(int position, String imgUrl) {

            final ImgFragment f = new ImgFragment();
            // 绑定图片和Tag
            final Bundle args = new Bundle();
            args.putInt("position", position);
            args.putString("imgUrl", imgUrl);
            f.setArguments(args);

            return f;
        }

        /**
         * 创建Fragment
         */

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Bundle args = getArguments();
            // The position is used only in log output.
            position = args != null ? args.getInt("position") : 1;
            imageUrl = args.getString("imgUrl");

            LogUtil.d("Fragment onCreate（创建） =" + position);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LogUtil.d("Fragment onCreateView ======");
            // The activity is kept here so the tap listener can close it later.
            activity = getActivity();
            imageLoader = ImageLoader.getInstance();
            displayOptions = ImageLoaderHelper.getInstance().createDisplayOptions();

            FrameLayout v = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.album_imgvpi, container, false);
            PhotoView imgView = (PhotoView) v.findViewById(R.id.album_ivpi_image);
            // 设置点击事件
            imgView.setOnViewTapListener(new PhotoTapListener());

            // 设置UniversalImageLoader配置
            ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.album_ivpi_loading);
            // The image loads asynchronously; the listener is handed the page's progress bar.
            imageLoader.displayImage(
                    imageUrl,
                    imgView,
                    displayOptions,
                    new ProgressImageLoadingListener(progressBar)
            );

            return v;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            LogUtil.d("Fragment onActivityCreated ====== ");
            super.onActivityCreated(savedInstanceState);
        }

        @Override
        public void onDestroyView() {
            LogUtil.d("Fragment onDestroyView（销毁第几个）：" + position);
            super.onDestroyView();
        }

        @Override
        public void onDestroy() {
            LogUtil.d("Fragment onDestroy ====== ");
            super.onDestroy();
        }

        // PhotoView点击事件
        private class PhotoTapListener implements PhotoViewAttacher.OnViewTapListener {
            @Override
            public void onViewTap(View view, float x, float y) {
                // A single tap anywhere on the photo closes the whole album activity, not just the
                // current page.
                activity.finish();
            }
        }

    }

}
