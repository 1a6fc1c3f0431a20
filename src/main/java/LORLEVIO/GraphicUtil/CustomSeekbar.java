package LORLEVIO.GraphicUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A bitmap-drawn seek bar that sizes itself from its background and thumb bitmaps and reports
 * touch tracking through OnSeekBarChangeListener. It is its own touch listener and consumes every
 * touch event.
 */
public class CustomSeekbar extends View implements View.OnTouchListener {

	//변수 및 객체 목록

	//기본 변수
	int mMinValue = 0;//seekbar progress min value
	int mMaxValue = 1;//seekbar progress max value
	int mOffset = 0;//seekbar thumb image view position offset
	int mDrawOffsetX = 0;//seekbar view draw offset 
	int mThumbX = 0;//seekbar thumb image view x position
	int mThumbY = 0;//seekbar thumb image view y position
	/**
	 * With the defaults (min 0, max 1, offset 0) this stays 1 until a setter calls
	 * setStepDistance, so a 300px background with min 0 and max 9 gives 300 / 10 = 30px per step.
	 */
	float mStepDistance = 1;//seekbar step distance(pixel)((background bitmap's width - offset * 2) / (max - min + 1))

	//사용자 객체
	Bitmap mBackground;//seekbar background bitmap
	Bitmap mProgress;//seekbar progress bitmap
	Bitmap mThumb;//seekbar thumb bitmap
	BitmapDrawable mDrawable;//seekbar draw Drawable

	//핸들러 및 리스너
	Handler mTouchHandler;//seekbar touch event handler
	OnSeekBarChangeListener mListener;//seekbar touch event listener

	//클래스 생성자
    public CustomSeekbar(Context context, Bitmap background, Bitmap progress, Bitmap thumb) { 
    	super(context);

    	mBackground = background;
    	mProgress = progress;
    	mThumb = thumb;
    	// Half the thumb width is reserved on each side, so the thumb can be centred on either end
    	// of the track without being clipped by the view bounds.
    	mDrawOffsetX = mThumb.getWidth()/2;
    	// A 200px background with a 40px thumb gives a 240px wide view.
    	this.setLayoutParams(new FrameLayout.LayoutParams(background.getWidth()+mDrawOffsetX*2,background.getHeight()));

    	mThumbY = background.getHeight()/2;

    	this.setOnTouchListener(this);
    	final CustomSeekbar seekbar = this;
    	// Handler on the thread that builds the view. Messages carry "Action" and "positionX" in
    	// their Bundle and move the thumb like a touch would. Unlike onTouch, ACTION_DOWN here
    	// sends no onProgressChanged.
    	mTouchHandler = new Handler(){
    		@Override
    		public void handleMessage(Message msg) {
    			super.handleMessage(msg);

    			Bundle data = msg.getData();
    			switch(data.getInt("Action")){
    			case MotionEvent.ACTION_DOWN:
    				mThumbX = data.getInt("positionX");
    	    		if(mListener != null) mListener.onStartTrackingTouch(seekbar);
    	    		break;
    			case MotionEvent.ACTION_MOVE:
    				mThumbX = data.getInt("positionX");
    				if(mListener != null) mListener.onProgressChanged(seekbar, getProgress(), false);
    	    		break;
    			case MotionEvent.ACTION_UP:
    				mThumbX = data.getInt("positionX");
    				if(mListener != null) mListener.onStopTrackingTouch(seekbar);
    	    		break;
    			default:
    				break;
    			}
    			seekbar.invalidate();
    		}
		};
    	this.invalidate();
    }

    //그리기
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Thumb position relative to the track. A value of zero or below means the thumb is at or
        // before the left edge.
        int mThumb_Draw_x = mOffset + mThumbX;//thumb x position planning by offset
        int mThumb_Draw_y = mThumbY-mThumb.getHeight()/2;//thumb y position

