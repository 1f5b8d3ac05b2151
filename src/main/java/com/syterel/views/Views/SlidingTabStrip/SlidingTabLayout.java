/*
 * Implements a horizontally scrolling tab bar tied to a ViewPager. setViewPager fills a
 * HorizontalTabStrip with one empty, fixed-size, clickable view per adapter page and installs
 * PageChangeListener on the pager. That listener updates the strip's selectedIndex and
 * selectionOffset, scrolls it through scrollToTab, and forwards the callbacks it acts on to the
 * listener set through setOnPageChangeListener. TabClickListener turns a tap on a tab view back
 * into a page change, and dispose clears the strip's drawables and children.
 */
package com.syterel.views.Views.SlidingTabStrip;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.vumeter.VuFactory;

import artwork.model.Disposable;

import com.syterel.compactcassette.R;

import adapters.BasePagerAdapter;

import theme.ThemeUtils;

import tabs.HorizontalTabStrip;
import tabs.PagerTabHost;
import tabs.SlidingTabScrolledListener;

public class SlidingTabLayout
  extends HorizontalScrollView
  implements Disposable, PagerTabHost
{
  public BasePagerAdapter adapter;
  public ViewPager.OnPageChangeListener pageChangeListener;
  /**
   * Keeps the selected tab 24 dp in from the left edge; at density 2 this is 48 px.
   */
  public final int scrollOffset = (int)(24.0F * getResources().getDisplayMetrics().density);
  public final HorizontalTabStrip tabStrip;
  public ViewPager viewPager;
  
  public SlidingTabLayout(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet, 0);
    setHorizontalScrollBarEnabled(false);
    setFillViewport(true);
    this.tabStrip = new HorizontalTabStrip(paramContext);
    // Style indices: 3 is gravity, 4 the background drawable, 1 and 0 the on and off colours, 2
    // the divider colour and 5 the indicator resource. A value of -1 means no resource.
    TypedArray localTypedArray = getContext().obtainStyledAttributes(paramAttributeSet, VuFactory.tabAttrs, 0, 0);
    int i;
    try
    {
      this.tabStrip.setGravity(localTypedArray.getInt(3, 3));
      i = localTypedArray.getResourceId(4, -1);
      this.tabStrip.colorOn = localTypedArray.getColor(1, -16777216);
      this.tabStrip.colorOff = localTypedArray.getColor(0, -16777216);
      this.tabStrip.colorDivider = localTypedArray.getColor(2, -16777216);
      this.tabStrip.indicatorResId = localTypedArray.getResourceId(5, -1);
    }
    finally
    {
      // Recycling in finally returns the TypedArray even if a read throws. The background id is
      // kept in i so it can still be applied after recycling.
      localTypedArray.recycle();
    }
    // The strip fills the width and wraps its content in height.
    addView(this.tabStrip, -1, -2);
    ThemeUtils.apply(this);
    if (i != -1) {
      setBackground(ContextCompat.getDrawable(getContext(), i));
    }
  }
  
  public final void scrollToTab(int paramInt1, int paramInt2)
  {
    ViewGroup localViewGroup = this.tabStrip;
    int i = localViewGroup.getChildCount();
    // An out-of-range index, including any index on an empty strip, leaves the scroll position
    // unchanged.
    if ((i != 0) && (paramInt1 >= 0) && (paramInt1 < i))
    {
      View localView = localViewGroup.getChildAt(paramInt1);
      if (localView == null) {
        return;
      }
      i = localView.getLeft() + paramInt2;
      // Only the first tab at zero offset scrolls to its own left edge; in every other case
      // scrollOffset of space is kept before the target. At density 2, tab 3 with left 600 and
      // offset 0 scrolls to 552.
      if ((paramInt1 > 0) || (paramInt2 > 0)) {
        i -= this.scrollOffset;
      }
      scrollTo(i, 0);
      return;
    }
  }
  
  @Override
  public final void dispose()
  {
    HorizontalTabStrip localHorizontalTabStrip = this.tabStrip;
    if (localHorizontalTabStrip != null)
    {
      // Only the drawables and child views are dropped; tabStrip itself remains, so setViewPager
      // can fill it again.
      localHorizontalTabStrip.shadowDrawable = null;
      localHorizontalTabStrip.indicatorDrawable = null;
      localHorizontalTabStrip.removeAllViews();
    }
  }
  
  @Override
  public final void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    // Aligns the strip with the pager's current page each time the layout is attached.
    if (this.viewPager != null) {
      scrollToTab(this.viewPager.getCurrentItem(), 0);
    }
  }
  
  @Override
  public void setOnPageChangeListener(ViewPager.OnPageChangeListener paramOnPageChangeListener)
  {
    this.pageChangeListener = paramOnPageChangeListener;
  }
  
  public void setSlidingTabScrolledListener(SlidingTabScrolledListener paramSlidingTabScrolledListener) {}
  
  @Override
  public void setViewPager(ViewPager paramViewPager)
  {
    HorizontalTabStrip localHorizontalTabStrip = this.tabStrip;
    // Clearing first means repeated calls never duplicate tabs. A null pager leaves an empty strip
    // and installs no listener.
    localHorizontalTabStrip.removeAllViews();
    this.viewPager = paramViewPager;
    if (paramViewPager != null)
    {
      // This replaces any listener already on the pager, so outside code must use
      // setOnPageChangeListener to keep receiving callbacks.
      this.viewPager.setOnPageChangeListener(new PageChangeListener());
      Resources localResources = getResources();
      // The pager's adapter must be a BasePagerAdapter, or the cast throws ClassCastException. Its
      // headers go to the strip's tabs field, and its count sets how many tab views are created.
      this.adapter = ((BasePagerAdapter)this.viewPager.getAdapter());
      TabClickListener localTabClickListener = new TabClickListener();
      localHorizontalTabStrip.tabs = this.adapter.getHeaders();
      this.viewPager.getCurrentItem();
      for (int i = 0; i < this.adapter.getCount(); i++)
      {
        View localView = new View(getContext());
        localView.setLayoutParams(new FrameLayout.LayoutParams(localResources.getDimensionPixelSize(R.dimen.sliding_tab_width), localResources.getDimensionPixelSize(R.dimen.sliding_tab_height)));
        // All tab views share one click listener, which finds the tapped index by reference.
        localView.setOnClickListener(localTabClickListener);
        localHorizontalTabStrip.addView(localView);
      }
    }
  }
  
  public final class PageChangeListener
    implements ViewPager.OnPageChangeListener
  {
    public int scrollState;
    
    @Override
    public final void onPageScrollStateChanged(int paramInt)
    {
      // The state is recorded before forwarding, and onPageSelected reads it.
      this.scrollState = paramInt;
      if (SlidingTabLayout.this.pageChangeListener != null) {
        SlidingTabLayout.this.pageChangeListener.onPageScrollStateChanged(paramInt);
      }
    }
    
    @Override
    public final void onPageScrolled(int paramInt1, float paramFloat, int paramInt2)
    {
      int i = SlidingTabLayout.this.tabStrip.getChildCount();
      // Positions outside the strip are ignored completely, so the external listener is not told
      // about them either.
      if ((i != 0) && (paramInt1 >= 0) && (paramInt1 < i))
      {
        SlidingTabLayout.this.tabStrip.selectedIndex = paramInt1;
        SlidingTabLayout.this.tabStrip.selectionOffset = paramFloat;
        SlidingTabLayout.this.tabStrip.invalidate();
        Object localObject = SlidingTabLayout.this.tabStrip.getChildAt(paramInt1);
        int j;
        if (localObject != null) {
          // The scroll follows the drag by a fraction of the current tab's width: position 2,
          // offset 0.5 and width 120 scroll to tab 2 plus 60 px.
          j = (int)(((View)localObject).getWidth() * paramFloat);
        } else {
          j = 0;
        }
        localObject = SlidingTabLayout.this;
        ((SlidingTabLayout)localObject).scrollToTab(paramInt1, j);
        if (((SlidingTabLayout)localObject).pageChangeListener != null) {
          ((SlidingTabLayout)localObject).pageChangeListener.onPageScrolled(paramInt1, paramFloat, paramInt2);
        }
        return;
      }
    }
    
    @Override
    public final void onPageSelected(int paramInt)
    {
      // Only when the stored scroll state is 0 does a selection snap the strip; while scrolling,
      // onPageScrolled already positions it.
      if (this.scrollState == 0)
      {
        SlidingTabLayout.this.tabStrip.selectedIndex = paramInt;
        SlidingTabLayout.this.tabStrip.selectionOffset = 0.0F;
        SlidingTabLayout.this.tabStrip.invalidate();
        SlidingTabLayout.this.scrollToTab(paramInt, 0);
      }
      // The external listener hears every selection, whatever the stored scroll state.
      if (SlidingTabLayout.this.pageChangeListener != null) {
        SlidingTabLayout.this.pageChangeListener.onPageSelected(paramInt);
      }
    }
  }
  
  public final class TabClickListener
    implements View.OnClickListener
  {
    @Override
    public final void onClick(View paramView)
    {
      int i = 0;
      // This is a linear search by reference, so a view that is not a current child changes
      // nothing.
      while (i < SlidingTabLayout.this.tabStrip.getChildCount())
      {
        if (paramView == SlidingTabLayout.this.tabStrip.getChildAt(i))
        {
          SlidingTabLayout.this.viewPager.setCurrentItem(i);
          return;
        }
        i++;
      }
    }
  }
}
