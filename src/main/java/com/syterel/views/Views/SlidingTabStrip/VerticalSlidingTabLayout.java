/*
 * Implements the vertical counterpart of the sliding tab layout: a ScrollView holding a
 * VerticalTabStrip, which setViewPager fills with one empty, fixed-size, clickable view per
 * adapter page. The PageChangeListener installed on the pager writes the selected index and drag
 * offset into the strip, scrolls it vertically through scrollToTab, and forwards the callbacks it
 * handles to the listener set through setOnPageChangeListener. TabClickListener maps a tapped tab
 * view back to a pager page. dispose clears the strip's drawables, indicator bitmap and children,
 * logging any failure.
 */
package com.syterel.views.Views.SlidingTabStrip;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import logging.ErrorLogger;

import app.vumeter.VuFactory;

import artwork.model.Disposable;

import com.syterel.compactcassette.R;

import adapters.BasePagerAdapter;

import theme.ThemeUtils;

import tabs.PagerTabHost;
import tabs.VerticalTabStrip;

public class VerticalSlidingTabLayout
  extends ScrollView
  implements Disposable, PagerTabHost
{
  public BasePagerAdapter adapter;
  public ViewPager.OnPageChangeListener pageChangeListener;
  /**
   * Keeps the selected tab 56 dp below the top edge; at density 3 this is 168 px.
   */
  public final int scrollOffset = (int)(56.0F * getResources().getDisplayMetrics().density);
  public final VerticalTabStrip tabStrip;
  public ViewPager viewPager;
  
  public VerticalSlidingTabLayout(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet, 0);
    setVerticalScrollBarEnabled(false);
    setHorizontalScrollBarEnabled(false);
    setFillViewport(true);
    this.tabStrip = new VerticalTabStrip(paramContext);
    // Index 3 sets gravity (default 85), 4 the background drawable, 1 and 0 the on and off
    // colours, 2 the splitter colour and 5 the tab foreground resource. A value of -1 marks an
    // absent resource.
    TypedArray localTypedArray = getContext().obtainStyledAttributes(paramAttributeSet, VuFactory.tabAttrs, 0, 0);
    int i;
    try
    {
      this.tabStrip.setGravity(localTypedArray.getInt(3, 85));
      i = localTypedArray.getResourceId(4, -1);
      this.tabStrip.setColorOn(localTypedArray.getColor(1, -16777216));
      this.tabStrip.setColorOff(localTypedArray.getColor(0, -16777216));
      this.tabStrip.setColorSplitter(localTypedArray.getColor(2, -16777216));
      this.tabStrip.setTabForegroundResourceId(localTypedArray.getResourceId(5, -1));
    }
    finally
    {
      // Recycling in finally returns the TypedArray even when a read throws. The background id
      // survives in i for use afterwards.
      localTypedArray.recycle();
    }
    // The strip takes the full width and its content height, so the ScrollView can scroll it
    // vertically.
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
    // A missing strip child, or an index outside 0 to count - 1, is ignored without scrolling.
    if ((i != 0) && (paramInt1 >= 0) && (paramInt1 < i))
    {
      View localView = localViewGroup.getChildAt(paramInt1);
      if (localView == null) {
        return;
      }
      i = localView.getTop() + paramInt2;
      // Only tab 0 at zero offset scrolls straight to its top; every other case leaves
      // scrollOffset of space above the target. At density 3, tab 2 with top 400 and offset 0
      // scrolls to y 232.
      if ((paramInt1 <= 0) && (paramInt2 <= 0)) {
        paramInt1 = i;
      } else {
        paramInt1 = i - this.scrollOffset;
      }
      scrollTo(0, paramInt1);
      return;
    }
  }
  
  @Override
  public final void dispose()
  {
    VerticalTabStrip localVerticalTabStrip = this.tabStrip;
    if (localVerticalTabStrip != null) {
      try
      {
        // The inner catch logs a failure while clearing the drawables or releasing indicatorBitmap
        // without skipping removeAllViews. The outer catch logs a failure of removeAllViews
        // itself, so exceptions from these steps never leave dispose.
        try
        {
          localVerticalTabStrip.shadowDrawable = null;
          localVerticalTabStrip.indicatorDrawable = null;
          ThemeUtils.release(localVerticalTabStrip.indicatorBitmap);
        }
        catch (Exception localException)
        {
          ErrorLogger.log(localException);
        }
        localVerticalTabStrip.removeAllViews();
      }
      catch (Exception localException1)
      {
        ErrorLogger.log(localException1);
      }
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
  
  @Override
  public void setViewPager(ViewPager paramViewPager)
  {
    VerticalTabStrip localVerticalTabStrip = this.tabStrip;
    // Clearing first keeps repeated calls from duplicating tab views. With a null pager the strip
    // stays empty and no listener is installed.
    localVerticalTabStrip.removeAllViews();
    this.viewPager = paramViewPager;
    if (paramViewPager != null)
    {
      // This replaces any listener already on the pager, so outside code gets callbacks only
      // through setOnPageChangeListener.
      this.viewPager.setOnPageChangeListener(new PageChangeListener());
      Resources localResources = getResources();
      // The adapter must be a BasePagerAdapter, or the cast throws ClassCastException. Its headers
      // go to setHeaders, and its count sets how many tab views are made.
      this.adapter = ((BasePagerAdapter)this.viewPager.getAdapter());
      TabClickListener localTabClickListener = new TabClickListener();
      localVerticalTabStrip.setHeaders(this.adapter.getHeaders());
      this.viewPager.getCurrentItem();
      for (int i = 0; i < this.adapter.getCount(); i++)
      {
        View localView = new View(getContext());
        localView.setLayoutParams(new FrameLayout.LayoutParams(localResources.getDimensionPixelSize(R.dimen.sliding_tab_width), localResources.getDimensionPixelSize(R.dimen.sliding_tab_height)));
        // Every tab view shares one click listener, which identifies the tab by reference.
        localView.setOnClickListener(localTabClickListener);
        localVerticalTabStrip.addView(localView);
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
      // The state is recorded before forwarding, and onPageSelected consults it.
      this.scrollState = paramInt;
      if (VerticalSlidingTabLayout.this.pageChangeListener != null) {
        VerticalSlidingTabLayout.this.pageChangeListener.onPageScrollStateChanged(paramInt);
      }
    }
    
    @Override
    public final void onPageScrolled(int paramInt1, float paramFloat, int paramInt2)
    {
      int i = VerticalSlidingTabLayout.this.tabStrip.getChildCount();
      // Out-of-range positions are dropped entirely, including the forward to the external
      // listener.
      if ((i != 0) && (paramInt1 >= 0) && (paramInt1 < i))
      {
        VerticalSlidingTabLayout.this.tabStrip.selectedIndex = paramInt1;
        VerticalSlidingTabLayout.this.tabStrip.selectionOffset = paramFloat;
        VerticalSlidingTabLayout.this.tabStrip.invalidate();
        Object localObject = VerticalSlidingTabLayout.this.tabStrip.getChildAt(paramInt1);
        int j;
        if (localObject != null) {
          // The scroll tracks the drag by a fraction of the current tab's height: position 1,
          // offset 0.25 and height 80 scroll to tab 1 plus 20 px.
          j = (int)(((View)localObject).getHeight() * paramFloat);
        } else {
          j = 0;
        }
        localObject = VerticalSlidingTabLayout.this;
        ((VerticalSlidingTabLayout)localObject).scrollToTab(paramInt1, j);
        if (((VerticalSlidingTabLayout)localObject).pageChangeListener != null) {
          ((VerticalSlidingTabLayout)localObject).pageChangeListener.onPageScrolled(paramInt1, paramFloat, paramInt2);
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
        VerticalSlidingTabLayout.this.tabStrip.selectedIndex = paramInt;
        VerticalSlidingTabLayout.this.tabStrip.selectionOffset = 0.0F;
        VerticalSlidingTabLayout.this.tabStrip.invalidate();
        VerticalSlidingTabLayout.this.scrollToTab(paramInt, 0);
      }
      // Forwarding happens for every selection, whatever the stored scroll state.
      if (VerticalSlidingTabLayout.this.pageChangeListener != null) {
        VerticalSlidingTabLayout.this.pageChangeListener.onPageSelected(paramInt);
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
      // This is a linear search by reference, so a view that is not among the strip's current
      // children leaves the page unchanged.
      while (i < VerticalSlidingTabLayout.this.tabStrip.getChildCount())
      {
        if (paramView == VerticalSlidingTabLayout.this.tabStrip.getChildAt(i))
        {
          VerticalSlidingTabLayout.this.viewPager.setCurrentItem(i);
          return;
        }
        i++;
      }
    }
  }
}
