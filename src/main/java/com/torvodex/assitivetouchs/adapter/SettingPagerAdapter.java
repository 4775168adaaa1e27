package com.torvodex.assitivetouchs.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.torvodex.assitivetouchs.EasyTouchApplication;
import com.torvodex.assitivetouchs.activity.AllAppActivity;
import com.futuretech.assitivetouch.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves the panel settings page to PanelSettingActivity's ViewPager.
 */
public class SettingPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> pages = new ArrayList<Fragment>();

    public SettingPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment page = new PanelPageFragment();
        pages.add(page);
        return page;
    }

    @Override
    public int getCount() {
        return 1;
    }

    /**
     * Drops the pages this adapter created.
     */
    public void release() {
        pages.clear();
    }

    /**
     * The panel's slots in a grid. Tapping slot N opens AllAppActivity with "pos" N, which sends
     * the chosen app to EasyTouchService for that slot.
     */
    public static class PanelPageFragment extends Fragment {
        private GridView slotGrid;

        class SlotClickListener implements AdapterView.OnItemClickListener {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), AllAppActivity.class);
                intent.putExtra("pos", position);
                startActivity(intent);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            slotGrid = (GridView) inflater.inflate(R.layout.panel_grid_layout, container, false);
            slotGrid.setOnItemClickListener(new SlotClickListener());
            return slotGrid;
        }

        /**
         * Rebuilt on every resume, so an app chosen in AllAppActivity shows on return.
         */
        @Override
        public void onResume() {
            super.onResume();
            EasyTouchApplication app = (EasyTouchApplication) getActivity().getApplication();
            slotGrid.setAdapter(new AppListAdapter(getActivity(), R.layout.custom_action_layout, app.getPanelItems()));
        }
    }
}
