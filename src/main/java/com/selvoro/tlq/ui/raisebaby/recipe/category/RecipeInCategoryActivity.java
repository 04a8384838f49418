/*
 * Builds a vertical tab screen of recipe categories. The tab list is fetched from the server, and
 * each tab gets its own RecipeTagFragment in a vertical view pager. Fragments load their data
 * lazily: the first tab is loaded right after setup, and any other tab only the first time its
 * page is selected. openedTabs records which positions have loaded and openTabCnt counts them, so
 * no tab is asked for data twice.
 */
package com.selvoro.tlq.ui.raisebaby.recipe.category;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.lib.widget.VerticalTabLayout;
import com.selvoro.tlq.lib.widget.VerticalViewPager;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.entity.TabInf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RecipeInCategoryActivity extends YMBaseActivity {

    private VerticalTabLayout tabLayout=null;
    private VerticalViewPager viewPager;
    protected List<RecipeTagFragment> fragmentList;
    private ViewPagerAdapter pagerAdapter;

    /**
     * Set from the fragment count right after the page listener is attached. onPageSelected
     * compares the opened count against it.
     */
    public  int  totalTabCnt;
    public  int  openTabCnt=0;
    /**
     * Positions whose fragment has already been asked for data. Set.add returns false for a
     * position already here, which blocks a repeat load.
     */
    private final Set<Integer> openedTabs = new HashSet<>();
    private static  final  int CURRENT_TAB_ON_START=0;


    @Override
    protected int  getLayoutResource() {
        return R.layout.activity_recipe_in_category;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        titleBar.setTitle("分类食谱");

        this.tabLayout = findViewById(R.id.tablayout);
        this.viewPager = findViewById(R.id.tab_viewpager);
        fragmentList =new ArrayList<>();
        initTabList();
    }

    /**
     * 从服务器获取标签页，每个标签页对应一个fragment
     */
    private void initTabList(){

        HashMap<String,String> params=new HashMap<>();
        params.put("tabCategory","02");

        KLog.d("params",params);

        HttpManager.getInstance().post("http://api.recipes.example/tlq-app/1_0/tlq/getTabList.do", params,new SimpleCallBack<ArrayList<TabInf>>(false,this) {

            @Override
            public void onResponse(ArrayList<TabInf> response) {

                // No tabs means no adapter is set and nothing loads.
                if(response ==null || response.isEmpty()){
                    return;
                }
                //创建fragment并加入容器
                for(TabInf tab:response){
                    RecipeTagFragment tagFragment = new RecipeTagFragment();
                    tagFragment.setContext(RecipeInCategoryActivity.this);
                    tagFragment.setTabId(tab.getTabId());
                    tagFragment.setTabName(tab.getTabName());
                    fragmentList.add(tagFragment);
                }
                pagerAdapter= new ViewPagerAdapter(RecipeInCategoryActivity.this, RecipeInCategoryActivity.this.getSupportFragmentManager(), RecipeInCategoryActivity.this.fragmentList);
                viewPager.setAdapter(pagerAdapter);
                // Tab titles come from the pager adapter, which holds the fragment list built
                // above.
                tabLayout.setupWithViewPager(viewPager);


                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    // The check passes only for a position not yet in openedTabs. Once every tab
                    // has loaded, the count test short-circuits before the set is touched.
                    @Override
                    public void onPageSelected(int position) {
                    /*开启下一页，因为我们是懒加载，第一次只会打开第一个看到的页，想让其他页面打开就得看见他才行*/
                        if(openTabCnt< totalTabCnt && openedTabs.add(position)) {
                            openTabCnt++;
                            ((RecipeTagFragment) pagerAdapter.getItem(position)).sendMessageForGetData();
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                // The offscreen limit covers every page, so fragments that have already loaded are
                // not destroyed and reloaded when scrolled away.
                totalTabCnt= fragmentList.size();
                viewPager.setOffscreenPageLimit(totalTabCnt);

                /*初始化打开第一个标签*/
                if( openTabCnt==0) {
                    // Page 0 is selected at the start without an onPageSelected call, so it is
                    // loaded here. It is also recorded so that selecting it later does not reload
                    // it.
                    openTabCnt++;
                    openedTabs.add(CURRENT_TAB_ON_START);
                    ((RecipeTagFragment) pagerAdapter.getItem(CURRENT_TAB_ON_START)).sendMessageForGetData();
                }
            }
        });
    }
}
