/*
 * Backs a draggable grid of desktop light apps read from the content provider. A synthetic "Add"
 * entry is kept as the last item while the grid is not in edit ("shake") mode. startShake removes
 * the Add entry and turns on shaking, which gives each tile a delete badge and a wobble animation.
 * endShake puts Add back at the end and saves each app's new order to the database. DragGridView
 * drives the drag through setHideItem and reorderItems. Taps outside edit mode either open the
 * app's link through the activity or open the add-light-app screen.
 */
package com.zenbedor.browser.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbedor.JWApp;
import com.zenbedor.browser.BrowserActivity;
import com.zenbedor.browser.lightapp.BrowserAddLightAppActivity;
import com.zenbedor.browser.provider.DcbBroProviderWrapper;
import com.zenbedor.browser.view.DragGridBaseAdapter;
import com.zenbedor.browser.view.DragGridView;
import com.zenbedor.market.entity.LightApp;
import com.zenbedor.utils.DensityUtil;
import com.zenbedor.utils.Trace;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ourbrowser.zenbedor.web.R;

/**
 * mHidePosition marks the tile hidden while it is dragged; -1 means no tile is hidden. mIsShake
 * marks edit mode. mAdditem is the single Add instance that is removed and added back.
 */
public class DragAdapter extends BaseAdapter implements DragGridBaseAdapter {
    private final String logTag = "DragAdapter: ";
    private List<LightApp> mDatas = null;
    private Context mContext;
    private LayoutInflater mInflater;
    private int mHidePosition = -1;
    private LightApp mAdditem;
    private final String addBtnId = "addBtn";
    private int shortSide = 0;
    private BrowserActivity mActivity;
    private boolean mIsShake = false;
    private boolean viewPagerScrolled = false;
    private DragGridView mDragGridView;

    public void setDragGridView(DragGridView mDragGridView) {
        this.mDragGridView = mDragGridView;
    }

    @Override
    public boolean isViewPagerScrolled() {
        return viewPagerScrolled;
    }

    @Override
    public void setViewPagerScrolled(boolean viewPagerScrolled) {
        this.viewPagerScrolled = viewPagerScrolled;
    }

    private int mImgWidth;

    public DragAdapter(Context context, Activity activity) {
        this.mContext = context;
        // The adapter registers itself with the activity so the activity can reach it.
        mActivity = (BrowserActivity) activity;
        mActivity.setDragAdapter(this);
        mInflater = LayoutInflater.from(context);
        initData();

        // The smaller screen side is used, so icon size stays the same in portrait and landscape.
        if (DensityUtil.screenWidth(mContext) > DensityUtil.screenHeight(mContext)) {
            shortSide = DensityUtil.screenHeight(mContext);
        } else {
            shortSide = DensityUtil.screenWidth(mContext);
        }
        // Tile icon size is the short side minus dip2px(100), split across five columns. For
        // example, a short side of 1080 with dip2px returning 300 gives (1080 - 300) / 5 = 156.
        mImgWidth = (shortSide - DensityUtil.dip2px(mContext, 100)) / 5;
    }


    // 从数据库读取桌面轻应用,并在末尾加上添加按钮
    public void initData() {
        mDatas = new ArrayList<LightApp>();
        String whereClause = "isDeskTop = 1";

        // Only rows with isDeskTop = 1 are loaded. The Add item is then appended so it always sits
        // last.
        mDatas = DcbBroProviderWrapper.getCommendList(mContext.getContentResolver(), whereClause);
        mAdditem = new LightApp();
        mAdditem.setId(addBtnId);
        mAdditem.setTitle("Add");
        mAdditem.setIcon("2130903206");
        mDatas.add(mAdditem);
    }