        // When the thumb centre is outside the track rectangle and the thumb is past the left
        // edge, the bar is drawn full, with the whole progress bitmap and the thumb pinned at its
        // right end.
        if(!isContain()&&mThumb_Draw_x > 0) {
        	// BackGround Bitmap
        	canvas.drawBitmap(mBackground, null, new Rect(mDrawOffsetX,0, mDrawOffsetX + mBackground.getWidth(),mBackground.getHeight()), null);

        	// Progress Bitmap
        	canvas.drawBitmap(mProgress, null, new Rect(mDrawOffsetX,0, mDrawOffsetX + mProgress.getWidth(),mProgress.getHeight()), null);

        	// seekbar Thumb Bitmap
        	canvas.drawBitmap(mThumb, null, new Rect(mDrawOffsetX + mProgress.getWidth() - mThumb.getWidth()/2,mThumb_Draw_y,
        			(mDrawOffsetX+mProgress.getWidth() - mThumb.getWidth()/2)+mThumb.getWidth(),mThumb_Draw_y+mThumb.getHeight()), null);
        }else{
        	if(mThumb_Draw_x <= 0) {
        		//BackGround Bitmap
        		canvas.drawBitmap(mBackground, null, new Rect(mDrawOffsetX, 0, mDrawOffsetX + mBackground.getWidth(), mBackground.getHeight()), null);

        		//seekbar Thumb Bitmap
        		canvas.drawBitmap(mThumb, null, new Rect(0, mThumb_Draw_y, mThumb.getWidth(), mThumb_Draw_y + mThumb.getHeight()), null);
        	}
        	else {
        		try{
        			//BackGround Bitmap
        			canvas.drawBitmap(mBackground, null, new Rect(mDrawOffsetX, 0, mDrawOffsetX + mBackground.getWidth(), mBackground.getHeight()), null);

        			//Progress Bitmap
        			Bitmap progressbitmap = Bitmap.createBitmap(mProgress, 0, 0, mThumb_Draw_x>=mProgress.getWidth() ? mProgress.getWidth() : mThumb_Draw_x, mProgress.getHeight());
        			canvas.drawBitmap(progressbitmap, null, new Rect(mDrawOffsetX, 0, mDrawOffsetX+progressbitmap.getWidth(), progressbitmap.getHeight()), null);
        			// The cropped copy is made on every draw, so it is released right away. A crop of
        			// a whole immutable image is that image itself, which is kept.
        			if(progressbitmap != mProgress) progressbitmap.recycle();
        			//seekbar Thumb Bitmap
        			canvas.drawBitmap(mThumb, null, new Rect(mThumb_Draw_x, mThumb_Draw_y, mThumb_Draw_x + mThumb.getWidth(), mThumb_Draw_y + mThumb.getHeight()), null);
        		}catch(RuntimeException e){
        			Log.d("!","", e);
        		}
        	}
        }
    }

    //터치 이벤트
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
    		//Thumb x position is touch x - half of thumb width
    		mThumbX = (int)event.getX() - mThumb.getWidth()/2;
    		if(mListener != null) mListener.onStartTrackingTouch(this);
    		if(mListener != null) mListener.onProgressChanged(this, getProgress(), true);
    		break;
    	case MotionEvent.ACTION_MOVE:
    		//Thumb x position is touch x - half of thumb width
    		mThumbX = (int)event.getX() - mThumb.getWidth()/2;
    		if(mListener != null) mListener.onProgressChanged(this, getProgress(), true);
    		break;
    	case MotionEvent.ACTION_UP:
    	case MotionEvent.ACTION_CANCEL:
    		//Thumb x position is touch x - half of thumb width
    		mThumbX = (int)event.getX() - mThumb.getWidth()/2;
    		if(mListener != null) mListener.onStopTrackingTouch(this);
    		break;
		}
		invalidate();
    	return true;
	}

	//public 함수 목록

	public float getThumbValue(){
		// The thumb position is already relative to the track, so only the thumb offset is taken
		// away before mapping it back to steps. This does not clamp the result, unlike getProgress.
		return (mThumbX - mOffset)/mStepDistance;
	}
	
	//private 함수 및 메소드 목록

	//seekbar x-position bound check
	private boolean isContain(){
		// The track runs from mDrawOffsetX to mDrawOffsetX plus the background width.
		return new Rect(mDrawOffsetX,0,mDrawOffsetX+mBackground.getWidth(),mBackground.getHeight()).contains(mThumbX + mThumb.getWidth()/2,mThumbY);
	}

	//get seekbar step pixel distance
	private void setStepDistance(){
		// The range is inclusive, which is why it adds 1. With min equal to max the divisor is 1.
		// When max - min is -1 the divisor is zero and the result is infinite or NaN.
		mStepDistance = (float)(mBackground.getWidth()-(mOffset*2))/(mMaxValue - mMinValue + 1);
	}

	//public 변수 추출 변수 및 객체 목록

	//set seekbar min progress value
	public void setMinValue(int MinValue){
		mMinValue = MinValue;
		setStepDistance();
	}
	//set seekbar max progress value
	public void setMaxValue(int MaxValue){
		mMaxValue = MaxValue;
		setStepDistance();
	}
	//set seekbar thumb offset
	public void setmOffset(int Offset){
		mOffset = Offset;
		setStepDistance();
	}
	//set seekbar progress value
	public void setProgress(int progress){
		// Progress above min is multiplied by the step distance, without any offsets; getProgress
		// is its inverse.
		mThumbX = Math.round(mStepDistance*(progress-mMinValue));
		invalidate();
	}
	
	//get seekbar progress value
	public int getProgress(){
		// A position of 95px with 30px steps rounds to 3 steps above mMinValue. The result is then
		// clamped to the range mMinValue..mMaxValue.
		int progress = mMinValue + Math.round(mThumbX/mStepDistance);
		progress = progress <=mMinValue ? mMinValue : progress;
		progress= progress > mMaxValue ? mMaxValue : progress;
		return progress;
	}

	//set seekbar touch event listener
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener){
		mListener = listener;
	}

	//listener interface
	interface OnSeekBarChangeListener{
		//interface method define
		void onStartTrackingTouch(CustomSeekbar seek);
		void onStopTrackingTouch(CustomSeekbar seek);
		void onProgressChanged(CustomSeekbar seek, int progress, boolean fromUser);
	}
}
