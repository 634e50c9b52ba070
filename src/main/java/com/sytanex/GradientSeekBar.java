package com.sytanex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import com.dalmeren.res.Drawables;
import com.telrezo.tools.MathUtils;

/**
 * Just a seek bar with color ;-)
 */
public final class GradientSeekBar extends ImageView { 

  /**
   * The thumb bitmaps for normal, pressed and disabled states must share one size, because only
   * normalBitmap sets thumbRadius and height.
   */
  static final int thumbNormalRes = Drawables.seek_thumb_n;
  static final int thumbHoverRes = Drawables.seek_thumb_h;
  static final int thumbDisabledRes = Drawables.seek_thumb_d;
  
  /**
   * Every instance is given this same ID in its constructor; WidgetFactory replaces it when
   * idsEnabled is true.
   */
  public static int defaultId = 0x10101000;
  
  /**
   * The seek value
   */
  float value = 0.5f;
  
  /**
   * Where to inform about changes in value
   */
  GradientSeekBarListener listener = null;
  
  /**
   * Index of this slider within a color picker
   */
  int index = 0;
  
  static final int RGBAGRAY = 0;
  static final int ALPHA = 1;
  static final int BLACK = 2;
  static final int HSV = 3;
  static final int PALE = 4;
  
  /**
   * Type of gradient (see the constants above)
   */
  int gradType = RGBAGRAY;
  
  /**
   * Start and end colors.
   */
  int startColor = Color.BLACK;
  int endColor = Color.WHITE;
  
  /**
   * If used with a color picker, there we be a reference to the listener here
   */
  private ColorPicker pickerListener = null;
  
  /**
   * This shader is built lazily on the first enabled draw, using the track bounds at that time.
   * setColors and setGradType null it to force a rebuild.
   */
  private LinearGradient gradient = null;
  
  /**
   * Bitmap
   */
  private Bitmap normalBitmap;
  private Bitmap pressedBitmap;
  private Bitmap disabledBitmap;
  
  /**
   * Paint for the bitmap
   */
  private Paint fillPaint;
  
  /**
   * Paint for where the bitmap can move
   */
  private Paint gradientPaint;
  
  /**
   * Paint for when disabled
   */
  private Paint disabledPaint;
  
  /**
   * Half width of bitmap
   */
  private float thumbRadius;
  
  /**
   * Half height of bitmap
   */
  private float thumbHalfHeight;
  
  /**
   * The range
   */
  RectF trackRect = new RectF();
  
  /**
   * Gradient colors
   */
  final int[] gradientColors = new int[] { 0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF,
      0xFF0000FF, 0xFFFF00FF, 0xFFFF0000 };
  
  /**
   * Paint for bounds
   */
  private Paint borderPaint;
  
  /**
   * Used to see if the touch is near the bitmap
   */
  private float downX;
  
  /**
   * Touch slop (allow motion before recognizing as drag)
   */
  private int touchSlop;
  
  /**
   * Are we pressed?
   */
  private boolean pressed;
  
  /**
   * Are we dragging?
   */
  private boolean dragging;

  
  /**
   * Standard Constructor
   */
  public GradientSeekBar(Context context) {
    super(context);
    // State saving is on, so value is written to and read from the Bundle in the save and restore
    // methods below.
    setSaveEnabled(true);
    setId(defaultId);
    init();
  }
  
  /**
   * Constructor for item belonging to a ColorPicker
   * @param context Application context
   * @param pickerListener The ColorPicker that will hear about value changes
   * @param index Which gradient it is
   */
  public GradientSeekBar(Context context, ColorPicker pickerListener, int index) {
    super(context);
    
    // Save reference to ColorPicker that is listening for value changes on this slider
    this.index = index;
    this.pickerListener = pickerListener;
    setSaveEnabled(true);
    setId(defaultId);
    
    // Set gradient mode
    switch (index) {
      // Index 10 is hue. Indexes 11 and 12 start as BLACK until the picker recolors them through
      // setColors.
      case 10:
        setGradType(HSV);
        break;
      case 11:
        setGradType(BLACK);
        break;
      case 12:
        setGradType(BLACK);
        break;
    }
    init();
  }
  

  /**
   * Initialize widget
   */
  private final void init() {
    setFocusable(true);
    setFocusableInTouchMode(true);
    
    touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    
    fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    
    normalBitmap = BitmapFactory.decodeResource(getResources(), thumbNormalRes);
    pressedBitmap = BitmapFactory.decodeResource(getResources(), thumbHoverRes);
    disabledBitmap = BitmapFactory.decodeResource(getResources(), thumbDisabledRes);
    
    // The track is inset by half the thumb width at each end, so the thumb's centre never goes
    // past the track ends.
    thumbRadius = (0.5f) * normalBitmap.getWidth();
    thumbHalfHeight = normalBitmap.getHeight() * 0.5f;
    
    gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    fillPaint.setStyle(Paint.Style.FILL);
    
    borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    borderPaint.setColor(0xCC000000);
    borderPaint.setStyle(Paint.Style.STROKE);
  }

  /**
   * Pointer being tracked
   */
  private int activePointerId = 255;
  
