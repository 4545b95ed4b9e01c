/*
 * Hosts the theme picker: a ViewPager with four child pages (themes, background, animation, keys)
 * linked to a tab strip, plus buttons that open the DIY theme editor and a keyboard test screen.
 * Tab titles are built in onCreate and the pages are added in onCreateView in the same order.
 * Because of this, the title index, the page index and the analytics switch in
 * showOnPageSelectedLog all refer to the same page. Each page change logs an analytics tag and
 * registers the fragment with notifier 4 again, whose callbacks arrive in eventNotify.
 */
package com.zenroro.photo.keyboard.theme.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenroro.photo.keyboard.theme.R;
import com.zenroro.photo.keyboard.theme.activity.KeyboardTestActivity;
import com.zenroro.photo.keyboard.theme.customTabLayout.SmartTabLayout;
import com.zenroro.photo.keyboard.theme.keyboard.activity.DiyCustomActivity;
import com.zenroro.photo.keyboard.theme.keyboard.fragment.AnimatedFragment;
import com.zenroro.photo.keyboard.theme.keyboard.fragment.BackgroundFragment;
import com.zenroro.photo.keyboard.theme.keyboard.fragment.KeyFragment;
import com.zenroro.photo.keyboard.theme.keyboard.themeview.ThemeFragment;
import com.zenroro.photo.keyboard.theme.notifier.IEventListener;
import com.zenroro.photo.keyboard.theme.notifier.NotifierFactory;
import com.zenroro.photo.keyboard.theme.utils.AnalyticsEvent;
import com.zenroro.photo.keyboard.theme.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class ThemesFragment extends Fragment
        implements IEventListener {
    ImageView btn_diy;
    ImageView btn_test;
    ViewPagerAdapterSub viewPagerAdapter;
    /**
     * Titles indexed by page position. They are filled in onCreate, which runs before onCreateView
     * creates the adapter that reads them.
     */
    public String[] titleArr;
    Dialog dialog;
    SmartTabLayout tabLayout;
    ViewPager viewPager;
    private FrameLayout native_container;

    private void registerAdsListener() {
        NotifierFactory.getInstance()
                .getNotifier(4)
                .registerListener(this, 1000);
    }

    public static ThemesFragment newInstance(String param1, String param2) {
        ThemesFragment fragment = new ThemesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order must match the addFragment calls: 0 themes, 1 background, 2 animation, 3 keys.
        titleArr = new String[]{getString(R.string.tab_title_themes), getString(R.string.tab_title_background), getString(R.string.tab_title_animation), getString(R.string.tab_title_keys)};
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            final ViewGroup container,
            Bundle savedInstanceState
    ) {
        View rootView = inflater.inflate(R.layout.fragment_theme, container, false);
        tabLayout = rootView.findViewById(R.id.tabHostsub);
        viewPager = rootView.findViewById(R.id.viewPagersub);
        btn_diy = rootView.findViewById(R.id.btn_diy);
        btn_test = rootView.findViewById(R.id.btn_test);
        Logger.INSTANCE.d(AnalyticsEvent.OPEN_THEMES_PAGE.getTag());
        this.native_container = rootView.findViewById(R.id.native_container);
        this.registerAdsListener();
        // The pages are this fragment's children, so they follow its view when it is destroyed
        // and created again.
        viewPagerAdapter = new ViewPagerAdapterSub(getChildFragmentManager());
        viewPagerAdapter.addFragment(new ThemeFragment());
        viewPagerAdapter.addFragment(new BackgroundFragment());
        viewPagerAdapter.addFragment(new AnimatedFragment());
        viewPagerAdapter.addFragment(new KeyFragment());
        // With four pages, a limit of 4 keeps every page alive once it has loaded, so switching
        // tabs does not destroy page views.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                showOnPageSelectedLog(position);
                // Registers again on each page change. Since eventNotify answers event 1 with 2,
                // which removes the listener, this adds it back for the next event.
                registerAdsListener();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setAdapter(viewPagerAdapter);
        // The tab strip is linked only after setAdapter, so it is attached to a pager that already
        // has its pages.
        tabLayout.setViewPager(viewPager);
        btn_diy.setOnClickListener(v -> {

            Intent intent = new Intent(requireActivity(), DiyCustomActivity.class);
            // Opens the DIY editor with NotificationFlg set to false; request code 7 marks the
            // result that editor returns.
            intent.putExtra("NotificationFlg", false);
            startActivityForResult(intent, 7);
        });
        btn_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(requireActivity(), KeyboardTestActivity.class);
                startActivity(intent);
            }
        });
        return rootView;
    }

    /**
     * Focuses the given view, then toggles the soft keyboard. Because this is a toggle, calling it
     * while the keyboard is already visible hides it.
     */
    public void showSoftKeyboard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    /**
     * Positions outside 0 to 3 log nothing. Position 0 logs the same tag that onCreateView logs
     * when the screen opens.
     */
    private void showOnPageSelectedLog(int position) {
        switch (position) {
            case 0:
                Logger.INSTANCE.d(AnalyticsEvent.OPEN_THEMES_PAGE.getTag());
                break;
            case 1:
                Logger.INSTANCE.d(AnalyticsEvent.OPEN_BACKGROUND_PAGE.getTag());
                break;
            case 2:
                Logger.INSTANCE.d(AnalyticsEvent.OPEN_ANIMATION_PAGE.getTag());
                break;
            case 3:
                Logger.INSTANCE.d(AnalyticsEvent.OPEN_KEYS_PAGE.getTag());
                break;
        }
    }

    @Override
    public int eventNotify(int eventType, Object data) {
        // event 1 (ads loaded): unregister (2); otherwise keep listening (3)
        switch (eventType) {
            case 1:
                return 2;
        }

        return 3;
    }

    /**
     * Pager adapter backed by a list filled through addFragment. FragmentPagerAdapter calls
     * getItem only when the child FragmentManager has no fragment for that position yet. After a
     * state restore, the restored fragments are reused and the new list entries may go unread.
     */
    private class ViewPagerAdapterSub extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();

        public ViewPagerAdapterSub(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Title for the tab strip; position must be 0 to 3 to index titleArr.
            return titleArr[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        public void addFragment(Fragment fragment) {
            mFragmentList.add(fragment);
        }

        @Override
        public int getCount() {
            // Fixed at 4 rather than the list size, so exactly four fragments must be added before
            // the pager asks for pages, or getItem throws IndexOutOfBoundsException.
            return 4;
        }
    }
}
