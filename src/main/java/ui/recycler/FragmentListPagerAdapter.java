/*
 * Pager adapter over a list of fragments that callers append in order through addFragment. Because
 * getItemPosition reports every page as gone, each notifyDataSetChanged rebuilds all pages.
 * saveState returns nothing, so no pager state carries over.
 */
package ui.recycler;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentListPagerAdapter extends FragmentStatePagerAdapter {
   private final List<Fragment> fragments = new ArrayList<>();

   public FragmentListPagerAdapter(FragmentManager fragmentManager) {
      super(fragmentManager);
   }

   @Override
   public int getCount() {
       return fragments.size();
   }

   @Override
   public int getItemPosition(Object object) {
      // POSITION_NONE
      return -2;
   }

   @Override
   public void restoreState(Parcelable state, ClassLoader loader) {
      try {
         super.restoreState(state, loader);
      } catch (NullPointerException e) {
         // restore failures are ignored
      }
   }

   @Override
   public Parcelable saveState() {
      // no state is saved
      return null;
   }

   @Override
   public Fragment getItem(int position) {
       return fragments.get(position);
   }

   /**
    * Appends at the end; as with any PagerAdapter, call notifyDataSetChanged after changing the
    * count.
    */
   public void addFragment(Fragment fragment) {
        fragments.add(fragment);
   }

}
