/*
 * Shows the user's messages as two pages in a pager that cannot be swiped: page 0 is the inbox and
 * page 1 is the sent list. Each page is a FragmentMessagesPage, and it learns which list it shows
 * from the MESSAGE_TYPE argument. onCreateView inflates the layout and caches the application,
 * user and utility singletons. onActivityCreated then attaches the adapter and opens page 1 when
 * the host ActivityMain reports "sent" as its active tab. The child pages call setCurrentItem to
 * switch tabs, so the host activity must be an ActivityMain.
 */
package cvu.development.kiss.UI.ActivityMain.Messages;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cvu.development.kiss.BLL.Utils.DataUtils;
import cvu.development.kiss.BlowAKissApplication;
import cvu.development.kiss.DAL.Models.UserModel;
import cvu.development.kiss.R;
import cvu.development.kiss.UI.ActivityMain.ActivityMain;

/**
 * Fragment that holds messages lists in a PagerAdapter
 */

public class FragmentMessages extends Fragment
{
   private final String LOG_TAG = "Sugar Daddy Dating"+FragmentMessages.class.getName ();

   public static final String MESSAGE_TYPE = "MessageType";

   private BlowAKissApplication _BlowAKissApplication;

   private UserModel _UserModel;
   private DataUtils _DataUtils;

   private int _NrOfPages;
   private View _RootView;

   private Activity _MainActivity;
   private NonSwipeableViewPager _ViewPager;

   @Override
   public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      _BlowAKissApplication = BlowAKissApplication.getInstance ();

      _MainActivity = getActivity ();
      _UserModel = _BlowAKissApplication.getCurrentUserModel ();
      _DataUtils = DataUtils.getInstance ();

      // Page count returned by getCount. getItem maps index 0 to inbox and every other index to
      // sent.
      _NrOfPages = 2;

      _RootView = inflater.inflate (R.layout.fragment_messages, container, false);
      return _RootView;
   }

   @Override
   public void onActivityCreated (Bundle savedInstanceState){
      super.onActivityCreated (savedInstanceState);

      _ViewPager = (NonSwipeableViewPager) _RootView.findViewById (R.id.pager);

      // The pages are nested inside this fragment, so they are managed by the child fragment
      // manager. They reach back to this fragment through getParentFragment.
      FragmentManager fragmentManager = getChildFragmentManager ();
      _ViewPager.setAdapter (new MessagePagerAdapter (fragmentManager));

      // Page 0 (inbox) is the pager's default, so only the sent case needs an explicit move.
      if (((ActivityMain) _MainActivity).getActiveMessageTab ().equals ("sent"))
      {
         _ViewPager.setCurrentItem (1);
      }
   }

   @Override
   public void onResume (){

      super.onResume ();
      ((ActivityMain) getActivity ()).restoreActionBar ();
   }

   /**
    * An adapter class that serves the Messages to the ViewPager, when browsing through them.
    */
   class MessagePagerAdapter extends FragmentPagerAdapter
   {
      public MessagePagerAdapter (FragmentManager fm){
         super (fm);
      }

      @Override
      public Fragment getItem (int i){
         Fragment fragment = new FragmentMessagesPage ();
         Bundle bundle = new Bundle ();

         if (i == 0)
         {
            bundle.putString (MESSAGE_TYPE, "inbox");
         }
         else
         {
            bundle.putString (MESSAGE_TYPE, "sent");
         }

         fragment.setArguments (bundle);
         return fragment;
      }

      @Override
      public int getCount (){
         return _NrOfPages;
      }
   }

   /**
    * Called by the pages' tab listeners with smoothScroll false. _ViewPager is only assigned in
    * onActivityCreated, so this must not be called before that.
    */
   public void setCurrentItem (int item, boolean smoothScroll){
      _ViewPager.setCurrentItem (item, smoothScroll);
   }
}
