package app.feed;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Keeps a position-indexed map of the fragments the state pager currently has instantiated, so
 * subclasses can reach live pages. Both overrides are final so the map cannot fall out of step
 * with the pager.
 */
public abstract class SparseFragmentPagerAdapter extends FragmentStatePagerAdapter {
	public SparseArray<Fragment> fragments                              = new SparseArray<>();

	public SparseFragmentPagerAdapter(FragmentManager supportFragmentManager) {
		super(supportFragmentManager);
	}


	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		// Removed before the base class destroys the fragment, so the map never returns a
		// destroyed page.
		fragments.remove(position);
		super.destroyItem(container, position, object);
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		fragments.put(position, fragment);
		return fragment;
	}
}
