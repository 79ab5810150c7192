/*
 * Base for news screens that show one tab and one NewsItemFragment page per category returned by
 * the hot-news navigation service. Subclasses supply the layout, a tab key passed to every page
 * and the selected tab color, and may override two empty hooks to style the header and the
 * no-network view. onCreateView binds the TabLayout to the ViewPager over empty title and page
 * lists, then requests the categories. A response fills both lists, builds custom tab views and
 * installs a listener that recolors and scales tabs; a failure shows a retry view.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.commonlibrary.utils.ConvertParamsUtils;
import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.adapter.HotPagerAdapter;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.mainfragment.NewsItemFragment;
import com.zenvavex.onekeyclean.cleanmore.utils.AppContext;
import com.zenvavex.onekeyclean.cleanmore.utils.ToastUtil;
import com.zenvavex.retrofit2service.RetrofitService;
import com.zenvavex.retrofit2service.bean.HotNewsInformationNav;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseNewsFragment extends Fragment {
    private static final String NATIVE_AD_KEY = "mNativeAd";

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private HotPagerAdapter pagerAdapter;
    /**
     * The same list objects are handed to HotPagerAdapter, so filling them and calling
     * notifyDataSetChanged adds the pages and titles.
     */
    private ArrayList<String> titles;
    private ArrayList<Fragment> fragments;
    private View loadErrorLayout;
    private View retryButton;
    /**
     * Each loadNavigation call replaces this, so onDestroyView cancels only the latest request.
     */
    private Call<HotNewsInformationNav> navigationCall;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view from createContentView must contain every id looked up in initViews. The key is
        // captured here for this request and for any retry.
        View view = createContentView(inflater, container);
        String key = getTabKey();
        initViews(view);
        loadNavigation(key);
        return view;
    }

    private void initViews(View view){
        // Called before any other lookup, so subclasses can set up the header first.
        onHeaderViewCreated(view);
        loadErrorLayout = view.findViewById(R.id.ll_load_again);
        loadErrorLayout.setVisibility(View.GONE);
        retryButton = view.findViewById(R.id.btn_load_again);
        ImageView noWifiImage = (ImageView) view.findViewById(R.id.iv_no_wifi);
        onNoWifiViewCreated(retryButton, noWifiImage);
        tabLayout = (TabLayout) view.findViewById(R.id.tl_hot);
        viewPager = (ViewPager) view.findViewById(R.id.vp_hot);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        titles = new ArrayList<>();
        fragments = new ArrayList<>();
        // Pages are kept by the child fragment manager, so they belong to this fragment.
        pagerAdapter = new HotPagerAdapter(getChildFragmentManager(), fragments, titles);
        //TabLayout关联上ViewPager
        tabLayout.setupWithViewPager(viewPager);
        //在TabLayout关联上ViewPager后，设置下ViewPager的adapter
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Empty by default; subclasses override it to use the inflated view.
     */
    public void onHeaderViewCreated(View headerView){

    }

    /**
     * Empty by default; it receives the retry button and the no-network image for subclass
     * styling.
     */
    public void onNoWifiViewCreated(View retryView, ImageView imageView){

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The answer would fill tabs of a view that is gone; the next onCreateView asks again.
        navigationCall.cancel();
    }

    /**
     * Must inflate a layout holding ll_load_again, btn_load_again, iv_no_wifi, tl_hot and vp_hot.
     */
    protected abstract View createContentView(LayoutInflater inflater, @Nullable ViewGroup container);

    /**
     * Passed unchanged to every NewsItemFragment created from the response.
     */
    protected abstract String getTabKey();

    private void loadNavigation(final String key){
        // Each request is signed with an empty pair, and RetrofitService.getInstance runs before every
        // attempt, retries included.
        Map<String,String> params = ConvertParamsUtils.getInstance().signPair("", "");
        RetrofitService.getInstance();
        // The reference is kept so onDestroyView can cancel this request.
        navigationCall = RetrofitService.apiService.getHotNewsNavigation(params);
        navigationCall.enqueue(new Callback<HotNewsInformationNav>() {
            private TabLayout.OnTabSelectedListener tabSelectedListener;

            @Override
            public void onResponse(Call<HotNewsInformationNav> call, Response<HotNewsInformationNav> response) {
                if(response.body() != null){
                    List<HotNewsInformationNav.DataBean> dataBeanList = response.body().getData();
                    // A null or empty category list changes nothing: no tabs appear and the error
                    // view is not shown.
                    if((dataBeanList != null)&&(dataBeanList.size() > 0)){
                        // Pages are added first. setupWithViewPager rebuilds the tabs from the
                        // pager adapter when it is notified, so getTabAt in the next loop finds
                        // one tab per category.
                        loadErrorLayout.setVisibility(View.GONE);
                        //先为ViewPager创建数据
                        for(int i = 0; i < dataBeanList.size(); i++){
                            HotNewsInformationNav.DataBean dataBean = dataBeanList.get(i);
                            String title = dataBean.getName();
                            //传递给NewsItemFragment的id/参数
                            String id = dataBean.getKey();

                            // Each page gets the category key, this screen's tab key and the
                            // shared native ad list.
                            NewsItemFragment fragment = NewsItemFragment.newInstance(id,key, AppContext.newsNativeAds);
                            fragments.add(fragment);

                            titles.add(title);
                        }
                        pagerAdapter.notifyDataSetChanged();

                        //然后为Tablayout创建数据
                        for(int i = 0; i < dataBeanList.size(); i++){
                            HotNewsInformationNav.DataBean dataBean = dataBeanList.get(i);
                            String title = dataBean.getName();
                            //传递给NewsItemFragment的id/参数
                            String id = dataBean.getKey();
                            Log.d("HotNewsFragment", "key:"+id);
                            TabLayout.Tab tab = tabLayout.getTabAt(i);
                            // The custom layout replaces the default tab text; the selection
                            // listener finds tv_tab inside it.
                            tab.setCustomView(R.layout.anim_tab);
                            TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tv_tab);
                            textView.setText(title);
                            //手动添加第1个选中变色
                            if(i == 0){
                                // The first tab is styled by hand because the listener below is
                                // added after the tabs exist and reports no selection for it.
                                selectTab(textView);
                            }

                        }
                        //定义tab切换的监听器，实现切换渐变效果
                        tabSelectedListener = new TabLayout.OnTabSelectedListener() {
                            // Selecting a tab colors its text and scales it up; the tab left
                            // behind is recolored and scaled back.
                            @Override
                            public void onTabSelected(TabLayout.Tab tab) {
                                Log.d("HomeFragment", "tab.hashCode():onTabSelected:"+tab.hashCode());
                                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tv_tab);
                                selectTab(textView);
                            }

                            @Override
                            public void onTabUnselected(TabLayout.Tab tab) {
                                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tv_tab);
                                unselectTab(textView);
                            }

                            @Override
                            public void onTabReselected(TabLayout.Tab tab) {

                            }
                        };
                        tabLayout.addOnTabSelectedListener(tabSelectedListener);

                        // Shows the first page, whose tab was already styled as selected.
                        viewPager.setCurrentItem(0);
                    }
                } else {
                    // An answer without a body, such as an error status, is handled as a failure.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<HotNewsInformationNav> call, Throwable t) {
                // Each failure sets a new click listener that replaces the previous one. A tap
                // shows a toast and repeats the request with the same key.
                loadErrorLayout.setVisibility(View.VISIBLE);
                retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.showLongToast(AppContext.getContext().getString(R.string.no_network_tryagain));
                        //重新请求数据
                        loadNavigation(key);
                    }
                });
            }
        });
    }

    /**
     * 将tab外观设置成未选中模式
     */
    private void unselectTab(TextView textView) {
        // Resets the color, then jumps the text to 1.2 scale and animates it down to normal size
        // over 300 ms.
        textView.setTextColor(getContext().getResources().getColor(R.color.main_text_color));
        textView.setScaleX(1.2f);
        textView.setScaleY(1.2f);
        ViewCompat.animate(textView).scaleX(1.0f).scaleY(1.0f).setDuration(300).start();
    }

    /**
     * 将tab外观设置成选中模式
     */
    private void selectTab(TextView textView) {
        //设置选中色
        textView.setTextColor(getContext().getResources().getColor(getSelectedColor()));
        // Grows the text from its current scale to 1.2 over 300 ms, the size unselectTab starts
        // from.
        ViewCompat.animate(textView).scaleX(1.2f).scaleY(1.2f).setDuration(300).start();
    }

    /**
     * 选中tab文字的颜色资源
     */
    public abstract int getSelectedColor();
}