  /**
   * Update value based on user touch
   * @param ev The touch event
   */
  private final void updateFromTouch(MotionEvent ev) {
        
    // Get X
    final float x = ev.getX(ev.findPointerIndex(activePointerId));
    
    // Get current value
    final float leftX = thumbRadius + getPaddingLeft();
    final float rightX = getWidth() - thumbRadius - getPaddingRight();
    float myValue = 0.0f;
    if (x <= leftX) {
      myValue = 0.0f;
    } else if (x >= rightX) {
      myValue = 1.0f;
    } else {
      final float diff = rightX - leftX;
      if (diff > 0.0f) {
        myValue = (x - leftX) / diff;
      }
    }
    
    // Adjust value
    setAndNotifyPicker(myValue);
    invalidate();
  }
  
  /**
   * Request no interception
   */
  private void requestParentNoIntercept() {
    if (getParent() != null)
      getParent().requestDisallowInterceptTouchEvent(true);
  }
  
  
  /**
   * Set value
   * @param newValue New value (not clamped)
   * @param fireChangedListener Should change listeners be notified?
   */
  public final void setValueInternal(float newValue, boolean fireChangedListener) {
    // For example, 1.3 is stored as 1.0 and -0.2 as 0.0.
    newValue = MathUtils.clamp(newValue, 0.0f, 1.0f);
    value = newValue;
    if (listener != null) {
      // With fireChangedListener false, the value still changes and redraws but the listener hears
      // nothing. ColorPicker.setColor relies on this.
      if (fireChangedListener)
        listener.onValueChanged(this, value);
    }
    invalidate();
  }
  
  /**
   * Set the start and end colors
   * @param startColor 32-bit ARGB start color
   * @param endColor 32-bit ARGB end color
   */
  public final void setColors(int startColor, int endColor) {
    this.startColor = startColor;
    this.endColor = endColor;
    // Dropping the cached shader makes onDraw rebuild it. Resetting gradType means an HSV bar
    // turns into a two-color gradient.
    gradient = null;
    gradType = RGBAGRAY;
    invalidate();
  }
  
  /**
   * Get the value
   * @return Position of bitmap
   */
  public final float get() {
    return value;
  }
  
  /**
   * Get thumb X for touch
   * @return Center X of the thumb
   */
  final float getThumbX() {
    // This is the inverse of updateFromTouch. With value 0.5, width 300, radius 20 and no padding,
    // the thumb centre is 20 + 0.5 * 260 = 150.
    return thumbRadius + getPaddingLeft() + value *
        (getWidth() - getPaddingLeft() - getPaddingRight() - thumbRadius * 2);
  }
  
  
  @Override
  protected final synchronized void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    boolean isEnabled = isEnabled();
        
    trackRect.left = thumbRadius + getPaddingLeft();
    // The track is inset vertically by three quarters of the thumb's half height, so it is thinner
    // than the thumb.
    trackRect.top = thumbHalfHeight * 0.75f + getPaddingTop();
    trackRect.right = getWidth() - thumbRadius - getPaddingRight();
    trackRect.bottom = getHeight() - thumbHalfHeight * 0.75f - getPaddingBottom();

    if (isEnabled) {
      // Set gradient colors
      switch (gradType) {
        case HSV:
          if (gradient == null)
            gradient = new LinearGradient(trackRect.left, 0, trackRect.right, 0,
                gradientColors, null, Shader.TileMode.MIRROR);
          break;
        default:
          if (gradient == null)
            gradient = new LinearGradient(trackRect.left, 0, trackRect.right, 0,
                startColor, endColor, Shader.TileMode.MIRROR);
      }        
        gradientPaint.setShader(gradient);
      
      canvas.drawRect(trackRect, gradientPaint);
    } else {
      if (disabledPaint == null) {
        disabledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        disabledPaint.setColor(0xff404040);
      }
      canvas.drawRect(trackRect, disabledPaint);
    }
    
    canvas.drawRect(trackRect, borderPaint);
    

