/*
 * Two-page projects tab whose radio group and ViewPager follow each other. onCreateView builds the
 * page list on the child fragment manager, with StakeProjectsFragment at index 0 and
 * PhysicalProjectsFragment at index 1. Swiping checks the matching radio, and checking a radio
 * moves the pager. Checking a radio that is already checked does not fire the group listener
 * again, so the two updates stop after one round.
 */
package app.telvetra.ifund.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.telvetra.ifund.R;
import app.telvetra.ifund.adapter.TabsPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Projects tab: equity projects (page 0) and physical projects (page 1), each with its own radio.
 */
public class ProjectsPageFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {

    /**
     * Kept so that onPageSelected can check the radio for page 0 or page 1.
     */
    private RadioButton mStakeRadio;
    private RadioButton mPhysicalRadio;
    private ViewPager mViewPager;

    public static ProjectsPageFragment newInstance() {
        return new ProjectsPageFragment();
    }

    public ProjectsPageFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_projects_page, container, false);
        mStakeRadio = (RadioButton) view.findViewById(R.id.projects_page_stake_radio);
        mPhysicalRadio = (RadioButton) view.findViewById(R.id.projects_page_physical_radio);
        ((RadioGroup) view.findViewById(R.id.projects_page_tab_group)).setOnCheckedChangeListener(this);

        // The order of this list fixes the page indices that both listeners rely on.
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        fragmentList.add(StakeProjectsFragment.newInstance());
        fragmentList.add(PhysicalProjectsFragment.newInstance());
        mViewPager = (ViewPager) view.findViewById(R.id.projects_page_pager);
        mViewPager.setAdapter(new TabsPagerAdapter(getChildFragmentManager(), fragmentList));
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    mStakeRadio.setChecked(true);
                } else {
                    mPhysicalRadio.setChecked(true);
                }
            }
        });
        return view;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than the stake radio selects page 1, including -1 when the group is
        // cleared.
        mViewPager.setCurrentItem(checkedId == R.id.projects_page_stake_radio ? 0 : 1);
    }
}
