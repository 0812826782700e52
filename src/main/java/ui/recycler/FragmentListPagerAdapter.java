package ui.recycler;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.s_2;

import java.util.ArrayList;
import java.util.List;

public class FragmentListPagerAdapter extends s_2 {
   private final List<Fragment> fragments = new ArrayList<>();

   public FragmentListPagerAdapter(FragmentManager fragmentManager) {
      super(fragmentManager);
   }

   @Override
   public int d() {
       return fragments.size();
   }

   @Override
   public int e(Object object) {
      // POSITION_NONE
      return -2;
   }

   @Override
   public void l(Parcelable state, ClassLoader loader) {
      try {
         super.l(state, loader);
      } catch (NullPointerException e) {
         // restore failures are ignored
      }
   }

   @Override
   public Parcelable m() {
      // no state is saved
      return null;
   }

   @Override
   public Fragment t(int position) {
       return fragments.get(position);
   }

   public void addFragment(Fragment fragment) {
        fragments.add(fragment);
   }

}
