/*
 * Builds a fixed-layout dialog whose root and children are scaled from a design canvas of Common.W
 * by Common.H units to the real screen. The constructor inflates the layout and sizes the root to
 * 548x388 design units. setContentText and setButton then size the content area and the two
 * buttons relative to that root. create removes any button that setButton did not configure.
 * Because create checks fields that only setButton assigns, the chain should run new
 * DialogBuilder(ctx).setContentText(...).setButton(...).create().show().
 */
package com.solvemex.gamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvemex.gamesdk.common.Common;
import com.solvemex.gamesdk.util.RHelper;

public class DialogBuilder {
    Context mContext;
    Dialog mDialog;
    RelativeLayout mRootLayout;
    Button mLeftButton;
    Button mRightButton;
    ImageView mClearNicknameButton;
    EditText mEditText;
    DisplayMetrics dm;
    /**
     * Root size in pixels, computed once in the constructor. Later calls read its width and height
     * to turn design offsets into margins.
     */
    FrameLayout.LayoutParams params;
    boolean change = false;

    public DialogBuilder(Context context) {
        mContext=context;
        dm = mContext.getResources().getDisplayMetrics();
        mDialog=new Dialog(context, RHelper.getStyleResIDByName(mContext,"p7725_dialogBuilder"));
        mDialog.setContentView(RHelper.getLayoutResIDByName(mContext, "p7725_sdk_dialog_dialogbuilder"));
        // This root is the view the constructor resizes and the one create removes unused buttons
        // from.
        mRootLayout=(RelativeLayout)mDialog.findViewById(RHelper.getIdResIDByName(mContext, "dialog_root"));
        // 按当前屏幕方向交换设计宽高，确保参数正确
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Common.W and Common.H are shared static design sizes. They are swapped so W fits the
            // current orientation: 720 in portrait, 1280 in landscape. For example, W=1280 and
            // H=720 in portrait become 720 and 1280. The swap changes them for every other user of
            // Common.
            if (Common.W != 720) {
                float temp = Common.W;
                Common.W = Common.H;
                Common.H = temp;
            }
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (Common.W != 1280) {
                float temp = Common.W;
                Common.W = Common.H;
                Common.H = temp;
            }
        }
        // Example in landscape with W=1280 and H=720 on a 1920x1080 screen: the width is
        // 548/1280*1920 = 822 px and the height is 388/720*1080 = 582 px.
        float dialog_w_scale = 548 / Common.W;
        float dialog_h_scale = 388 / Common.H;
        params = new FrameLayout.LayoutParams((int) (dm.widthPixels * dialog_w_scale),
                (int) (dm.heightPixels * dialog_h_scale));

        mRootLayout.setLayoutParams(params);

    }

    public DialogBuilder setContentText(String content){
        TextView textView= (TextView) mDialog.findViewById(RHelper.getIdResIDByName(mContext, "tv_dialog_content"));
        View scrollView= mDialog.findViewById(RHelper.getIdResIDByName(mContext,"sv_dialog_content"));
        // The content area is 450x220 design units placed 40 units right and 50 down inside the
        // 548x388 root.
        reset(dm,scrollView,450,220, params.width, params.height, 40, 50,548,388);
        resetTextSize(dm, textView, 24.96f);
        textView.setText(content);
        return this;
    }

    /**
     * One callback serves both buttons. The tag tells them apart, and the dialog passed in has
     * already been dismissed.
     */
    public interface IOnDialogBuilderClickListener{
        static int LEFT_BUTTON=1;
        static int RIGHT_BUTTON=2;
        void onDialogBuilderClick(int tag,Dialog dialog);
    }
    /**
     * This must be called for create() to keep the buttons. listener may be null, in which case a
     * click only dismisses the dialog.
     */
    public DialogBuilder setButton(final IOnDialogBuilderClickListener listener){
        Button leftButton= (Button) mDialog.findViewById(RHelper.getIdResIDByName(mContext,"btn_dialog_to_binding"));
        // Each button is 186x50. The left one sits at design offset (66, 296) and the right one at
        // (274, 296), which leaves 22 units between them in the 548-unit root.
        reset(dm, leftButton, 186, 50, params.width, params.height, 66, 296, 548, 388);
        resetTextSize(dm, leftButton, 24.96f);
        Button rightButton= (Button) mDialog.findViewById(RHelper.getIdResIDByName(mContext, "btn_dialog_cancle"));
        reset(dm, rightButton, 186, 50, params.width, params.height, 274, 296, 548, 388);
        resetTextSize(dm,rightButton,28.76f);

        leftButton.setText(RHelper.getStringResIDByName(mContext, "p7725_sdk_to_binding"));
        rightButton.setText(RHelper.getStringResIDByName(mContext, "p7725_sdk_text_cancel"));

        mLeftButton=leftButton;
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mDialog!=null)
                    mDialog.dismiss();
                if(listener!=null){
                    listener.onDialogBuilderClick(IOnDialogBuilderClickListener.LEFT_BUTTON,mDialog);
                }
            }
        });
        mRightButton= rightButton;
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mDialog!=null)
                    mDialog.dismiss();
                if(listener!=null){
                    listener.onDialogBuilderClick(IOnDialogBuilderClickListener.RIGHT_BUTTON,mDialog);
                }
            }
        });
        return this;
    }

    /**
     * Buttons never set up through setButton are taken out of the root, so a dialog built without
     * setButton shows neither button.
     */
    public DialogBuilder create(){
        if(mLeftButton==null||mLeftButton.equals("")){
            mRootLayout.removeView(mDialog.findViewById(RHelper.getIdResIDByName(mContext,"btn_dialog_to_binding")));
        }
        if(mRightButton==null||mRightButton.equals("")){
            mRootLayout.removeView(mDialog.findViewById(RHelper.getIdResIDByName(mContext,"btn_dialog_cancle")));
        }
        return this;
    }

    public void show(){
        if(mDialog!=null){
            mDialog.show();
        }
    }

    public void dismiss(){
        if(mDialog!=null){
            mDialog.dismiss();
        }
    }

    /**
     * The view's size scales with the whole screen, through design units over Common.W and
     * Common.H. Its margins scale with the root instead: view_l/root_lw of root_w. For example,
     * offset 66 in a 548-unit root that is 822 px wide gives a 99 px left margin. The cast
     * requires the view's parent to be a RelativeLayout.
     */
    private void reset(DisplayMetrics dm, View view,float original_w,float original_h,int root_w,int root_h,int view_l,int view_t,float root_lw,float root_th){
        float scale_w=original_w/Common.W;
        float scale_h=original_h/Common.H;
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams)view.getLayoutParams();
        params.width=(int)(dm.widthPixels*scale_w);
        params.height=(int)(dm.heightPixels*scale_h);
        params.setMargins((int) (view_l / root_lw * root_w), (int) (view_t / root_th * root_h), 0, 0);
    }

    /**
     * Converts a design size to pixels by screen width, then to sp for setTextSize, whose float
     * overload takes sp. For example, 24.96 units with W=1280 on a 1920 px wide screen gives 37.44
     * px, which is then passed through Common.px2sp.
     */
    private void resetTextSize(DisplayMetrics dm, TextView view, float original_size) {
        float scale = original_size / Common.W;
        float fact = scale * dm.widthPixels;
        view.setTextSize(Common.px2sp(mContext, fact));
    }




}
