/*
 * A ListView that watches its own touch stream with a GestureDetector to report flings past its
 * edges, and that turns row taps into lot callbacks. onTouchEvent feeds every event to the
 * detector and then to normal list handling. onFling sends status 0 for an upward fling when the
 * list cannot scroll further down, and status 1 for a downward fling at the top. onItemClick reads
 * the lot map from the adapter, adds the row's distance text and passes the map to
 * onItemClickListener. Clearing scrollEnable makes the list measure its full height.
 */
package com.torbevan.zibowitparking.views.flutter.search_parks;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torbevan.zibowitparking.R;

import java.util.HashMap;

/**
 * @description 列表滑到边界后继续滑动时把状态通知给flutter
 */
public class ParkListView extends ListView implements GestureDetector.OnGestureListener,
        AdapterView.OnItemClickListener {

    /**
     * Receives the fling status codes; when it is null, no status is reported.
     */
    private ParkingListViewStatusListener listener;
    /**
     * This is the nested OnItemClickListener, not the AdapterView one. The list registers itself
     * as the AdapterView listener and forwards taps here.
     */
    public OnItemClickListener onItemClickListener;

    /**
     * 滑动检测
     */
    private GestureDetector detector;
    /**
     * 可否滚动
     */
    public boolean scrollEnable = true;

    public ParkListView(Context context) {
        super(context);
        detector = new GestureDetector(context, this);
        setOnItemClickListener(this);

    }

    public ParkListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, this);
        setOnItemClickListener(this);

    }

    public ParkListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        detector = new GestureDetector(context, this);
        setOnItemClickListener(this);

    }

    public ParkListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        detector = new GestureDetector(context, this);
        setOnItemClickListener(this);

    }

    public void setListener(ParkingListViewStatusListener listener) {
        this.listener = listener;
    }


    //设置不滚动
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!scrollEnable) {
            // Integer.MAX_VALUE >> 2 is the largest size that fits beside the two mode bits of a
            // MeasureSpec. AT_MOST with that size lets the list measure every row, so a parent
            // container can do the scrolling. The flag is read at measure time, so a change
            // applies from the next layout pass.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                    MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's result is ignored, so scrolling and clicks still go through the list's
        // own handling.
        detector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        //无法继续向下滚动且向上快速滑动时，通知flutter状态0
        if (!canScrollVertically(0)) {
            // canScrollVertically treats 0 like a positive direction, so the check above tests for
            // room to scroll down. A negative velocityY means the finger moved up.
            if (velocityY < 0) {
                if (listener != null) {
                    listener.onStatus(0);
                }
            }
        }
        //已在顶部且向下快速滑动时，通知flutter状态1
        if (!canScrollVertically(-1)) {
            // A positive velocityY is a downward fling. If the list fits on screen, both edge
            // checks hold and the velocity's sign picks the code.
            if (velocityY > 0) {
                if (listener != null) {
                    listener.onStatus(1);
                }
            }
        }

        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The adapter must be the search view's ParkListAdapter; any other adapter throws a
            // ClassCastException, which is caught and printed.
            SearchForParkingSpaceView.ParkListAdapter adapter = (SearchForParkingSpaceView.ParkListAdapter) getAdapter();
            HashMap data = (HashMap) adapter.getList().get(position);
            TextView dis = view.findViewById(R.id._map_list_item_dis_);
            String disStr = String.valueOf(dis.getText());
            // Writes the displayed distance text, for example 距我: 850m, into the adapter's own
            // map, so the receiver gets the text exactly as shown.
            data.put("disString", disStr);
            if (data.get("baidu") == null) { //百度地图的聚合点不响应点击
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(data, position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Codes are 0 for a fling up at the bottom edge and 1 for a fling down at the top edge.
     */
    public interface ParkingListViewStatusListener {
        void onStatus(int code);
    }

    public interface OnItemClickListener {
        void onClick(HashMap data, int position);
    }
}
