/*
 * Draws a row of rounded vertical bars that, while playing, grow and shrink on their own looping
 * ValueAnimators to look like a sound wave. Each layout sizes the bars from the view's width and
 * height and rebuilds them. start and stop switch every bar's animator and also a 10 ms redraw
 * loop that onDraw keeps posting while playing. A Bar only updates its own top and bottom, and the
 * view reads those on the next draw; that shared state is the only link between bar animation and
 * redrawing.
 */
package com.module.user.profile.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.utils.ScreenUtils;
import com.module.user.UserResources;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class SoundWaveView extends View{

	private int soundNum = 9; //音浪的跟数
	private int viewWidth,viewHeight,barWidth,barSpacing;
	  private int miniHeight,maxHeight;
	  private boolean playing = false;
	  private List<Bar> bars = new ArrayList<>();
	  private Runnable invalidateRunnable = new Runnable() {
	    @Override
	    public void run() 
	    {
	      postInvalidate();
	    }
	  };
	  private Paint paint = new Paint();
	  private RectF rect;
	  
	  public SoundWaveView(Context context, AttributeSet attrs) 
	  {
	    super(context, attrs);
	    paint.setAntiAlias(true);
	    paint.setColor(getResources().getColor(UserResources.ColorIds.soundWave));
	    paint.setStyle(Paint.Style.FILL);
	    rect = new RectF();
	  }

	  @Override
	  protected void onDetachedFromWindow()
	  {
	    super.onDetachedFromWindow();
	    // Stopping on detach ends the endlessly repeating animators and the pending redraw so they
	    // don't keep running after the view leaves the window.
	    stop();
	  }

	  @Override
	  protected void onLayout(boolean changed, int left, int top, int right, int bottom) 
	  {
	    super.onLayout(changed, left, top, right, bottom);
	    initParams();
	  }
	  
	  private void initParams()
	  {

	    viewWidth = getWidth();
	    viewHeight = getHeight();
	    // Bars range from 30% of the view height at their shortest to the full height.
	    miniHeight = (int)(viewHeight*0.3f);
	    maxHeight = viewHeight;
	    // Keeps 9 bars per 37 dp of width; e.g. at 3 px per dp, 37 dp is 111 px, so a 333 px wide
	    // view gets 27 bars.
	    soundNum = (int)(9.0f/ScreenUtils.dpToPx(getContext(),37.0f)*getWidth());
	    Logger.debug("SoundWaveView", "initParam mWidth=" + viewWidth + ",mHeight="
	        + viewHeight + ",mMini=" + miniHeight + ",mMax=" + maxHeight
	        + ",mSoundNum=" + soundNum);
	    layoutBars();
	  }

	  @Override
	  protected void onDraw(Canvas canvas)
	  {
	    super.onDraw(canvas);
	    for (int i = 0; i < soundNum; i++) {
	      Bar bar = bars.get(i);
	      this.rect.left = (float)bar.left;
	      this.rect.right = (float)bar.right;
	      this.rect.top = (float)bar.top;
	      this.rect.bottom = (float)bar.bottom;
	      
	      canvas.drawRoundRect(this.rect, barWidth / 2,
	          barWidth / 2, this.paint);
	    }
	    if (playing) {
	      // Reposting from onDraw while playing redraws about every 10 ms, picking up the bars'
	      // latest bounds; stop removes the pending post.
	      postDelayed(this.invalidateRunnable, 10L);
	    }
	  }
	  

	  protected void onVisibilityChanged(View changedView, int visibility)
	  {
	    super.onVisibilityChanged(changedView, visibility);
	    // When hidden, the bar animators stop but playing stays set, so becoming visible again
	    // restarts them; a zero width means no layout has run yet, so the bars are built first.
	    if (playing) 
	    {
	      if (visibility == View.VISIBLE) {
	        if (this.viewWidth == 0) {
	          initParams();
	        }
	        if (this.bars != null && this.bars.size() > 0) {
	          Iterator localIterator = this.bars.iterator();
	          while (localIterator.hasNext()) {
	            Bar localBar = (Bar)localIterator.next();
	            localBar.start();
	          }
	        }
	      } else {
	        if (this.bars != null && this.bars.size() > 0) {
	          Iterator localIterator = this.bars.iterator();
	          while (localIterator.hasNext()) {
	            Bar localBar = (Bar)localIterator.next();
	            localBar.stop();
	          }
	        }
	      }
	    }
	  }

	  public final void start()
	  {
	    if (!playing)
	    {
	      this.playing = true;
	      Iterator localIterator = this.bars.iterator();
	      while (localIterator.hasNext()) {
	        Bar localBar = (Bar)localIterator.next();
	        localBar.start();
	      }
	      this.postInvalidate();
	    }
	  }

	  public final void stop()
	  {
	      if (playing)
		  {
		      this.playing = false;
		      Iterator localIterator = this.bars.iterator();
		      while (localIterator.hasNext()) {
		        Bar localBar = (Bar)localIterator.next();
		        localBar.stop();
		      }
		      this.removeCallbacks(this.invalidateRunnable);
		      this.postInvalidate();
	    }
	  }

	  private void layoutBars()
	  {
	    if (this.soundNum < 2) {
	      // Too narrow for two bars, so no bars are laid out.
	      this.soundNum = 0;
	      this.barWidth = 0;
	      this.barSpacing = 0;
	    } else {
	    // E.g. with width 333 and 27 bars: 333 / 27 = 12, halved to a bar width of 6; spacing is
	    // 333 / 26 = 12, so bar i is centred at 12·i.
	    this.barWidth = (int)((float)(this.viewWidth / this.soundNum) * 0.5F);
	    // Spacing divides by soundNum - 1 so the first and last bars are centred on the two edges.
	    this.barSpacing = this.viewWidth / (this.soundNum - 1);
	    }
	    
	    if (playing)
	    {
	      // Each old bar's animator repeats forever, so it is stopped before the bar is dropped.
	      Iterator localIterator = this.bars.iterator();
	      while (localIterator.hasNext()) {
	        Bar localBar = (Bar)localIterator.next();
	        localBar.stop();
	        localIterator.remove();
	      }
	    } else {
	      this.bars.clear();
	    }
	    
	    for (int i = 0; i < this.soundNum; i++) {
	      int left = i * this.barSpacing - this.barWidth / 2;
	      int right = i * this.barSpacing + this.barWidth / 2;
	      double phase = 1.0D;
	      // The resting phase falls from 1 at the left edge toward 0 in the middle and rises again
	      // to the right; with 27 bars, bar 0 gets 1, bar 12 about 0.11, bar 13 gets 0 and bar 26
	      // about 0.96.
	      if (i < this.soundNum / 2)
	      {
	        phase -= 1.0D / this.soundNum * 2.0D * i;
	      }
	      else
	      {
	        phase = 1.0D / this.soundNum * 2.0D * (i - 
	          this.soundNum / 2);
	      }
	      Bar localBar = new Bar(left, right, this.viewHeight, phase);
	      // Zero asks setDuration for a random length, so neighbouring bars drift out of step.
	      localBar.setDuration(0);
	      localBar.setRange(this.miniHeight, this.maxHeight);
	      if (playing) {
	        localBar.start();
	      }
	      this.bars.add(localBar);
	    }
	  }
	  
	  public final void setBarColor(int color){
	      this.paint.setColor(getResources().getColor(color));
	  }

	  /**
	   * A bar's horizontal extent is fixed at construction; its vertical bounds follow the
	   * animator while running and fall back to the phase value when stopped.
	   */
	  public static final class Bar implements ValueAnimator.AnimatorUpdateListener
	  {
	    public int left;
	    public int right;
	    public int top;
	    public int bottom;
	    private ValueAnimator animator;
	    private Random random;
	    private double phase;
	    private int minHeight;
	    private int maxHeight;

	    public Bar(int left, int right, int height, double phase)
	    {
		      this.left = left;
		      this.right = right;
		      this.top = 0;
		      this.bottom = height;
		      this.phase = phase;
		      this.random = new Random();
		      this.animator = ValueAnimator.ofFloat(new float[] { 0.0F, 1.0F });
		      setDuration(200);
		      // -1 is ValueAnimator.INFINITE; with REVERSE the value swings 0 to 1 and back until
		      // stopped.
		      this.animator.setRepeatCount(-1);
		      this.animator.setRepeatMode(ValueAnimator.REVERSE);
		      this.animator.addUpdateListener(this);
	    }

	    public final void setDuration(int duration)
	    {
	      if (duration == 0) {
	        // Randomised durations end up between 300 and 699 ms; the constructor's 200 becomes
	        // 500 ms.
	        duration = this.random.nextInt(400);
	      }
	      this.animator.setDuration(duration + 300);
	    }

	    public final void start()
	    {
	      // Ending a running animator first makes start begin again from value 0.
	      if (animator.isRunning()){
	        animator.end();
	      }
	      animator.start();
	    }

	    public final void onAnimationUpdate(ValueAnimator animation)
	    {
		      float value = ((Float)animation.getAnimatedValue()).floatValue();
		      updateBounds(minHeight, maxHeight, value);
	    }

	    public final void setRange(int min, int max)
	    {
	      this.minHeight = min;
	      this.maxHeight = max;
	      updateBounds(minHeight, maxHeight, phase);
	    }

	    public final void stop()
	    {
	      // After stopping, the bar goes back to the resting height given by its phase.
	      this.animator.end();
	      this.animator.cancel();
	      updateBounds(this.minHeight, this.maxHeight, this.phase);
	    }

	    private void updateBounds(int min, int max, double scale)
	    {
	      // Scale shrinks the bar evenly about its centre, so height = max − 2·top; with min 30
	      // and max 100, scale 1 gives top 35 and bottom 65 (height 30), and scale 0 gives the
	      // full 0..100.
	      this.top = ((int)(scale * (max - min) / 2.0D));
	      this.bottom = (max - this.top);
	    }
	  }
}
