package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Bridge (stubs/): the app's pager adapters under their short names, onto the served
 * PagerAdapter.
 */
public abstract class v extends PagerAdapter {

    /** The page count. */
    public abstract int a();

    /** The page's title. */
    public abstract CharSequence a(int position);

    /** Adds the page to the container. */
    public abstract Object a(ViewGroup container, int position);

    /** The page now shown. */
    public void a(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    /** Whether the view is the page's. */
    public abstract boolean a(View view, Object object);

    /** Removes the page from the container. */
    public abstract void b(ViewGroup container, int position);

    @Override
    public final int getCount() {
        return a();
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return a(position);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        return a(container, position);
    }

    @Override
    public final void setPrimaryItem(ViewGroup container, int position, Object object) {
        a(container, position, object);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return a(view, object);
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        b(container, position);
    }
}
