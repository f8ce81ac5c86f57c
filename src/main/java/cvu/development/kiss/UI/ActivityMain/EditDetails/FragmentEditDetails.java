/*
 * Shows a menu of profile sections to edit and opens the matching edit screen when a row is
 * tapped. The inflated view and the activity, application and title-map references are set in
 * onCreateView. onViewCreated then wires every row to one shared click listener. Each click asks
 * ActivityMain to load the chosen fragment by index, stores that index, and calls replaceActionBar
 * to show a custom action bar titled from the index-to-name map. onResume hands the action bar
 * back to the activity's restoreActionBar each time this fragment resumes.
 */
package cvu.development.kiss.UI.ActivityMain.EditDetails;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cvu.development.kiss.BlowAKissApplication;
import cvu.development.kiss.DAL.Constants.Integers;
import cvu.development.kiss.R;
import cvu.development.kiss.UI.ActivityMain.ActivityMain;

import java.util.HashMap;

public class FragmentEditDetails extends Fragment
{
	private View								_RootView;

	// View Widgets
	private LinearLayout						profileLinearLayout;
	private LinearLayout						descriptionLinearLayout;
	private LinearLayout						appearanceLinearLayout;
	private LinearLayout						aboutLinearLayout;
	private LinearLayout						partnerLinearLayout;
	private LinearLayout						userPassLinearLayout;

	// Variables
	private ActivityMain						_ActivityMain;
	private BlowAKissApplication				_BlowAKissApplication;
	/**
	 * Index of the last edit screen opened from this menu; it stays 0 until a row is clicked, and
	 * replaceActionBar reads it to pick the title.
	 */
	private int									_CurrentActiveFragment;
	/**
	 * Map from the application singleton, keyed by the same fragment index constants passed to
	 * loadFragment.
	 */
	private HashMap<Integer, String>			_MapFragmentIndexToFragmentTag;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		// Inflated with attachToRoot false because the fragment system attaches the returned view
		// to the container itself.
		_RootView = inflater.inflate(R.layout.fragment_edit_details, container, false);

		/* Get a ActivityMain reference */
		_ActivityMain = (ActivityMain) getActivity();

		_BlowAKissApplication = BlowAKissApplication.getInstance();

		/* Get a mapping of fragment tag */
		_MapFragmentIndexToFragmentTag = _BlowAKissApplication.getMapFragmentIndexToFragmentName();

		return _RootView;
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// _RootView is the view returned from onCreateView, so it is the same view passed in here.
		profileLinearLayout = (LinearLayout) _RootView.findViewById(R.id.editProfileLinearLayout);
		descriptionLinearLayout = (LinearLayout) _RootView.findViewById(R.id.editDescriptionLinearLayout);
		appearanceLinearLayout = (LinearLayout) _RootView.findViewById(R.id.editAppearanceLinearLayout);
		aboutLinearLayout = (LinearLayout) _RootView.findViewById(R.id.editABoutLinearLayout);
		partnerLinearLayout = (LinearLayout) _RootView.findViewById(R.id.editPartnerLinearLayout);
		userPassLinearLayout = (LinearLayout) _RootView.findViewById(R.id.editUserEmailLinearLayout);

		// All six rows share one listener, which tells them apart by view id.
		profileLinearLayout.setOnClickListener(editDetailsNewFragmentListener);
		descriptionLinearLayout.setOnClickListener(editDetailsNewFragmentListener);
		appearanceLinearLayout.setOnClickListener(editDetailsNewFragmentListener);
		aboutLinearLayout.setOnClickListener(editDetailsNewFragmentListener);
		partnerLinearLayout.setOnClickListener(editDetailsNewFragmentListener);
		userPassLinearLayout.setOnClickListener(editDetailsNewFragmentListener);
	}

	View.OnClickListener	editDetailsNewFragmentListener	= new View.OnClickListener()
															{

																@Override
																public void onClick(final View v)
																{
																	// In each case the index is stored before
																	// replaceActionBar runs, because the title lookup
																	// reads _CurrentActiveFragment; swapping the two
																	// lines would show the previous screen's title.
																	switch (v.getId())
																	{
																		case R.id.editProfileLinearLayout:
																		{
																			((ActivityMain) getActivity()).loadFragment(Integers.FRAGMENT_INDEX_EDIT_PROFILE, true);
																			_CurrentActiveFragment = Integers.FRAGMENT_INDEX_EDIT_PROFILE;
																			replaceActionBar();
																			break;
																		}
																		case R.id.editDescriptionLinearLayout:
																		{
																			((ActivityMain) getActivity()).loadFragment(Integers.FRAGMENT_INDEX_EDIT_DESCRIPTION, true);
																			_CurrentActiveFragment = Integers.FRAGMENT_INDEX_EDIT_DESCRIPTION;
																			replaceActionBar();
																			break;
																		}
																		case R.id.editAppearanceLinearLayout:
																		{
																			((ActivityMain) getActivity()).loadFragment(Integers.FRAGMENT_INDEX_EDIT_APPEARANCE, true);
																			_CurrentActiveFragment = Integers.FRAGMENT_INDEX_EDIT_APPEARANCE;
																			replaceActionBar();
																			break;
																		}
																		case R.id.editABoutLinearLayout:
																		{
																			((ActivityMain) getActivity()).loadFragment(Integers.FRAGMENT_INDEX_EDIT_ABOUT, true);
																			_CurrentActiveFragment = Integers.FRAGMENT_INDEX_EDIT_ABOUT;
																			replaceActionBar();
																			break;
																		}
																		case R.id.editPartnerLinearLayout:
																		{
																			((ActivityMain) getActivity()).loadFragment(Integers.FRAGMENT_INDEX_EDIT_PARTNER, true);
																			_CurrentActiveFragment = Integers.FRAGMENT_INDEX_EDIT_PARTNER;
																			replaceActionBar();
																			break;
																		}
																		case R.id.editUserEmailLinearLayout:
																		{
																			((ActivityMain) getActivity()).loadFragment(Integers.FRAGMENT_INDEX_EDIT_USERNAME_AND_EMAIL, true);
																			_CurrentActiveFragment = Integers.FRAGMENT_INDEX_EDIT_USERNAME_AND_EMAIL;
																			replaceActionBar();
																			break;
																		}
																		// Ids other than the six rows fall through with no
																		// fragment load and no action bar change.
																		default:
																		{
																			break;
																		}
																	}

																}
															};

	/**
	 * Needs onCreateView to have run first, since it uses _ActivityMain and the title map set
	 * there.
	 */
	public void replaceActionBar()
	{
		View customNav = _ActivityMain.getLayoutInflater().inflate(R.layout.actionbar_login_create, null);
		ActionBar actionBar = _ActivityMain.getSupportActionBar();
		// Only DISPLAY_SHOW_CUSTOM is set, so the other display flags are cleared and the custom
		// view takes the whole bar.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(customNav, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		/* Initialize Views */
		TextView titleTextView = (TextView) _ActivityMain.findViewById(R.id.title);
		// If the map has no entry for the index, get returns null, so the title gets no name from
		// the map; for example, an index added to the switch but missing from the map.
		titleTextView.setText(_MapFragmentIndexToFragmentTag.get(_CurrentActiveFragment));
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Runs on every resume, including when this fragment is shown again, so the action bar is
		// handed back to the activity after replaceActionBar changed it.
		_ActivityMain.restoreActionBar();
	}

}