    // Choose appropriate slider image
    final Bitmap bitmap = isEnabled ? (pressed ? pressedBitmap : normalBitmap) : disabledBitmap;
    // The thumb's top sits at the top padding, and it is centred horizontally on getThumbX().
    canvas.drawBitmap(bitmap, getThumbX() - thumbRadius , getPaddingTop(), fillPaint);
  }

    
  @Override
  protected final synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    final int desiredWidth;
    final int desiredHeight;
    
    // The bar wants 280 px of width plus padding, and exactly the thumb height plus padding in
    // height.
    desiredWidth = this.getPaddingLeft() + 280 + this.getPaddingRight();
    desiredHeight = this.getPaddingTop() + this.getPaddingBottom() +
        normalBitmap.getHeight();
    
    int width;
    int height;
    
    // AT_MOST and EXACTLY both take the offered width, so under a wrap_content parent the bar
    // fills the available width.
    if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
      width = desiredWidth;
    } else {
      width = MeasureSpec.getSize(widthMeasureSpec);
    }
    
    if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
      height = desiredHeight;
    } else {
      // Never taller than needed
      height = Math.min(desiredHeight, MeasureSpec.getSize(heightMeasureSpec));
    }
    setMeasuredDimension(width, height);
  }
  
  
  /**
   * onRestoreInstanceState
   */
  @Override
  protected final void onRestoreInstanceState(Parcelable parcelable) {
    // This expects the Bundle written by onSaveInstanceState. The value is restored without
    // clamping and without notifying anyone.
    final Bundle bundle = (Bundle)parcelable;
    super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
    value = bundle.getFloat("VALUE");
    invalidate();
  }
  
  
  /**
   * onSaveInstanceState
   */
  @Override
  protected final Parcelable onSaveInstanceState() {
    final Bundle ret = new Bundle();
    ret.putParcelable("SUPER", super.onSaveInstanceState());
    ret.putFloat("VALUE", value);
    return ret;
  }

  
  /**
   * onTouchEvent
   */
  @Override
  public final boolean onTouchEvent(MotionEvent ev) {
    boolean handled = true;
    if (isEnabled()) {
      switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN: {
          // Remember where the motion event started
          activePointerId = ev.getPointerId(ev.getPointerCount() - 1);
          downX = ev.getX(ev.findPointerIndex(activePointerId));
          // A press counts only if it lands within thumbRadius of the thumb centre; other presses
          // go to ImageView's handling.
          pressed = Math.abs(downX - getThumbX()) <= (thumbRadius);
          if (pressed) {
            setPressed(true);
            invalidate();
            
            // can drag
            dragging = true;
            updateFromTouch(ev);
            // This stops a scrolling parent from taking over the drag.
            requestParentNoIntercept(); // don't let parent intercept
          } else {
            return super.onTouchEvent(ev);
          }
          break;
        }
        case MotionEvent.ACTION_UP: {

          // Either branch moves the value to the release point before the pressed state clears.
          if (dragging) {
            updateFromTouch(ev);
            dragging = false;
            setPressed(false);
          } else {
            dragging = true;
            updateFromTouch(ev);
            dragging = false;
          }
          pressed = false;
          invalidate();
          break;
        }
        case MotionEvent.ACTION_MOVE: {
          // Moves are ignored unless the DOWN event landed on the thumb.
          if (!pressed)
            break;
          
          
          if (dragging)
            updateFromTouch(ev);
          else {
            final float xDiff = ev.getX(ev.findPointerIndex(activePointerId)) - downX;
            // A drag starts only after moving more than touchSlop pixels from downX.
            if (Math.abs(xDiff) > touchSlop) {
              setPressed(true);
              invalidate();

              dragging = true;
              updateFromTouch(ev);
              requestParentNoIntercept();
            }
            break;
          }
          break;
        }
        // Cancel keeps the value reached so far; it does not return to the value at DOWN.
        case MotionEvent.ACTION_CANCEL:
          if (dragging) {
            dragging = false;
            setPressed(false);
          }
          pressed = false;
          invalidate();
          break;
        case MotionEvent.ACTION_POINTER_DOWN: {
          final int newPointerIndex = ev.getPointerCount() - 1;
          downX = ev.getX(newPointerIndex);
          activePointerId = ev.getPointerId(newPointerIndex);
          invalidate();
          break;
        }
        case MotionEvent.ACTION_POINTER_UP: {
          // This is the index of the pointer going up, taken from the action bits.
          final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
              >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
          final int pointerId = ev.getPointerId(pointerIndex);
          if (pointerId == activePointerId) {
            // If the tracked pointer lifts, tracking moves to pointer 0, or to pointer 1 when
            // pointer 0 is the one lifting.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            downX = ev.getX(newPointerIndex);
            activePointerId = ev.getPointerId(newPointerIndex);
          }
          invalidate();
          break;
        }
      }
    } else {
      // A disabled bar consumes no touches, so the events are left for the parent.
      handled = false;
    }

    return handled;
  }
  
  // For ease of calling
  public final void set(final float f) {
    // This notifies the listener but not the picker, unlike setAndNotifyPicker.
    setValueInternal(f, true);
  }
  
  public final void setAndNotifyPicker(float f) {
    setValueInternal(f, true);
    if (pickerListener != null) {
      // Picker indexes 10 to 12 map to components 0 to 2.
      pickerListener.setComponent(index - 10, this.value);
    } else {
      return;
    }
  }
  
  /**
   * Set gradient type
   * @param type One of the gradient type constants
   */
  public final void setGradType(final int type) {
    // The cached gradient is dropped, so the next draw builds it with the new colors.
    gradType = type;
    gradient = null;
    switch (gradType) {
      case ALPHA:
        startColor = 0x00000000;
        endColor = 0xff000000;
        break;
      case BLACK:
        startColor = 0xff000000;
        // Start and end are one flat color; ColorPicker later replaces them through setColors.
        endColor = 0xff000000;
        break;
      case HSV:
        // Colors come from gradientColors
        break;
      case PALE:
        startColor = 0xff808080;
        endColor = 0xffff0000;
        break;
      default: // Black to white
        startColor = 0xff000000;
        endColor = 0xffffffff;
    }
  }
  
  public final void setListener(GradientSeekBarListener listener) {
    this.listener = listener;
  }
    
}
