/*
 * Base dialog fragment: in onCreate the subclass supplies a layout id, and in onCreateView it
 * fills the inflated views through a ViewHolder that caches lookups by id. The chained setters
 * only store dim, size, margin, bottom gravity, animation and cancel settings in fields.
 * initParams copies those fields onto the dialog window in every onStart, so settings changed
 * after the dialog is showing take effect at its next start. show picks a time-based tag, so
 * repeated shows do not share a tag.
 */
package com.belratro.common.base;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.belratro.common.R;

public abstract class BaseDialogFragment extends DialogFragment{

    /**
     * Layout的resId
     */
    protected  int mLayoutResId;

    /**
     * 灰色背景透明度
     */
    private float mDimAmount = 0.5f;

    /**
     * Fragment 宽度
     */
    private int mWidth;

    /**
     * Fragment 高度
     */
    private int mHeight;

    /**
     * 距离左右两边的边距
     */
    private int mMargin = 0;

    /**
     * 是否显示在底部
     */
    private boolean mShowBottomEnable;

    /**
     * 动画style
     */
    private int mAnimStyle = 0;

    /**
     * 设置触摸dialog外围是否可以取消 默认可以
     */
    private boolean mOutCancel = true;

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * Dialog fragment布局里显示的View
     */
    public class ViewHolder{
        /**
         * Root of the inflated layout; every getView lookup searches under it.
         */
        private View convertView;
        /**
         * Cache from view id to the view found, so repeated getView calls on the same id skip
         * findViewById.
         */
        private SparseArray<View> views;

        private ViewHolder(View convertView){
            this.convertView = convertView;
            views = new SparseArray<>();
        }

        public View getRootView(){
            return convertView;
        }

        /**
         * A miss stores whatever findViewById returned, including null, and a stored null reads
         * back as a miss, so an id absent from the layout is searched again on each call. The cast
         * is unchecked, so asking for the wrong view type fails with ClassCastException where the
         * caller assigns the result.
         */
        public <T extends View> T getView(int resId){
            View v = views.get(resId);
            if(v==null){
                v = convertView.findViewById(resId);
                views.put(resId,v);
            }
            return (T)v;
        }

        /**
         * The id must name a TextView or subclass, or the assignment from getView throws
         * ClassCastException.
         */
        public void setText(int resId,String text){
            TextView tv = getView(resId);
            tv.setText(text);
        }

        public void setTextColor(int resId,int color){
            TextView tv = getView(resId);
            tv.setTextColor(color);
        }

        /**
         * resColor is passed on as a drawable resource id, not as a color value.
         */
        public void setBackgroundResource(int resId,int resColor){
            View v = getView(resId);
            v.setBackgroundResource(resColor);
        }

        public void setBackgroundColor(int resId,int color){
            View v = getView(resId);
            v.setBackgroundColor(color);
        }

        public void setOnClickListener(int resId, View.OnClickListener listener){
            View v = getView(resId);
            v.setOnClickListener(listener);
        }
    }

    /**
     * 获取屏幕宽度
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context){
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * dp转px
     * @param context
     * @param dpValue
     * @return
     */
    public static int dp2px(Context context, float dpValue){
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 16 dp at
        // density 2.75 gives 44.0 + 0.5 = 44.5, which truncates to 44.
        return (int)(scale*dpValue+0.5f);
    }

    /**
     * 创建View时调用 必须实现
     * @param holder
     * @param fragment
     */
    public abstract void convertView(ViewHolder holder,BaseDialogFragment fragment);

    /**
     * Called once in onCreate; the id it returns is inflated in every onCreateView.
     */
    public abstract int setUpLayoutId();

    /**
     * 保存上下文
     * @param context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext =  context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set before the dialog is created, which happens after onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BaseDialog);

        mLayoutResId = setUpLayoutId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //设置防止布局嵌套问题
        View view = inflater.inflate(mLayoutResId,container,false);
        //设置显示View
        convertView(new ViewHolder(view),this);
        // Passing the container with attach false lets the root use the container's layout params
        // without being added to it; the dialog machinery adds it.
        return view;
    }

    @Override
    public void onStart() {
        // The dialog and its window exist by now, so initParams can change the window attributes.
        super.onStart();

        //初始化布局参数
        initParams();
    }

    /**
     * 初始化布局参数
     */
    private void initParams() {
        //得到布局window
        Window window = getDialog().getWindow();
        if(window!=null){
            WindowManager.LayoutParams params = window.getAttributes();
            //设置透明度
            params.dimAmount = mDimAmount;
            //是否显示在底部
            if(mShowBottomEnable){
                params.gravity = Gravity.BOTTOM;
            }

            //设置宽度
            if(mWidth==0){
                // A width of 0 means full screen width minus mMargin (in dp) on each side, e.g.
                // 1080 px minus 2 × 48 px (16 dp at density 3) = 984 px; mMargin is ignored once a
                // width is set.
                params.width = getScreenWidth(getContext())-2*dp2px(getContext(),mMargin);
            }else{
                // Any nonzero width is used as given, in pixels or as a LayoutParams constant such
                // as MATCH_PARENT.
                params.width = mWidth;
            }
            //设置高度
            if(mHeight==0)
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            else
                params.height = mHeight;
            //设置动画
            if(mAnimStyle!=0){
                window.setWindowAnimations(mAnimStyle);
            }
            // The attributes object is a copy to edit; the window only changes once it is set
            // back.
            window.setAttributes(params);
        }
        //设置触摸dialog之外是否可以取消dialog
        setCancelable(mOutCancel);
    }

    /**
     * Like the other setters, this returns the fragment for chaining and only takes effect at the
     * next onStart.
     */
    public BaseDialogFragment setDimAmout(float dimAmout){
        this.mDimAmount = dimAmout;
        return this;
    }

    public BaseDialogFragment setShowBottom(boolean showBottom){
        this.mShowBottomEnable = showBottom;
        return this;
    }

    public BaseDialogFragment setSize(int width,int height){
        this.mWidth = width;
        this.mHeight = height;
        return this;
    }

    public BaseDialogFragment setMargin(int margin){
        this.mMargin = margin;
        return this;
    }

    public BaseDialogFragment setAnimStyle(int animStyle){
        this.mAnimStyle =animStyle;
        return this;
    }

    public BaseDialogFragment setOutCancel(boolean cancel){
        this.mOutCancel = cancel;
        return this;
    }

    /**
     * The current time in milliseconds becomes the fragment tag, so dialogs shown at different
     * moments get different tags.
     */
    public BaseDialogFragment show(FragmentManager manager){
        super.show(manager,String.valueOf(System.currentTimeMillis()));
        return this;
    }
}
