/*
 * Runs a three-item publish menu that fans out from a center button with an animation and folds
 * back. initView finds the views, derives translateDistance from the cover image size and places
 * three tappable cover images at the spots where the animated images come to rest. menuClick
 * starts the fold-out or fold-back animation on the three animation images, switches the
 * background overlay and center icon, and flips expand; the animation listeners then show the
 * cover images or hide them. A tap on a cover image checks the stored login state: it either shows
 * a login dialog or folds the menu back and calls the delegate. initView must run before any
 * click, and context must be an Activity because of the cast in getUserLoginDialogWrap.
 */
package com.mivivik.miyouquan.utils.menu;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.utils.DeviceInfoUtil;
import com.mivivik.miyouquan.utils.sharepreferences.UserInfoPreUtil;
import com.mivivik.miyouquan.utils.user.UserLoginDialogWrap;

/**
 * Description:悄悄话主界面 发布菜单操作 <p>
 */
public class MainWhisperPublishMenu {
    private View containerView;
    private Context context;

    private ImageView animationLeftImg;
    private ImageView animationTopImg;
    private ImageView animationRightImg;

    private ImageView coverLeftImg;
    private ImageView coverTopImg;
    private ImageView coverRightImg;

    private ImageView centerMenu;
    private View coverAllViewBg;

    /**
     * True while the menu is open. It is flipped only at the end of menuClick, so code that runs
     * before the flip sees the old state and the animation listeners see the new one.
     */
    private boolean expand;

    /**
     * The distance each item travels, as a multiple of the cover image size; initView computes
     * translateDistance from it.
     */
    private float translateRate = 1.3f;
    private float translateDistance;

    /**
     * Both are pixel sizes read from dimension resources in initView; they stay 0 until initView
     * has run.
     */
    private int coverImgSize, menuHeight;
    private UserLoginDialogWrap userLoginDialogWrap;
    /**
     * Creates the login dialog wrapper on first use and reuses it after that; the cast fails
     * unless the context passed to the constructor is an Activity.
     */
    public UserLoginDialogWrap getUserLoginDialogWrap() {
        if (userLoginDialogWrap == null) {
            userLoginDialogWrap = new UserLoginDialogWrap((Activity) context);
        }
        return userLoginDialogWrap;
    }
    private UserInfoPreUtil prefUtil;

    /**
     * Callbacks for the three menu items. Each runs only after the login check passes and after
     * the menu has started folding back.
     */
    public interface MainWhisperPublishMenuDelegate {
        public void leftMenuClick();

        public void rightMenuClick();

        public void topMenuClick();
    }

    private MainWhisperPublishMenuDelegate menuDelegate;

    /**
     * Only stores its arguments and gets the preferences helper; no views are looked up until
     * initView is called.
     */
    public MainWhisperPublishMenu(View containerView, Context context, MainWhisperPublishMenuDelegate delegate) {
        this.containerView = containerView;
        this.context = context;
        this.menuDelegate = delegate;
        prefUtil = UserInfoPreUtil.getInstance(context);
    }

