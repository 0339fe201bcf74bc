/*
 * Hosts the calendar and friends tabs in one child container and switches between them with a
 * radio group. The calendar is added when the view is created, and the friends list is created
 * only when its tab is first chosen. Switching hides the current fragment and shows or adds the
 * target, so both instances keep their state.
 */
package com.melvevan.today;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.melvevan.jintian.R;
import com.melvevan.today.calendar.CalendarFragment2;

/**
 * 今天 标签
 */
public class TodayMainFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {

	private RadioGroup todayRg;
	private FragmentManager fm;
	private FragmentTransaction ft;
	public TodayItemFragemnt friendsFragment;
	public CalendarFragment2 calendarFragment;
	private Fragment currentFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.today_main_layout, container, false);
		todayRg=(RadioGroup) view.findViewById(R.id.rg_today);
		todayRg.setOnCheckedChangeListener(this);
		fm=getChildFragmentManager();
		calendarFragment = new CalendarFragment2();
		// The first child is pushed to the child back stack and becomes currentFragment, which
		// setFragment later hides.
		fm.beginTransaction().add(R.id.today_fragme_layout, calendarFragment).addToBackStack(null).commit();  
		currentFragment=calendarFragment;
		return view;
	}
	
	
	@Override
	public void onCheckedChanged(RadioGroup rg, int checkId) {
		// The checked id is read from the group rather than the checkId argument.
		switch (rg.getCheckedRadioButtonId()) {
		case R.id.rb_today_tab_calendar:
		    todayRg.setBackgroundResource(R.drawable.rg_mine);
			if(calendarFragment == null){
				calendarFragment = new CalendarFragment2();
			}
			setFragment(calendarFragment);
			break;
		case R.id.rb_today_tab_friend:
		    todayRg.setBackgroundResource(R.drawable.rg_friend);
			if(friendsFragment == null){
				friendsFragment = new TodayItemFragemnt();
			}
			setFragment(friendsFragment);
			break;
		}
	}

	public void setFragment(Fragment fragment) {
		ft=fm.beginTransaction();
		if(fragment != null) {
    		// An already added fragment is only shown, with nothing pushed; the first visit adds
    		// it and pushes the transaction onto the back stack.
    		if(fragment.isAdded()){
    			ft.hide(currentFragment).show(fragment).commit();
    		} else {
    			ft.hide(currentFragment).add(R.id.today_fragme_layout,fragment).addToBackStack(null).commit();
    		}
    		currentFragment=fragment;
    	}
	}
	
}
