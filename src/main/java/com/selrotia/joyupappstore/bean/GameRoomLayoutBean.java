/*
 * Bundles the Android views that make up one game-room block: an outer layout, per-game frames
 * with icons and labels, an info area with logo and name, and a more button. It only holds
 * references and creates, inflates or binds nothing. Whoever builds the views must set each one
 * before its getter is used.
 */
package com.selrotia.joyupappstore.bean;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GameRoomLayoutBean {
    private LinearLayout gameRoomLayout;
    /**
     * The three arrays are set separately and nothing here ties their lengths together. Code that
     * reaches a frame, an icon and a label by the same position must keep the arrays aligned.
     */
    private FrameLayout[] gameRoomGameLayouts;
    private ImageView[] gameRoomIconImageViews;
    private TextView[] gameRoomGameTextViews;
    private LinearLayout gameRoomInfoLayout;
    private ImageView gameRoomLogoImageView;
    private TextView gameRoomNameTextView;
    private Button moreButton;
    
    /**
     * Leaves every reference null, so each getter returns null until its matching setter runs.
     */
    public GameRoomLayoutBean() {
        
    }
    public LinearLayout getGameRoomLayout() {
        return gameRoomLayout;
    }
    public void setGameRoomLayout(LinearLayout gameRoomLayout) {
        this.gameRoomLayout = gameRoomLayout;
    }
    public FrameLayout[] getGameRoomGameLayouts() {
        return gameRoomGameLayouts;
    }
    public void setGameRoomGameLayouts(FrameLayout[] gameRoomGameLayouts) {
        this.gameRoomGameLayouts = gameRoomGameLayouts;
    }
    
    public ImageView[] getGameRoomIconImageViews() {
        return gameRoomIconImageViews;
    }
    public void setGameRoomIconImageViews(ImageView[] gameRoomIconImageViews) {
        this.gameRoomIconImageViews = gameRoomIconImageViews;
    }
    public TextView[] getGameRoomGameTextViews() {
        return gameRoomGameTextViews;
    }
    public void setGameRoomGameTextViews(TextView[] gameRoomGameTextViews) {
        this.gameRoomGameTextViews = gameRoomGameTextViews;
    }
    public LinearLayout getGameRoomInfoLayout() {
        return gameRoomInfoLayout;
    }
    public void setGameRoomInfoLayout(LinearLayout gameRoomInfoLayout) {
        this.gameRoomInfoLayout = gameRoomInfoLayout;
    }
    public ImageView getGameRoomLogoImageView() {
        return gameRoomLogoImageView;
    }
    public void setGameRoomLogoImageView(ImageView gameRoomLogoImageView) {
        this.gameRoomLogoImageView = gameRoomLogoImageView;
    }
    public TextView getGameRoomNameTextView() {
        return gameRoomNameTextView;
    }
    public void setGameRoomNameTextView(TextView gameRoomNameTextView) {
        this.gameRoomNameTextView = gameRoomNameTextView;
    }
    public Button getMoreButton() {
        return moreButton;
    }
    public void setMoreButton(Button moreButton) {
        this.moreButton = moreButton;
    }
}