    public void initView() {
        animationLeftImg = (ImageView) containerView.findViewById(R.id.animation_left_img);
        animationTopImg = (ImageView) containerView.findViewById(R.id.animation_top_img);
        animationRightImg = (ImageView) containerView.findViewById(R.id.animation_right_img);

        coverLeftImg = (ImageView) containerView.findViewById(R.id.cover_left_img);
        coverTopImg = (ImageView) containerView.findViewById(R.id.cover_top_img);
        coverRightImg = (ImageView) containerView.findViewById(R.id.cover_right_img);

        coverAllViewBg = containerView.findViewById(R.id.view_cover_bg);

        coverImgSize = context.getResources().getDimensionPixelSize(R.dimen.main_whisper_publish_menu_cover_img_size);
        menuHeight = context.getResources().getDimensionPixelSize(R.dimen.main_whisper_publish_menu_height);

        centerMenu = (ImageView) containerView.findViewById(R.id.menu);
        centerMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuClick();
            }
        });

        // With coverImgSize = 100 px this is 1.3 × 100 = 130 px, which is the offset the
        // animations and the cover layout both use.
        translateDistance = translateRate * coverImgSize;

        // Needs translateDistance and both dimensions, so it must run after they are computed.
        updateClickImgLayout();

    }

    /**
     * Toggles the menu. The animations are built before expand is flipped, so
     * createRotateAndTranslateAnimation still reads the old state and picks fold-out rects when
     * the menu is closed.
     */
    private void menuClick() {
        // Clears any running animation first, so a new toggle replaces it instead of running next
        // to it.
        animationLeftImg.clearAnimation();
        animationLeftImg.setAnimation(createRotateAndTranslateAnimation(1));

        animationTopImg.clearAnimation();
        animationTopImg.setAnimation(createRotateAndTranslateAnimation(2));

        animationRightImg.clearAnimation();
        animationRightImg.setAnimation(createRotateAndTranslateAnimation(3));

        // Opening shows the full-screen overlay, which catches taps outside the items; closing
        // hides it.
        if (!expand) {
            coverAllViewBg.setVisibility(View.VISIBLE);
            centerMenu.setImageResource(R.drawable.main_whisper_publish_menu_open_button);
        } else {
            coverAllViewBg.setVisibility(View.GONE);
            centerMenu.setImageResource(R.drawable.main_whisper_publish_menu_close_button);
        }
        expand = !expand;
    }

    /**
     * Places the three cover images where the animated images come to rest, because the animated
     * images only move visually and the covers take the taps. All three start hidden and become
     * visible when a fold-out animation ends.
     */
    private void updateClickImgLayout() {
        int width = DeviceInfoUtil.getScreenWidth(context);

        RelativeLayout.LayoutParams coverLeftImgLP = new RelativeLayout.LayoutParams(coverImgSize, coverImgSize);
        // Puts the left edge translateDistance to the left of the center image's left edge
        // (width/2 − size/2). With width 1080, size 100 and distance 130: 540 − (130 + 50) = 360.
        coverLeftImgLP.leftMargin = width / 2 - ((int) translateDistance + coverImgSize / 2);
        // Raised by half of translateDistance, which matches the half-distance y target of the
        // side items. With menuHeight 400: 400 − 100 − 65 = 235.
        coverLeftImgLP.topMargin = menuHeight - coverImgSize - (int) translateDistance / 2;
        coverLeftImg.setLayoutParams(coverLeftImgLP);
        setViewGone(coverLeftImg);
        coverLeftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	boolean isLogin = prefUtil.isLogin();
    			if (!isLogin) {
    				// Without a login, the menu stays open and a login prompt is shown.
    				getUserLoginDialogWrap().showLoginDialog(R.string.user_login_dialog_whisper_publish_msg_1, R.string.user_login_dialog_whisper_publish_msg_2);
    			}else{
    				// Folds the menu back before calling the delegate, so the delegate runs with
    				// expand already false.
    				menuClick();
                    menuDelegate.leftMenuClick();
    			}
            }
        });

        RelativeLayout.LayoutParams coverRightImgLP = new RelativeLayout.LayoutParams(coverImgSize, coverImgSize);
        // Equal to width/2 − size/2 + translateDistance, because size/2 + (rate − 1)·size =
        // 1.3·size − size/2. This mirrors the left image around the center.
        coverRightImgLP.leftMargin = (width / 2 + coverImgSize / 2) + (int) ((translateRate - 1.0f) * coverImgSize);
        coverRightImgLP.topMargin = coverLeftImgLP.topMargin;
        coverRightImg.setLayoutParams(coverRightImgLP);
        setViewGone(coverRightImg);
        coverRightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	boolean isLogin = prefUtil.isLogin();
    			if (!isLogin) {
    				getUserLoginDialogWrap().showLoginDialog(R.string.user_login_dialog_whisper_publish_msg_1, R.string.user_login_dialog_whisper_publish_msg_2);
    			}else{
    				menuClick();
                    menuDelegate.rightMenuClick();
    			}
            }
        });

        RelativeLayout.LayoutParams coverTopImgLP = new RelativeLayout.LayoutParams(coverImgSize, coverImgSize);
        // The top item only moves vertically, so it stays centered horizontally.
        coverTopImgLP.leftMargin = (width - coverImgSize) / 2;
        // Raised by the full translateDistance, which matches the top item's y target in
        // createExpandTranslateRect.
        coverTopImgLP.topMargin = menuHeight - coverImgSize - (int) translateDistance;
        coverTopImg.setLayoutParams(coverTopImgLP);
        setViewGone(coverTopImg);
        coverTopImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	boolean isLogin = prefUtil.isLogin();
    			if (!isLogin) {
    				getUserLoginDialogWrap().showLoginDialog(R.string.user_login_dialog_whisper_publish_msg_1, R.string.user_login_dialog_whisper_publish_msg_2);
    			}else{
    				menuClick();
    				menuDelegate.topMenuClick();
    			}
            }
        });

        // The overlay is hidden at start to match expand being false. Tapping it while the menu is
        // open folds the menu back.
        coverAllViewBg.setVisibility(View.GONE);
        coverAllViewBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuClick();
            }
        });

    }

    /**
     * flag 1, 2 and 3 stand for the left, top and right item. Each call makes a separate Animation
     * with its own listener, so all three listeners run the same idempotent visibility changes.
     */
    private Animation createRotateAndTranslateAnimation(int flag) {
        ItemTranslationRect itemTranslationRect;
        // Reads expand before menuClick flips it: when the menu is closed, the fold-out rect is
        // used.
        if (!expand) {
            itemTranslationRect = createExpandTranslateRect(flag);
        } else {
            itemTranslationRect = createShrinkTranslateRect(flag);
        }

        // toYDelta is passed negated while fromYDelta is not. Fold-out rects therefore store an
        // upward offset as a positive end, and fold-back rects store the same spot as a negative
        // start. For example, the top item folds out to −translateDistance and folds back from
        // −translateDistance.
        Animation animation = new RotateAndTranslateAnimation(itemTranslationRect.fromXDelta,
                itemTranslationRect.toXDelta, itemTranslationRect.fromYDelta, -itemTranslationRect.toYDelta,
                0.0f, 720.0f);

        animation.setStartOffset(0);
        animation.setDuration(200);
        animation.setInterpolator(new AccelerateInterpolator());
        // Keeps the image at its end offset after the 200 ms animation; otherwise it would jump
        // back to the center.
        animation.setFillAfter(true);

        // These callbacks run after menuClick has flipped expand, so here expand already holds the
        // new state.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Blocks the center button while the animation runs, so a second toggle cannot
                // start mid-animation.
                centerMenu.setEnabled(false);
                // When folding back, the cover images are hidden at once so they cannot be tapped
                // while the items move away.
                if (!expand) {
                    setViewGone(coverLeftImg);
                    setViewGone(coverRightImg);
                    setViewGone(coverTopImg);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                centerMenu.setEnabled(true);

                // When folding out, the cover images appear only once the items have reached their
                // spots.
                if (expand) {
                    setViewVisible(coverLeftImg);
                    setViewVisible(coverRightImg);
                    setViewVisible(coverTopImg);
                }
            }
        });
        return animation;
    }

    private void setViewVisible(View view) {
        view.setVisibility(View.VISIBLE);
    }

    private void setViewGone(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Builds the x and y offsets for folding out. Left and right go sideways by translateDistance
     * and up by half of it; the top item goes straight up by translateDistance.
     */
    private ItemTranslationRect createExpandTranslateRect(int flag) {
        ItemTranslationRect itemTranslationRect = null;
        if (flag == 1) {
            itemTranslationRect = new ItemTranslationRect(0.0f, -translateDistance,
                    0.0f, (translateDistance) / 2);

        } else if (flag == 2) {
            itemTranslationRect = new ItemTranslationRect(0.0f, 0.0f,
                    0.0f, translateDistance);
        } else if (flag == 3) {
            itemTranslationRect = new ItemTranslationRect(0.0f, (translateDistance),
                    0.0f, (translateDistance) / 2);
        } else {
            // Only flags 1 to 3 are passed in this class, so this branch is not reached from here.
            itemTranslationRect = new ItemTranslationRect(0.0f, 0.0f, 0.0f, -(translateDistance));
        }
        return itemTranslationRect;
    }

    /**
     * Each rect mirrors the fold-out rect for the same flag: it starts at the open position and
     * ends at the center (0, 0).
     */
    private ItemTranslationRect createShrinkTranslateRect(int flag) {
        ItemTranslationRect itemTranslationRect = null;

        if (flag == 1) {
            itemTranslationRect = new ItemTranslationRect(-(translateDistance), 0.0f, -(translateDistance) / 2, 0.0f);
        } else if (flag == 2) {
            itemTranslationRect = new ItemTranslationRect(0.0f, 0.0f, -(translateDistance), 0.0f);
        } else if (flag == 3) {
            itemTranslationRect = new ItemTranslationRect(translateDistance, 0.0f,
                    -(translateDistance) / 2, 0.0f);
        } else {
            itemTranslationRect = new ItemTranslationRect(0.0f, 0.0f, -(translateDistance), 0.0f);
        }
        return itemTranslationRect;
    }

    /**
     * Holds the four offsets for one item's animation; the y values follow the sign rule explained
     * at the RotateAndTranslateAnimation call.
     */
    private class ItemTranslationRect {
        public float fromXDelta;
        public float toXDelta;
        public float fromYDelta;
        public float toYDelta;

        public ItemTranslationRect(float fromXDelta, float toXDelta,
                                   float fromYDelta, float toYDelta) {
            this.fromXDelta = fromXDelta;
            this.toXDelta = toXDelta;
            this.fromYDelta = fromYDelta;
            this.toYDelta = toYDelta;
        }

        @Override
        public String toString() {
            return "fromXDelta : " + fromXDelta + " toXDelta : " + toXDelta + " fromYDelta : "
                    + fromYDelta + " toYDelta : " + toYDelta;
        }
    }
}