    public void refeshData() {
        String whereClause = "isDeskTop = 1";
        // Reuses the same mAdditem instance, so startShake and endShake can still find it by
        // remove.
        mDatas = DcbBroProviderWrapper.getCommendList(mContext.getContentResolver(), whereClause);
        mDatas.add(mAdditem);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored, so no hidden state,
        // animation or listener carries over from a recycled tile.
        View view = mInflater.inflate(R.layout.website_lightapp_item, null);
        ImageView iv_lightapp_icon = (ImageView) view
                .findViewById(R.id.iv_lightapp_icon);
        TextView tv_lightapp_name = (TextView) view
                .findViewById(R.id.tv_lightapp_name);
        TextView tv_lightapp_del = (TextView) view
                .findViewById(R.id.tv_lightapp_del);

        // The icon is forced to the square size worked out in the constructor.
        iv_lightapp_icon.getLayoutParams().width = mImgWidth;
        iv_lightapp_icon.getLayoutParams().height = mImgWidth;

        LightApp lapp = mDatas.get(position);
        tv_lightapp_name.setText(lapp.getTitle());
        tv_lightapp_name.setTypeface(JWApp.getInstance().getDefaultFont());

        // The Add entry is recognised by its id rather than its position, and always uses the
        // bundled plus icon from assets.
        if (addBtnId.equals(lapp.getId())) {
            Drawable drawable = getAssetsDrawable(mContext,
                    "lightapp/nav_icon_p.png");
            iv_lightapp_icon.setImageDrawable(drawable);
        } else {
            if (lapp.getIcon() != null) {
                // Only icons whose path starts with "lightapp/" are loaded from assets. Every
                // other icon value, and a null icon, shows the default light-app image.
                if (lapp.getIcon().startsWith("lightapp/")) {
                    Drawable drawable = getAssetsDrawable(mContext, lapp.getIcon());
                    iv_lightapp_icon.setImageDrawable(drawable);
                } else if (lapp.getIcon().startsWith("http://")) {
                    iv_lightapp_icon.setImageResource(R.mipmap.lightapp_icon_default);
                } else {
                    iv_lightapp_icon.setImageResource(R.mipmap.lightapp_icon_default);
                }
            } else {
                iv_lightapp_icon.setImageResource(R.mipmap.lightapp_icon_default);
            }
        }

        // 隐藏选中的item
        if (position == mHidePosition) {
            view.setVisibility(View.INVISIBLE);
        }

        // The tile being dragged gets no delete badge and no wobble. The badge's tag stores the
        // position for the delete listener to read.
        if (mIsShake && position != mHidePosition) {
            tv_lightapp_del.setVisibility(View.VISIBLE);
            // item的删除监听
            tv_lightapp_del.setTag(Integer.valueOf(position));
            tv_lightapp_del.setOnClickListener(mDelListener);
            // 设置抖动
            view.startAnimation(createFastRotateAnimation());
        }

        // Tap-to-open is wired only outside edit mode, so shaking tiles do not respond to taps.
        if (!mIsShake) {
            view.setTag(position);
            view.setOnClickListener(mClickListener);
        }
        return view;
    }

    public static Animation createFastRotateAnimation() {

        // Rotates between -2 and +2 degrees around the view's centre, 60 ms each way, reversing
        // forever to give the wobble.
        Animation rotate = new RotateAnimation(-2f, 2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);

        rotate.setRepeatMode(Animation.REVERSE);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setDuration(60);
        rotate.setInterpolator(new AccelerateDecelerateInterpolator());

        return rotate;
    }


    /**
     * Decodes an asset file into a drawable using the adapter's own context. Any failure returns
     * null, and the stream is closed in every case.
     */
    public Drawable getAssetsDrawable(Context context, String fileName) {
        InputStream is = null;
        try {
            is = mContext.getAssets().open(fileName);
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            return new BitmapDrawable(mContext.getResources(),
                    bitmap);
        } catch (Exception e) {
            return null;
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    // 删除item
    View.OnClickListener mDelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Turning off clicks on the badge stops repeated taps from starting a second
                // delete of the same tile.
                v.setClickable(false);
                int positon = (Integer) v.getTag();
                // The tag holds the position captured when the view was bound. A position past the
                // current list end is skipped; the app is taken now, since an earlier delete that
                // ends first shifts the positions.
                if (positon < mDatas.size()) {
                    final LightApp lapp = mDatas.get(positon);

                    // 删除item动画
                    Animation animation = AnimationUtils.loadAnimation(
                            mContext, R.anim.item_anim);
                    animation
                            .setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationRepeat(
                                        Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // 从存储列表中删除
                                    // The list entry is removed only after the animation ends, and
                                    // the database row is deleted after that.
                                    mDatas.remove(lapp);
                                    notifyDataSetChanged();

                                    // 从本地数据库中删除
                                    DcbBroProviderWrapper.deleteCommend(
                                            mContext.getContentResolver(),
                                            lapp.get_id(),
                                            lapp.getIsAddByUser() == 1);
                                }
                            });
                    ((View) v.getParent()).startAnimation(animation);
                }
            } catch (Exception e) {
                Trace.e(logTag, "DelListener", e);
            }
        }
    };

    // 单击打开应用
    View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!mIsShake) {
                int position = (Integer) v.getTag();
                // Outside edit mode the last position is the Add entry. For example, with three
                // apps plus Add, getCount is 4, so a tap at position 3 opens the add screen.
                if (position + 1 == getCount()) {
                    addBtnClick();
                } else {
                    LightApp lapp = mDatas.get(position);
                    mActivity.navigateToUrl(lapp.getLink());
                }
            }
        }
    };

    // 拖动变更
    @Override
    public void reorderItems(int oldPosition, int newPosition) {
        try {
            // The moved item is saved first. Adjacent swaps then shift the items in between by
            // one. For example, with [A,B,C,D] moving 1 to 3, the swaps give [A,C,B,D] and then
            // [A,C,D,B], and set puts B at index 3.
            LightApp temp = mDatas.get(oldPosition);
            if (oldPosition < newPosition) {
                for (int i = oldPosition; i < newPosition; i++) {
                    Collections.swap(mDatas, i, i + 1);
                }
            } else if (oldPosition > newPosition) {
                for (int i = oldPosition; i > newPosition; i--) {
                    Collections.swap(mDatas, i, i - 1);
                }
            }
            mDatas.set(newPosition, temp);
        } catch (Exception e) {
            // On a failed move, for example a position out of range, only a refresh is done and
            // the list is left as the swaps left it.
            notifyDataSetChanged();
        }
    }

    // 设置隐藏的position
    @Override
    public void setHideItem(int hidePosition) {
        mHidePosition = hidePosition;

        // The refresh redraws the grid so the chosen tile turns invisible, or reappears when the
        // position matches no tile.
        notifyDataSetChanged();
    }

    // 开启编辑模式
    @Override
    public void startShake() {
        // remove returns true only when Add was still in the list. A second call while already
        // shaking therefore does nothing and does not restart edit mode.
        if (mDatas.remove(mAdditem)) {
            mIsShake = true;
            notifyDataSetChanged();
            mActivity.startEditMode();
        }
    }

    // 结束编辑模式
    @Override
    public void endShake() {
        // Dragging is stopped before the list is changed. mDragGridView must already be set
        // through setDragGridView, or this call fails.
        mDragGridView.onStopDrag();
        // Removing before adding leaves exactly one Add entry at the end, whether or not it was
        // present.
        mDatas.remove(mAdditem);
        mDatas.add(mAdditem);
        mIsShake = false;
        notifyDataSetChanged();

        // 拖动结束后保存更改到本地数据库
        for (int i = 0; i < mDatas.size() - 1; i++) {
            LightApp la = mDatas.get(i);
            DcbBroProviderWrapper.updateSiteIndex(mContext.getContentResolver(), la.get_id(), i + 1);
        }
    }

    @Override
    public int getAdapterCount() {
        return getCount();
    }

    @Override
    public boolean isShake() {
        return mIsShake;
    }

    // 打开添加轻应用页面
    @Override
    public void addBtnClick() {
        BrowserAddLightAppActivity.startActivity(mActivity);
    }
}
